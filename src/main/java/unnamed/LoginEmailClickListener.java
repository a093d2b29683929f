/*
 * Maps email-login buttons to the owning activity: code 0 submits the login, 1 opens registration
 * and 2 shows the forgot-password flow.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soltelio.dospinos.Activities.Acts_start.Act_login_email;
import com.soltelio.dospinos.Activities.Acts_start.Act_register;

public final class LoginEmailClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_login_email)owner).login();
                break;
            }
            case 1: {
                ((Act_login_email)owner).startActivity(new Intent(((Act_login_email)owner).getApplicationContext(), Act_register.class));
                break;
            }
            case 2: {
                ((Act_login_email)owner).showForgotPassword();
                break;
            }
            default: {
                // Codes other than 0 to 2 throw a NullPointerException.
                throw null;
            }
        }
    }

    public LoginEmailClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
