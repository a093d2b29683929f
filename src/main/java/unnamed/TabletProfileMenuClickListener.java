/*
 * Handles the tablet profile menu. Codes 0 to 3 match ProfileMenuClickListener: prizes with
 * showExit set, closing the screen, options and logout confirmation. Code 4 asks the tablet
 * activity to open profile editing, which ProfileMenuClickListener has no code for.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes;
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet;

public final class TabletProfileMenuClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Intent intent = new Intent(((Act_profile_tablet)owner).getApplicationContext(), Act_prizes.class);
                intent.putExtra("showExit", true);
                ((Act_profile_tablet)owner).startActivity(intent);
                break;
            }
            case 1: {
                ((Act_profile_tablet)owner).finish();
                break;
            }
            case 2: {
                ((Act_profile_tablet)owner).showOptions();
                break;
            }
            case 3: {
                ((Act_profile_tablet)owner).showReallyLogout();
                break;
            }
            case 4: {
                ((Act_profile_tablet)owner).openEditProfile();
                break;
            }
            default: {
                // Codes other than 0 to 4 throw a NullPointerException.
                throw null;
            }
        }
    }

    public TabletProfileMenuClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
