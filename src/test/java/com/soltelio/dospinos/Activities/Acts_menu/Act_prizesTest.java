/*
 * Robolectric tests check the prizes screen, whose pager holds a won tab at position 0 and a
 * catalogue tab at position 1. open launches it with the showExit extra and gives Device.pass one
 * second before the screen is returned. page, shown and emptyView read the fragment on a pager
 * position, its list size and whether its empty view is visible. The tests cover a user with one
 * won prize, a user with none opened via showExit, and a load with no one signed in.
 */
package com.soltelio.dospinos.Activities.Acts_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.Accounts;
import app.Dialogs;
import app.adapters.TabPagerAdapter;
import app.dialog.PrizesFragment;
import app.tasks.PackageScanTask;
import app.util.AppHelper;
import com.google.android.material.tabs.TabLayout;
import com.soltelio.dospinos.R;
import device.Device;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class Act_prizesTest {

    private static Act_prizes open(boolean showExit) {
        Act_prizes screen = Device.launch(Act_prizes.class, new Intent().putExtra("showExit", showExit));
        // The tests read the pages, list sizes and dialogs only after this second has been passed.
        Device.pass(Duration.ofSeconds(1));
        return screen;
    }

    /** The fragment the pager shows on a page. */
    private static PrizesFragment page(Act_prizes screen, int position) {
        ViewPager pager = screen.findViewById(R.id.prizes_pager);
        // instantiateItem is called on the pager's own adapter to obtain the PrizesFragment for
        // that position.
        return (PrizesFragment) ((TabPagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    private static int shown(PrizesFragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.list_rview)).getAdapter().getItemCount();
    }

    private static boolean emptyView(PrizesFragment page) {
        return page.getView().findViewById(R.id.list_no_elements).getVisibility() == View.VISIBLE;
    }

    @Test
    public void wonAndCatalogueTabsComeFromTheAggregateData() {
        Accounts.server();
        Accounts.signIn("prizes@example.com", "secret1");
        // The scan of DP0005 runs before the screen opens, and Device.settle() lets it finish, so
        // the won tab has one prize when loaded.
        new PackageScanTask(RuntimeEnvironment.getApplication(), "DP0005", System.currentTimeMillis(), 9.9, -84.1, null).execute();
        Device.settle();

        Act_prizes screen = open(false);
        TabLayout tabs = screen.findViewById(R.id.prizes_tablayout);
        // Without showExit the won tab, position 0, is the one selected.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("Ganados", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.txt_tab_name)).getText().toString());
        PrizesFragment won = page(screen, 0), catalogue = page(screen, 1);
        assertTrue(won.getWon());
        assertEquals(1, shown(won));
        assertEquals("Kit de batidos", won.getPrizes().get(0).getTitle());
        assertFalse(catalogue.getWon());
        assertTrue(shown(catalogue) >= 1);
        assertFalse(emptyView(won) || emptyView(catalogue));
        // The scan count is read through AppHelper with the screen as context; the test expects 4
        // after this setup.
        assertEquals(4, AppHelper.INSTANCE.getScanCount(screen));
    }

    @Test
    public void showExitOpensTheCatalogueEmptyWonTabShowsEmptyViewAndBackExits() {
        Accounts.server();
        Accounts.signIn("noprizes@example.com", "secret1");

        Act_prizes screen = open(true);
        // showExit selects the catalogue both in the tab bar and in the pager, and both are
        // checked since they are set separately.
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.prizes_tablayout)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.prizes_pager)).getCurrentItem());
        assertFalse(page(screen, 1).getWon());
        assertTrue(shown(page(screen, 1)) >= 1);
        // This user has won nothing, so the won page shows its empty view while the catalogue does
        // not.
        assertTrue(emptyView(page(screen, 0)));
        assertFalse(emptyView(page(screen, 1)));

        screen.onBackPressed();
        // With showExit, back does not just finish: the process is killed, which ShadowProcess
        // records for this pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedLoadShowsItsMessage() {
        // The server is started but no one signs in, so the prizes request is refused with
        // InvalidToken.
        Accounts.server();
        Act_prizes screen = open(false);
        assertEquals("InvalidToken", Dialogs.message());
        assertFalse(screen.pD.isShowing());
    }
}
