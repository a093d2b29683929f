/*
 * Handles the profile screen's menu buttons: code 0 opens prizes with showExit set, 1 closes the
 * profile screen, 2 shows the options and 3 asks for confirmation before logout.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soltelio.dospinos.Activities.Act_profile;
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes;

public final class ProfileMenuClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Intent intent = new Intent(((Act_profile)owner).getApplicationContext(), Act_prizes.class);
                // The scan screen and the tablet profile menu set the same showExit extra when
                // they open prizes.
                intent.putExtra("showExit", true);
                ((Act_profile)owner).startActivity(intent);
                break;
            }
            case 1: {
                ((Act_profile)owner).finish();
                break;
            }
            case 2: {
                ((Act_profile)owner).showOptions();
                break;
            }
            case 3: {
                ((Act_profile)owner).showReallyLogout();
                break;
            }
            default: {
                // Codes other than 0 to 3 throw a NullPointerException.
                throw null;
            }
        }
    }

    public ProfileMenuClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
