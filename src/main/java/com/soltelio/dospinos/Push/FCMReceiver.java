/*
 * Turns each incoming Firebase data message into a notification that opens the app when tapped.
 * onMessageReceived picks a title and, when the payload has a body, builds an intent to
 * Act_splash. That intent carries optional block and section ids from a JSON "custom" field. It is
 * wrapped in a PendingIntent and posted under one random id. onNewToken does nothing.
 */
package com.soltelio.dospinos.Push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.util.AndroidUtilsKt;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.soltelio.dospinos.Activities.Acts_start.Act_splash;
import com.soltelio.dospinos.R;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMReceiver extends FirebaseMessagingService  {

    public FCMReceiver() {
    }

    @Override
    @SuppressLint("WrongThread")
    public void onMessageReceived(RemoteMessage remoteMessage) {

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        Map<String, String> data = remoteMessage.getData();

        String msg = data.get("body");

        String title = getApplicationContext().getString(R.string.app_name);
        // The app name stays as the title unless "title" is present, non-null and non-empty.
        if (data.containsKey("title")) {
            if(data.get("title") != null){
                if (!data.get("title").isEmpty()) {
                    title = data.get("title");
                }
            }else{
                title = getApplicationContext().getString(R.string.app_name);
            }
        }

        // A data map without "body" posts nothing.
        if (msg != null) {
            Intent launcherHome = new Intent(getApplicationContext(), Act_splash.class);
            // If Act_splash already runs in the task, the activities above it are closed and it
            // gets this intent through onNewIntent rather than being recreated.
            launcherHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launcherHome.putExtra("onNotificationStart", true);

            // The same id serves as PendingIntent request code and notification id; since extras
            // do not count when intents are compared, distinct request codes keep each
            // notification's ids apart, while a repeated id would replace the earlier notification
            // and its extras.
            int notifID = new Random().nextInt(Integer.MAX_VALUE);
            if(data.containsKey("custom")){
                String data_str = data.get("custom");
                try {
                    // Malformed JSON or a non-numeric id throws JSONException, which is printed;
                    // the notification is still posted, just without those ids.
                    JSONObject dataObj = new JSONObject(data_str);
                    if(AndroidUtilsKt.hasNonNullKey(dataObj, "block_id"))
                        launcherHome.putExtra("block_id",dataObj.getLong("block_id"));
                    if(AndroidUtilsKt.hasNonNullKey(dataObj, "section_id"))
                        launcherHome.putExtra("section_id",dataObj.getLong("section_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            launcherHome.putExtra("notification_id",notifID);

            // Android 12 and later require an explicit mutability flag on PendingIntents.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notifID, launcherHome, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),getApplicationContext().getString(R.string.notif_channel_id));
            mBuilder.setSmallIcon(R.drawable.push_icon);
            mBuilder.setContentTitle(title);
            NotificationCompat.BigTextStyle mStyle =  new NotificationCompat.BigTextStyle();
            mStyle.bigText(msg);
            mBuilder.setStyle(mStyle);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentText(msg);
            mBuilder.setContentIntent(contentIntent);
            Notification n = mBuilder.build();
            notificationManager.notify(notifID, n);

        }
    }

    @Override
    public void onNewToken(String s) {

    }

}
