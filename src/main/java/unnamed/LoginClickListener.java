/*
 * Dispatches login-screen buttons to the owning login activity. Code 0 opens email login for a
 * result, 1 and 2 start Facebook and Twitter login, and 3 opens registration without waiting for a
 * result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.Activities.Acts_start.Act_login_email;
import com.soltelio.dospinos.Activities.Acts_start.Act_register;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            // The request code comes from the activity's getLoginRequestCode, so the activity can
            // match the result when email login returns.
            case 0: {
                ((Act_login)owner).startActivityForResult(new Intent(((Act_login)owner).getApplicationContext(), Act_login_email.class), ((Act_login)owner).getLoginRequestCode());
                break;
            }
            case 1: {
                ((Act_login)owner).loginWithFacebook();
                break;
            }
            case 2: {
                ((Act_login)owner).loginWithTwitter();
                break;
            }
            case 3: {
                ((Act_login)owner).startActivity(new Intent(((Act_login)owner).getApplicationContext(), Act_register.class));
                break;
            }
            default: {
                // Codes other than 0 to 3 throw a NullPointerException.
                throw null;
            }
        }
    }

    public LoginClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
