/*
 * Dispatches the scan screen's clicks to the owning activity. Code 0 hides the scratch card, 1
 * replaces the scan screen with prizes and 2 closes it sliding down. Code 3 opens a problem report
 * on top, and code 4 hides the card only once it has been scratched.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soltelio.dospinos.Activities.Act_scan_belritra;
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes;
import com.soltelio.dospinos.Activities.Acts_menu.Act_report_problem;
import com.soltelio.dospinos.R;

/**
 * Dispatches scan screen buttons; the owner must be an Act_scan_belritra or the cast fails on
 * click.
 */
public final class ScanClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_scan_belritra)owner).hideScratchCard();
                break;
            }
            case 1: {
                Intent intent = new Intent(((Act_scan_belritra)owner).getApplicationContext(), Act_prizes.class);
                intent.putExtra("showExit", true);
                ((Act_scan_belritra)owner).startActivity(intent);
                ((Act_scan_belritra)owner).finish();
                break;
            }
            case 2: {
                ((Act_scan_belritra)owner).finish();
                ((Act_scan_belritra)owner).overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity);
                break;
            }
            case 3: {
                Intent intent = new Intent(((Act_scan_belritra)owner).getApplicationContext(), Act_report_problem.class);
                // Unlike code 1, the scan screen stays open beneath the report.
                intent.putExtra("showExit", true);
                ((Act_scan_belritra)owner).startActivity(intent);
                break;
            }
            case 4: {
                // Closes the card like action 0, but only once it is scratched.
                if (!((Act_scan_belritra)owner).isCardScratched()) break;
                ((Act_scan_belritra)owner).hideScratchCard();
                break;
            }
            default: {
                // Codes other than 0 to 4 throw a NullPointerException.
                throw null;
            }
        }
    }

    public ScanClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
