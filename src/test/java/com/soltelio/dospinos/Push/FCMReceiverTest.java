/*
 * Builds data messages, hands them to a freshly created FCMReceiver and inspects the notifications
 * it posts. The first test then follows the tap intent: its extras, given to Act_start, must open
 * the recipe over the recipes tab. Title, body and the custom JSON's ids are each checked for
 * their fallbacks: an empty title, custom data that is not JSON, a null id, and no body.
 */
package com.soltelio.dospinos.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import app.util.AppHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.soltelio.dospinos.Activities.Act_tabs;
import com.soltelio.dospinos.Activities.Acts_details.Act_recepie;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.Activities.Acts_start.Act_splash;
import com.soltelio.dospinos.R;
import device.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Firebase delivers a data message to the app's messaging service; returns what it posted. */
    private List<Notification> deliver(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("dospinos@fcm.googleapis.com");
        // The data comes as alternating keys and values. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // Cancelling first makes the returned list hold only what this delivery posts.
        notifications.cancelAll();
        // create() runs the service's onCreate before the message arrives.
        Robolectric.buildService(FCMReceiver.class).create().get().onMessageReceived(message.build());
        return shadowOf(notifications).getAllNotifications();
    }

    private Notification posted(String... data) {
        List<Notification> all = deliver(data);
        // posted fails unless exactly one notification appears.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aMessageWithBodyPostsANotificationThatDeepLinksIntoTheContent() {
        AppHelper.INSTANCE.createNotificationChannel(app); // as the splash does at each start
        String channel = app.getString(R.string.notif_channel_id);
        assertNotNull(notifications.getNotificationChannel(channel));

        // The ids travel inside the custom value as a JSON string.
        Notification n = posted("body", "Nueva receta", "custom", "{\"block_id\": 598, \"section_id\": 41}");
        assertEquals(channel, n.getChannelId());
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("Nueva receta", shadowOf(n).getContentText().toString());
        // A tap opens the splash, not the recipe. The ids ride along as extras.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Act_splash.class.getName(), open.getComponent().getClassName());

        // The splash hands its extras to the start screen, which opens the recipe over its tab.
        shadowOf(app).clearNextStartedActivities();
        Act_start start = Device.launch(Act_start.class, new Intent(app, Act_start.class).putExtras(open.getExtras()));
        Intent recipe = shadowOf(app).getNextStartedActivity(); // the latest, on top
        assertEquals(Act_recepie.class.getName(), recipe.getComponent().getClassName());
        // section_id 41 from the JSON arrives as a long extra.
        assertEquals(41L, recipe.getLongExtra("section_id", -1));
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_tabs.class.getName(), tabs.getComponent().getClassName());
        // The tabs screen opens on the recipes tab.
        assertEquals(Act_tabs.Companion.getTAB_RECIPES(), tabs.getIntExtra("cur_tab", -1));
        assertTrue(start.isFinishing());
    }

    @Test
    public void titleFallsBackToTheAppNameAndNoBodyPostsNothing() {
        assertEquals("Hola", shadowOf(posted("title", "Hola", "body", "Texto")).getContentTitle().toString());
        // An empty title falls back to the app name, just as a missing one does.
        assertEquals(app.getString(R.string.app_name), shadowOf(posted("title", "", "body", "Texto")).getContentTitle().toString());

        // Custom data that is not JSON, or a null id, still posts, without that extra.
        assertFalse(shadowOf(posted("body", "Texto", "custom", "not json").contentIntent).getSavedIntent().hasExtra("block_id"));
        Intent open = shadowOf(posted("body", "Texto", "custom", "{\"block_id\": null, \"section_id\": 7}").contentIntent).getSavedIntent();
        assertFalse(open.hasExtra("block_id"));
        // The null block_id is left out, while section_id 7 still gets through.
        assertEquals(7L, open.getLongExtra("section_id", -1));

        // Without a body nothing is posted, even with a title and custom data.
        assertTrue(deliver("title", "Sin cuerpo", "custom", "{\"block_id\": 598}").isEmpty());
    }
}
