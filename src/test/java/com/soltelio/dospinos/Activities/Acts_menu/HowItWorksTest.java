/*
 * Robolectric tests walk the how-it-works pager in its two modes: opened with fromFirstRun, as on
 * a fresh install, or with no extras, as from the menu. nextStarted reports the class of the
 * newest started activity or null, and firstRun reads the first-run flag with a default of true.
 * In first-run mode, next on the last page and skip both clear the flag and open sign-in. From the
 * menu, next is hidden on the last page, does nothing there, and back returns to the start screen
 * with the flag untouched.
 */
package com.soltelio.dospinos.Activities.Acts_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import app.util.AndroidUtilsKt;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HowItWorksTest {

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returning null when nothing was started lets tests assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static boolean firstRun() {
        // The default of true means a missing key counts as first run; only an explicit false
        // clears it.
        return AndroidUtilsKt.getPreferences(RuntimeEnvironment.getApplication()).getBoolean("property_first_run", true);
    }

    /** fromFirstRun as the splash opens it on a fresh install; without extras as the menu opens it. */
    private static Act_how_it_works open(boolean fromFirstRun) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_how_it_works.class);
        return Device.launch(Act_how_it_works.class, fromFirstRun ? intent.putExtra("fromFirstRun", true) : intent);
    }

    private static void next(Act_how_it_works tutorial, int times) {
        // All clicks run before a single Device.settle(), so the page is checked once the last
        // move has finished.
        for (int i = 0; i < times; i++) tutorial.findViewById(R.id.how_it_works_btn_next).performClick();
        Device.settle();
    }

    @Test
    public void firstRunNextWalksThePagesAndTheLastOneOpensSignIn() {
        Act_how_it_works tutorial = open(true);
        ViewPager pager = tutorial.findViewById(R.id.how_it_works_pager);
        // Six pages mean positions 0 to 5: one next moves 0 to 1, four more move 1 to 5, the last
        // page.
        assertEquals(6, pager.getAdapter().getCount());
        next(tutorial, 1);
        assertEquals(1, pager.getCurrentItem());
        next(tutorial, 4);
        assertEquals(5, pager.getCurrentItem());
        // In first-run mode next stays visible on the last page because it is the way out.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.how_it_works_btn_next).getVisibility());
        assertTrue(firstRun());

        // This click on the last page is what writes false to the flag and opens sign-in; the flag
        // was still true just before it.
        next(tutorial, 1);
        assertFalse(firstRun());
        assertEquals(Act_login.class.getName(), nextStarted());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void skipOnFirstRunOpensSignIn() {
        Act_how_it_works tutorial = open(true);
        // In first-run mode the toolbar is hidden and skip is the other way out.
        assertEquals(View.GONE, tutorial.findViewById(R.id.how_it_works_toolbar).getVisibility());
        tutorial.findViewById(R.id.how_it_works_txt_skip).performClick();
        assertFalse(firstRun());
        assertEquals(Act_login.class.getName(), nextStarted());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void fromTheMenuTheLastPageHidesNextAndBackReturnsToStart() {
        Act_how_it_works tutorial = open(false);
        assertEquals(View.GONE, tutorial.findViewById(R.id.how_it_works_txt_skip).getVisibility());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.how_it_works_toolbar).getVisibility());
        ViewPager pager = tutorial.findViewById(R.id.how_it_works_pager);
        View next = tutorial.findViewById(R.id.how_it_works_btn_next);
        next(tutorial, 4);
        assertEquals(View.VISIBLE, next.getVisibility());
        next(tutorial, 1);
        assertEquals(5, pager.getCurrentItem());
        // From the menu next is hidden on page 5 and shown again on page 4, which is set directly
        // on the pager here.
        assertEquals(View.GONE, next.getVisibility());
        pager.setCurrentItem(4);
        Device.settle();
        assertEquals(View.VISIBLE, next.getVisibility());

        // Next on the last page does nothing when not on first run.
        next(tutorial, 2);
        assertNull(nextStarted());
        assertFalse(tutorial.isFinishing());

        // Back from the menu mode starts the start screen, finishes the tutorial and leaves the
        // first-run flag at its default.
        tutorial.onBackPressed();
        assertEquals(Act_start.class.getName(), nextStarted());
        assertTrue(tutorial.isFinishing());
        assertTrue(firstRun());
    }
}
