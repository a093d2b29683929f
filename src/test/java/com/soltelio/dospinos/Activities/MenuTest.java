/*
 * Robolectric tests for the phone and tablet menus. Three parallel arrays index the sections:
 * home, prizes, how it works, FAQ, report problem. A section's index is what the menu returns as
 * "newSection". `started` captures the one activity an action starts. `pickFromStart` walks from
 * the start screen's menu icon to the picked screen. The tests check section bolding, results
 * handled by AppHelper, contract entries, closing on an outside touch and a confirmed logout.
 */
package com.soltelio.dospinos.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import app.util.AndroidUtilsKt;
import app.Accounts;
import app.Dialogs;
import app.util.AppHelper;
import com.soltelio.dospinos.Activities.Acts_menu.*;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.Activities_tablet.Act_menu_tablet;
import com.soltelio.dospinos.R;
import device.Device;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Entry layouts, their text views and the screens they open must stay in the same section
     * order.
     */
    private static final int[] LAYOUTS = {R.id.menu_home_layout, R.id.menu_prizes_layout, R.id.menu_how_works_layout, R.id.menu_faq_layout, R.id.menu_report_problem_layout};
    private static final int[] TEXTS = {R.id.menu_home_txt, R.id.menu_prizes_txt, R.id.menu_how_works_txt, R.id.menu_faq_txt, R.id.menu_report_problem_txt};
    private static final Class<?>[] SCREENS = {Act_start.class, Act_prizes.class, Act_how_it_works.class, Act_faq.class, Act_report_problem.class};

    private static Intent started(Runnable action) {
        // Clears earlier recorded starts, so the return value is the first activity the action
        // starts, or null if it starts none.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        action.run();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the start screen's menu icon, picks entry `pick` in the menu it opens; returns the screen opened next. */
    private static String pickFromStart(Class<? extends Activity> menuClass, int pick) {
        Accounts.tutorialSeen();
        Act_start start = Device.launch(Act_start.class, new Intent());
        start.findViewById(R.id.start_img_menu).performClick();
        // The start screen opens the menu for a result.
        IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(menuClass.getName(), request.intent.getComponent().getClassName());
        Activity menu = Device.launch(menuClass, request.intent);
        // Opened from the start screen, the menu shows home in the bold font.
        assertEquals(ResourcesCompat.getFont(menu, R.font.font_bold), ((TextView) menu.findViewById(R.id.menu_home_txt)).getTypeface());
        menu.findViewById(LAYOUTS[pick]).performClick();
        assertTrue(menu.isFinishing());
        // Picking an entry finishes the menu, with the entry's index as "newSection" in the
        // result.
        assertEquals(pick, shadowOf(menu).getResultIntent().getIntExtra("newSection", -1));
        // Delivering that result to the start screen must start the picked screen and finish the
        // start screen.
        Intent next = started(() -> shadowOf(start).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent()));
        assertTrue(start.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void pickingPrizesInTheMenuOpensPrizesAndClosesTheStartScreen() {
        assertEquals(Act_prizes.class.getName(), pickFromStart(Act_menu.class, 1));
    }

    @Test
    public void theCurrentSectionIsBoldAndDoesNothingAnotherOpensItsScreen() {
        for (int cur = 0; cur < LAYOUTS.length; cur++) {
            Act_menu menu = Device.launch(Act_menu.class, new Intent().putExtra("curSection", cur));
            for (int i = 0; i < TEXTS.length; i++) {
                // An entry is bold exactly when it is the current section.
                boolean bold = ResourcesCompat.getFont(menu, R.font.font_bold).equals(((TextView) menu.findViewById(TEXTS[i])).getTypeface());
                assertEquals("section " + cur + " entry " + i, i == cur, bold);
            }
            // Tapping the current section neither closes the menu nor sets a result.
            menu.findViewById(LAYOUTS[cur]).performClick();
            assertFalse(menu.isFinishing());
            assertNull(shadowOf(menu).getResultIntent());

            // The next section, wrapping around: from section 4 the pick is 0, the start screen.
            int pick = (cur + 1) % LAYOUTS.length;
            menu.findViewById(LAYOUTS[pick]).performClick();
            Act_report_problem caller = Device.launch(Act_report_problem.class, new Intent());
            // With request code 2333 the menu's result is handled: the call returns true, starts
            // the picked screen and finishes the calling screen.
            Intent next = started(() -> assertTrue(AppHelper.INSTANCE.handleActivityResult(caller, 2333, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent())));
            assertEquals(SCREENS[pick].getName(), next.getComponent().getClassName());
            assertTrue(caller.isFinishing());
        }

        // Closing the menu (no result) or another request's result leaves the caller as it is.
        Act_report_problem caller = Device.launch(Act_report_problem.class, new Intent());
        assertNull(started(() -> {
            // A cancelled result with no data, or another request code (4231 here), returns false
            // and starts nothing.
            assertFalse(AppHelper.INSTANCE.handleActivityResult(caller, 2333, Activity.RESULT_CANCELED, null));
            assertFalse(AppHelper.INSTANCE.handleActivityResult(caller, 4231, Activity.RESULT_OK, new Intent().putExtra("newSection", 1)));
        }));
        assertFalse(caller.isFinishing());
    }

    @Test
    public void contractEntriesOpenTheirContractOverTheMenu() {
        Act_menu menu = Device.launch(Act_menu.class, new Intent().putExtra("curSection", 0));
        int[] entries = {R.id.menu_privacy_policy_layout, R.id.menu_terms_and_conditions_layout, R.id.menu_rules_layout};
        int[] titles = {R.string.privacy_policy, R.string.terms_and_conditions, R.string.rules_of_promotion};
        for (int i = 0; i < entries.length; i++) {
            int entry = entries[i];
            Intent contract = started(() -> menu.findViewById(entry).performClick());
            assertEquals(Act_contracts.class.getName(), contract.getComponent().getClassName());
            // Contract ids follow entry order: privacy 10, terms 11, rules 12.
            assertEquals(10 + i, contract.getLongExtra("contract_id", -1));
            assertEquals(menu.getString(titles[i]), contract.getStringExtra("title"));
        }
        // Opening a contract leaves the menu open beneath it.
        assertFalse(menu.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletMenuReturnsTheSectionAndClosesOnOutsideTouch() {
        // On a large landscape screen the tablet menu opens instead; entry 3 leads to the FAQ
        // screen.
        assertEquals(Act_faq.class.getName(), pickFromStart(Act_menu_tablet.class, 3));

        Act_menu_tablet menu = Device.launch(Act_menu_tablet.class, new Intent().putExtra("curSection", 0));
        menu.findViewById(R.id.menu_home_layout).performClick();
        // Tapping the current section keeps the tablet menu open.
        assertFalse(menu.isFinishing());
        long now = SystemClock.uptimeMillis();
        // A touch outside the window closes the tablet menu with no result.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getResultIntent());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletMenuOpensTheRulesAndSignsOutAfterConfirming() {
        Accounts.tutorialSeen();
        Accounts.signIn("tablet@example.com", "secret1");
        Act_menu_tablet menu = Device.launch(Act_menu_tablet.class, new Intent().putExtra("curSection", 0));
        Intent rules = started(() -> menu.findViewById(R.id.menu_rules_layout).performClick());
        assertEquals(12, rules.getLongExtra("contract_id", -1));
        assertEquals(menu.getString(R.string.rules_of_promotion), rules.getStringExtra("title"));

        menu.findViewById(R.id.menu_logout_layout).performClick();
        // Logout first asks for confirmation, and the menu stays open while it does.
        assertFalse(menu.isFinishing());
        assertEquals(menu.getString(R.string.sure_logout), Dialogs.message());
        Intent next = started(Dialogs::yes);
        assertEquals(Act_login.class.getName(), next.getComponent().getClassName());
        // Confirming opens sign-in and leaves only property_first_run, set to false, in the
        // preferences.
        assertEquals(Collections.singletonMap("property_first_run", false), AndroidUtilsKt.getPreferences(menu).getAll());
        assertTrue(menu.isFinishing());
    }
}
