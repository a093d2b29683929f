/*
 * Dispatches registration-screen clicks to the owning activity. Code 0 opens the image sheet and 1
 * checks the entered data. Codes 2 to 4 open the contracts screen for the terms, the privacy
 * policy or the promotion rules. These three branches differ only in their id and title extras and
 * in whether the new screen slides up.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.util.IdConstantsKt;

import com.soltelio.dospinos.Activities.Acts_menu.Act_contracts;
import com.soltelio.dospinos.Activities.Acts_start.Act_register;
import com.soltelio.dospinos.R;

public final class RegisterClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_register)owner).showBottomImageLayout();
                break;
            }
            case 1: {
                ((Act_register)owner).checkForData();
                break;
            }
            case 2: {
                Intent intent = new Intent(((Act_register)owner).getApplicationContext(), Act_contracts.class);
                // The id comes from IdConstantsKt and the title is resolved from this activity's
                // string resources, so the heading follows the current locale.
                intent.putExtra("contract_id", IdConstantsKt.getTermsAndConditionsContractId());
                intent.putExtra("title", ((Act_register)owner).getString(R.string.terms_and_conditions));
                ((Act_register)owner).startActivity(intent);
                ((Act_register)owner).overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
                break;
            }
            case 3: {
                Intent intent = new Intent(((Act_register)owner).getApplicationContext(), Act_contracts.class);
                intent.putExtra("contract_id", IdConstantsKt.getPrivacyPolicyContractId());
                intent.putExtra("title", ((Act_register)owner).getString(R.string.privacy_policy));
                ((Act_register)owner).startActivity(intent);
                ((Act_register)owner).overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
                break;
            }
            case 4: {
                Intent intent = new Intent(((Act_register)owner).getApplicationContext(), Act_contracts.class);
                // This link uses the default transition.
                intent.putExtra("contract_id", IdConstantsKt.getRulesContractId());
                intent.putExtra("title", ((Act_register)owner).getString(R.string.rules_of_promotion));
                ((Act_register)owner).startActivity(intent);
                break;
            }
            default: {
                // Codes other than 0 to 4 throw a NullPointerException.
                throw null;
            }
        }
    }

    public RegisterClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
