/*
 * Robolectric tests for the content tabs: recipes, tips, ingredients and workout. Before each test
 * the shared DataCache is dropped, so lists come from the stub server. After each test the server
 * restarts with its default content, since `serveCms` may replace that content or the test may
 * stop the server. The tests open each tab from the start screen's shortcuts, check the cached
 * list, pull-to-refresh and the error dialog, and check tablet grid column counts.
 */
package com.soltelio.dospinos.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.Accounts;
import app.util.DataCache;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.R;
import device.Device;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {

    @Before
    public void emptyCache() {
        // Without this, lists cached by an earlier test would be shown and no load would happen.
        DataCache.Companion.set_instance(null);
        Accounts.server();
    }

    @After
    public void defaultServer() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    /** Restarts the CMS stand-in with other content (an editor changed it). */
    static void serveCms(String cmsJson) throws Exception {
        // Builds a temporary folder holding the default packages.json and the given cms.json.
        Path dir = Files.createTempDirectory("cms");
        Files.copy(Path.of("stubs/server/packages.json"), dir.resolve("packages.json"));
        Files.writeString(dir.resolve("cms.json"), cmsJson);
        StubServer.stop();
        // The property is set only while the server starts, and is cleared so that a later start
        // uses the default folder.
        System.setProperty("stub.dir", dir.toString());
        StubServer.start();
        System.clearProperty("stub.dir");
    }

    private static RecyclerView list(Activity tabs) {
        return tabs.findViewById(R.id.list_rview);
    }

    private static void pullToRefresh(Activity tabs) throws Exception {
        SwipeRefreshLayout srl = tabs.findViewById(R.id.list_srl);
        // Refreshing is set on first, so the check at the end proves the screen turned it off once
        // loading ended.
        srl.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it directly does what a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        Device.settle();
        assertFalse(srl.isRefreshing());
    }

    /** The error dialog on screen, with its message. */
    public static String errorShown(Dialog dialog) {
        // Fails unless the dialog is an appcompat AlertDialog that is still showing; returns its
        // message text.
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startShortcutsOpenEachTabWithItsBlock() {
        Accounts.tutorialSeen();
        Accounts.signIn("tabs@example.com", "secret1");
        int[] shortcuts = {R.id.start_tab_recepies, R.id.start_tab_tips, R.id.start_tab_ingredients, R.id.start_tab_workout};
        // First item names in the same order as the shortcuts: recipes, tips, ingredients,
        // workout.
        String[] first = {"Batido de fresa", "¿Cuánta leche necesito al día?", "Leche", "Sentadillas"};
        for (int i = 0; i < shortcuts.length; i++) {
            Act_start start = Device.launch(Act_start.class, new Intent());
            start.findViewById(shortcuts[i]).performClick();
            // Each shortcut closes the start screen and opens the tabs screen.
            assertTrue(start.isFinishing());
            Activity tabs = Device.follow();
            assertEquals(Act_tabs.class, tabs.getClass());
            assertEquals(2, list(tabs).getAdapter().getItemCount());
            // The screen's description must include the first item's name in brackets; the full
            // description is the failure message.
            assertTrue(Device.describe(tabs), Device.describe(tabs).contains("[" + first[i] + "]"));
            assertEquals(View.GONE, tabs.findViewById(R.id.list_no_elements).getVisibility());
        }
    }

    @Test
    public void listsAreCachedReloadedOnPullAndFailWithADialog() throws Exception {
        Act_tabs tabs = Device.launch(Act_tabs.class, new Intent().putExtra("cur_tab", Act_tabs.Companion.getTAB_RECIPES()));
        assertEquals(2, list(tabs).getAdapter().getItemCount());
        // The loaded recipes are also kept in the shared cache.
        assertEquals(2, DataCache.Companion.getInstance().getRecipes().size());

        // The editor empties the recipes block and removes the tips block.
        serveCms("{\"blocks\":[598],\"sections\":[]}");

        // The tips tab's block is gone from the new content, so loading it fails with the server's
        // error.
        tabs.findViewById(R.id.tabs_tab_facts).performClick();
        Device.settle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("Block not found", errorShown(failed));

        // A second visit shows the kept list and does not load (the block is empty now).
        tabs.findViewById(R.id.tabs_tab_recepies).performClick();
        Device.settle();
        // The two cached recipes are still shown, although the server's recipe block is empty now.
        assertEquals(2, list(tabs).getAdapter().getItemCount());
        assertEquals(View.GONE, tabs.findViewById(R.id.list_no_elements).getVisibility());

        // Pull to refresh loads again: the empty block shows the empty view and is kept.
        pullToRefresh(tabs);
        // After reloading, the empty block leaves an empty list and the no-elements view shows.
        assertEquals(0, list(tabs).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.list_no_elements).getVisibility());
        // The empty result replaces the cached recipes.
        assertTrue(DataCache.Companion.getInstance().getRecipes().isEmpty());

        // The server stops: the refresh fails with the error dialog.
        StubServer.stop();
        pullToRefresh(tabs);
        Dialog down = ShadowDialog.getLatestDialog();
        // A new dialog must appear; the one from the tips failure does not count.
        assertNotSame(failed, down);
        errorShown(down);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGridsHaveTheirColumns() {
        Act_tabs tabs = Device.launch(Act_tabs.class, new Intent().putExtra("cur_tab", Act_tabs.Companion.getTAB_RECIPES()));
        // On a sw600dp screen the recipes grid has two columns, and each other tab's grid has
        // three.
        assertEquals(2, ((GridLayoutManager) list(tabs).getLayoutManager()).getSpanCount());
        int[] others = {R.id.tabs_tab_facts, R.id.tabs_tab_ingredients, R.id.tabs_tab_workout};
        for (int tab : others) {
            tabs.findViewById(tab).performClick();
            Device.settle();
            assertEquals(3, ((GridLayoutManager) list(tabs).getLayoutManager()).getSpanCount());
            assertEquals(2, list(tabs).getAdapter().getItemCount());
        }
    }
}
