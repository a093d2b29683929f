/*
 * Handles the buttons of the how-it-works tour, acting on the owning activity. Action 0 opens the
 * menu at section 2. Action 1 ends the tour at once: it clears the first-run preference, starts
 * login and finishes this screen. Action 2 moves the pager one page on, or at index 5 ends the
 * tour the same way as action 1, but only when the screen was reached on first run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.AndroidUtilsKt;
import app.util.AppHelper;

import com.soltelio.dospinos.Activities.Acts_menu.Act_how_it_works;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.R;

public final class HowItWorksClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View context) {
        switch (action) {
            case 0: {
                Context appContext = ((Act_how_it_works)owner).getApplicationContext();
                Intent menuIntent = AppHelper.getMenuIntent(appContext);
                // The curSection extra is 2 here; the report-problem screen opens the same menu
                // intent with 4 and the same request code 2333.
                menuIntent.putExtra("curSection", 2);
                ((Act_how_it_works)owner).startActivityForResult(menuIntent, 2333);
                ((Act_how_it_works)owner).overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
                break;
            }
            case 1: {
                SharedPreferences.Editor editor = AndroidUtilsKt.getPreferencesEditor(((Act_how_it_works)owner).getApplicationContext());
                // The editor and the editor returned by putBoolean are both null-checked, so a
                // missing editor skips the write but the switch to login still happens.
                if (editor != null) {
                    SharedPreferences.Editor updatedEditor = editor.putBoolean("property_first_run", false);
                    if (updatedEditor != null) {
                        // apply updates the preferences in memory at once and writes them to disk
                        // in the background, so finishing right after does not lose the flag.
                        updatedEditor.apply();
                    }
                }
                ((Act_how_it_works)owner).startActivity(new Intent(((Act_how_it_works)owner).getApplicationContext(), Act_login.class));
                ((Act_how_it_works)owner).finish();
                break;
            }
            case 2: {
                ViewPager pager = (ViewPager)((Act_how_it_works)owner).findViewById(R.id.how_it_works_pager);
                // Index 5 is treated as the end of the tour. From any other page Next advances,
                // e.g. from page 2 to page 3.
                if (pager.getCurrentItem() == 5) {
                    // Outside first run, Next on page 5 does nothing.
                    if (!((Act_how_it_works)owner).getFromFirstRun()) break;
                    SharedPreferences.Editor editor = AndroidUtilsKt.getPreferencesEditor(((Act_how_it_works)owner).getApplicationContext());
                    if (editor != null) {
                        SharedPreferences.Editor updatedEditor = editor.putBoolean("property_first_run", false);
                        if (updatedEditor != null) {
                            updatedEditor.apply();
                        }
                    }
                    ((Act_how_it_works)owner).startActivity(new Intent(((Act_how_it_works)owner).getApplicationContext(), Act_login.class));
                    ((Act_how_it_works)owner).finish();
                    break;
                }
                ViewPager targetPager = (ViewPager)((Act_how_it_works)owner).findViewById(R.id.how_it_works_pager);
                ViewPager currentPager = (ViewPager)((Act_how_it_works)owner).findViewById(R.id.how_it_works_pager);
                // The new index is read from the pager's current item, so each click moves exactly
                // one page.
                targetPager.setCurrentItem(currentPager.getCurrentItem() + 1);
                break;
            }
            default: {
                // Codes other than 0 to 2 throw a NullPointerException.
                throw null;
            }
        }
    }

    public HowItWorksClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
