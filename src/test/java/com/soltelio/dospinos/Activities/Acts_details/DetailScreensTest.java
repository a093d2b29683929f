/*
 * Robolectric tests check the detail screens for recipes, tips, ingredients and workouts, each
 * opened either from a list row or by a section id. The setup clears the data cache and starts the
 * stub server, so every screen loads from the server. bySection launches a screen by id and checks
 * that a progress dialog was shown and is hidden again once loading ends. assertCharacteristics
 * and assertLinkOpens compare the recipe's characteristic cells and each link button's browser
 * intent against fixed server data. The last test covers a missing link, which hides the button,
 * and an unknown id, which shows the error.
 */
package com.soltelio.dospinos.Activities.Acts_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.Accounts;
import app.util.DataCache;
import app.util.ProgressDialog;
import com.soltelio.dospinos.Activities.Act_tabs;
import com.soltelio.dospinos.Activities.ContentTabsTest;
import com.soltelio.dospinos.R;
import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Before
    public void server() {
        // Setting the DataCache instance to null before each test means no item held from an
        // earlier test can stand in for a server load.
        DataCache.Companion.set_instance(null);
        Accounts.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opened by section id: the progress was shown while loading and is gone once loaded. */
    private static <T extends Activity> T bySection(Class<T> screen, long sectionId) {
        // Resetting first makes getLatestDialog refer to this launch only; otherwise a progress
        // dialog left from the previous screen could pass the check.
        ShadowDialog.reset();
        T opened = Device.launch(screen, new Intent().putExtra("section_id", sectionId));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        return opened;
    }

    /** The characteristics row: "value/name" of each cell and its background colour's name. */
    private static void assertCharacteristics(Activity recipe, String[] cells, int[] colors) {
        ViewGroup row = recipe.findViewById(R.id.recepie_layout_characteristics);
        // Comparing the count catches characteristics that should have been left out, such as the
        // valueless vegetal one for section 102.
        assertEquals(cells.length, row.getChildCount());
        for (int i = 0; i < cells.length; i++) {
            View cell = row.getChildAt(i);
            // Each expected entry is "value/name"; for example, the first cell of the strawberry
            // shake must read "1 taza" and "Leche", giving "1 taza/Leche".
            assertEquals(cells[i], ((TextView) cell.findViewById(R.id.characteristic_txt_value)).getText()
                    + "/" + ((TextView) cell.findViewById(R.id.characteristic_txt_name)).getText());
            // The cell background is a GradientDrawable whose colour state list's default colour
            // is compared with the resolved colour resource, so a wrong resource id fails even if
            // the text matches.
            int color = ((GradientDrawable) cell.findViewById(R.id.characteristic_layout).getBackground()).getColor().getDefaultColor();
            assertEquals(ContextCompat.getColor(recipe, colors[i]), color);
        }
    }

    private static void assertLinkOpens(Activity screen, int button, String url) {
        assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
        screen.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each call checks a fresh start.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is compared as given by the server; the ingredient link below is expected with
        // http and the others with https.
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void listItemOpensTheRecipeItCarries() {
        Act_tabs tabs = Device.launch(Act_tabs.class, new Intent().putExtra("cur_tab", Act_tabs.Companion.getTAB_RECIPES()));
        RecyclerView list = tabs.findViewById(R.id.list_rview);
        // Position 0 must already be bound for findViewHolderForAdapterPosition to return a
        // holder; otherwise it returns null and the click throws.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity recipe = Device.follow();

        assertEquals(Act_recepie.class, recipe.getClass());
        // A screen opened from the list carries its item in the "recepie" extra rather than a
        // section id, so bySection's progress check does not apply here.
        assertTrue(recipe.getIntent().hasExtra("recepie"));
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.recepie_layout).getVisibility());
        assertEquals("Batido de fresa", text(recipe, R.id.recepie_txt_title));
        assertCharacteristics(recipe, new String[] {"1 taza/Leche", "1 porción/Fruta", "20 g/Carbohidratos"},
                new int[] {R.color.characteristic_milk, R.color.characteristic_fruit, R.color.characteristic_carbohydrates});
        String steps = text(recipe, R.id.recepie_txt_ingredients_and_recepie);
        // The steps text must start with the ingredients heading and contain an ingredient, and no
        // literal "**" may remain in what is displayed.
        assertTrue(steps, steps.startsWith("Ingredientes") && steps.contains("6 fresas") && !steps.contains("**"));
    }

    @Test
    public void bySectionIdTheScreensLoadTheirItem() {
        // Section ids are chosen per screen type: 102 is a recipe, 201 a tip, 301 an ingredient
        // and 402 a workout on the stub server.
        Act_recepie recipe = bySection(Act_recepie.class, 102);
        // Fats come after milk; the vegetal characteristic has no value and is left out.
        assertCharacteristics(recipe, new String[] {"1 unidad/Yogurt", "3 g/Grasas"},
                new int[] {R.color.characteristic_milk, R.color.characteristic_fats});

        Act_tip tip = bySection(Act_tip.class, 201);
        assertEquals("¿Cuánta leche necesito al día?", text(tip, R.id.tip_txt_question));
        assertEquals("Tres porciones de lácteos al día cubren el calcio que necesita un adulto.", text(tip, R.id.tip_txt_answer).trim());
        assertLinkOpens(tip, R.id.tip_btn_link, "https://localhost:8443/leche/calcio");

        Act_ingredient ingredient = bySection(Act_ingredient.class, 301);
        assertEquals("Leche", text(ingredient, R.id.ingredient_txt_title));
        assertLinkOpens(ingredient, R.id.ingredient_btn_link, "http://localhost:8443/leche");

        Act_workout plank = bySection(Act_workout.class, 402);
        assertEquals("Plancha", text(plank, R.id.workout_txt_title));
        // The workout type is shown as a string resource, so the expected text is read from the
        // same resources.
        assertEquals(plank.getString(R.string.abdomen_and_core), text(plank, R.id.workout_txt_type));
        assertLinkOpens(plank, R.id.workout_btn_link, "https://localhost:8443/plancha");
    }

    @Test
    public void noLinkHidesTheButtonAndAFailedLoadShowsTheError() {
        // Tip 202 has no link, so both the button and the spacer beside it are hidden with GONE,
        // not just made invisible.
        Act_tip tip = bySection(Act_tip.class, 202);
        assertEquals(View.GONE, tip.findViewById(R.id.tip_btn_link).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.tip_space_btn).getVisibility());

        Act_workout squats = bySection(Act_workout.class, 401);
        assertEquals(squats.getString(R.string.buttocks_legs), text(squats, R.id.workout_txt_type));
        assertEquals(View.GONE, squats.findViewById(R.id.workout_btn_link).getVisibility());

        // Id 999 is unknown to the server; the screen is launched directly because bySection's
        // checks would pass before the error was examined.
        Act_ingredient missing = Device.launch(Act_ingredient.class, new Intent().putExtra("section_id", 999L));
        assertFalse(missing.pD.isShowing());
        assertEquals("Section not found", ContentTabsTest.errorShown(ShadowDialog.getLatestDialog()));
        // On failure the content layout stays INVISIBLE, so no empty fields are shown under the
        // error.
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.ingredient_layout).getVisibility());
    }
}
