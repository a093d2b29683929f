/*
 * Robolectric tests cover how the start screen follows a block and section deep link, and how the
 * menu and register screens open CMS text pages. signedIn puts a user in place with or without
 * address and postcode, which decides whether a link is followed or NeedCompleteProfileDialog is
 * shown. deepLink builds the intent extras, and the shared ShadowApplication field reads started
 * activities newest first, removing each one read. The stub server is started before each test and
 * restarted after it, because the last test stops it midway.
 */
package com.soltelio.dospinos.Activities.Acts_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.Accounts;
import app.data.UserProfile;
import app.dialog.NeedCompleteProfileDialog;
import app.util.AppHelper;
import com.soltelio.dospinos.Activities.Act_menu;
import com.soltelio.dospinos.Activities.Act_tabs;
import com.soltelio.dospinos.Activities.ContentTabsTest;
import com.soltelio.dospinos.Activities.Acts_details.Act_ingredient;
import com.soltelio.dospinos.Activities.Acts_details.Act_recepie;
import com.soltelio.dospinos.Activities.Acts_details.Act_tip;
import com.soltelio.dospinos.Activities.Acts_details.Act_workout;
import com.soltelio.dospinos.Activities.Acts_start.Act_register;
import com.soltelio.dospinos.CC.App;
import com.soltelio.dospinos.R;
import device.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentLinksTest {

    /**
     * Each getNextStartedActivity call on this shadow takes the newest started intent off its
     * list, so the order of reads matters.
     */
    private final ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void server() {
        Accounts.server();
    }

    @After
    public void defaultServer() throws Exception {
        // The last test stops the server to force a failed load; restarting after every test
        // leaves a running server for the next one.
        StubServer.stop();
        StubServer.start();
    }

    /** A signed-in user, who may have completed the profile (given an address) since. */
    private static void signedIn(String email, boolean completeProfile) {
        Accounts.tutorialSeen();
        Accounts.signIn(email, "secret1");
        App app = (App) RuntimeEnvironment.getApplication();
        // The tests rely on the address and postcode of this profile: with both set the start
        // screen follows the link, without them it shows NeedCompleteProfileDialog.
        UserProfile user = AppHelper.INSTANCE.getUser(app, app);
        if (completeProfile) {
            user.setAddress("Heredia");
            user.setPostcode("Heredia");
        }
    }

    private static Intent deepLink(long block, long section) {
        // Both ids are put as long extras; getLongExtra on an int extra returns the default, so
        // the explicit 598L below is needed for the same reason.
        return new Intent().putExtra("block_id", block).putExtra("section_id", section);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deepLinkOpensTheTabAndTheRecipe() {
        signedIn("deep@example.com", true);
        Act_start start = Device.launch(Act_start.class, deepLink(598, 101));
        // The start screen finishes itself when it hands the link on; Device.follow() then gives
        // the recipe it opened.
        assertTrue(start.isFinishing());
        Activity recipe = Device.follow();
        assertEquals(Act_recepie.class, recipe.getClass());
        assertEquals("Batido de fresa", text(recipe, R.id.recepie_txt_title));
    }

    @Test
    public void eachBlockOpensItsTabAndScreenAndUnknownOnesStay() {
        signedIn("blocks@example.com", true);
        // Blocks 599, 600 and 597 pair by index with the facts, ingredients and workout tabs and
        // with the tip, ingredient and workout screens.
        long[] blocks = {599, 600, 597};
        int[] tabs = {Act_tabs.Companion.getTAB_FACTS(), Act_tabs.Companion.getTAB_INGREDIENTS(), Act_tabs.Companion.getTAB_WORKOUT()};
        Class<?>[] screens = {Act_tip.class, Act_ingredient.class, Act_workout.class};
        for (int i = 0; i < blocks.length; i++) {
            // Section 7 is used for each block, and the check below confirms it is passed on
            // unchanged.
            assertTrue(Device.launch(Act_start.class, deepLink(blocks[i], 7)).isFinishing());
            // Latest first: the detail screen was started after (on top of) the tab.
            Intent detail = device.getNextStartedActivity();
            assertEquals(screens[i].getName(), detail.getComponent().getClassName());
            assertEquals(7, detail.getLongExtra("section_id", -1));
            // Both intents of an iteration are read, so the next iteration starts with nothing
            // left over.
            Intent tab = device.getNextStartedActivity();
            assertEquals(Act_tabs.class.getName(), tab.getComponent().getClassName());
            assertEquals(tabs[i], tab.getIntExtra("cur_tab", -1));
        }

        // A block without a section opens just its tab.
        assertTrue(Device.launch(Act_start.class, new Intent().putExtra("block_id", 598L)).isFinishing());
        assertEquals(Act_tabs.Companion.getTAB_RECIPES(), device.getNextStartedActivity().getIntExtra("cur_tab", -1));
        // No detail screen follows when the link has no section id.
        assertNull(device.getNextStartedActivity());

        // An unknown block leaves the start screen.
        assertFalse(Device.launch(Act_start.class, deepLink(777, 1)).isFinishing());
        assertNull(device.getNextStartedActivity());
    }

    @Test
    public void incompleteProfileAsksForItInsteadOfFollowingTheLink() {
        signedIn("incomplete@example.com", false);
        Act_start start = Device.launch(Act_start.class, deepLink(598, 101));
        assertFalse(start.isFinishing());
        // No activity starts and the first fragment is the completion dialog, so the link is
        // dropped and not merely postponed.
        assertNull(device.getNextStartedActivity());
        assertTrue(start.getSupportFragmentManager().getFragments().get(0) instanceof NeedCompleteProfileDialog);
    }

    @Test
    public void faqAndContractsShowTheirCmsText() {
        Act_tabs tabs = Device.launch(Act_tabs.class, new Intent().putExtra("cur_tab", Act_tabs.Companion.getTAB_RECIPES()));
        tabs.findViewById(R.id.tabs_img_menu).performClick();
        // peek keeps the intent queued for Device.follow() while giving the request to use when
        // handing back the menu's result below.
        Intent opened = device.peekNextStartedActivity();
        Act_menu menu = (Act_menu) Device.follow();
        menu.findViewById(R.id.menu_faq_layout).performClick();
        assertTrue(menu.isFinishing());
        // Delivering the menu's result code and intent to the tabs screen is what makes it open
        // the FAQ; without this step nothing starts.
        shadowOf(tabs).receiveResult(opened, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        Activity faq = Device.follow();
        assertEquals(Act_faq.class, faq.getClass());
        String qa = text(faq, R.id.faq_txt_content);
        assertTrue(qa, qa.contains("¿Cómo participo?") && qa.contains("Escanee el código") && qa.contains("En el menú, sección Premios."));

        // curSection 3 is passed only as the menu's starting state; the privacy policy entry then
        // opens the contracts screen with that title.
        Act_menu again = Device.launch(Act_menu.class, new Intent().putExtra("curSection", 3));
        again.findViewById(R.id.menu_privacy_policy_layout).performClick();
        Activity contract = Device.follow();
        assertEquals(Act_contracts.class, contract.getClass());
        assertEquals(contract.getString(R.string.privacy_policy), ((Act_contracts) contract).getSupportActionBar().getTitle());
        assertTrue(text(contract, R.id.contracts_txt_content).startsWith("Usamos sus datos solo para la promoción."));
    }

    @Test
    public void registerLinksOpenTheirContractsAndAFailedLoadShowsTheError() throws Exception {
        Act_register register = Device.launch(Act_register.class, new Intent());
        register.findViewById(R.id.register_txt_conditions).performClick();
        Activity terms = Device.follow();
        assertEquals(Act_contracts.class, terms.getClass());
        assertEquals(terms.getString(R.string.terms_and_conditions), ((Act_contracts) terms).getSupportActionBar().getTitle());
        assertEquals("Participan mayores de 18 años residentes en Costa Rica.", text(terms, R.id.contracts_txt_content).trim());

        // With the server stopped the FAQ load fails; the @After method restarts it.
        StubServer.stop();
        Act_faq offline = Device.launch(Act_faq.class, new Intent());
        ContentTabsTest.errorShown(ShadowDialog.getLatestDialog());
        assertFalse(offline.progressDialog.isShowing());
        // On failure the content view stays empty rather than keeping placeholder text.
        assertEquals("", text(offline, R.id.faq_txt_content));
    }
}
