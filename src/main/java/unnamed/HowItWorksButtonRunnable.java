/*
 * Runnable that hides (action 0) or shows (action 1) the Next button of the how-it-works screen.
 * It reaches the activity through the host field of the page listener, so the owner must be that
 * listener.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.client.main.activities.listeners.HowItWorksPageListener;

import com.soltelio.dospinos.R;

public final class HowItWorksButtonRunnable implements Runnable {
    public final int action;
    public final Object owner;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                AppCompatButton btnNext = (AppCompatButton) ((HowItWorksPageListener)owner).host.findViewById(R.id.how_it_works_btn_next);
                // GONE rather than INVISIBLE also frees the button's space in the layout.
                btnNext.setVisibility(View.GONE);
                break;
            }
            case 1: {
                AppCompatButton btnNext = (AppCompatButton) ((HowItWorksPageListener)owner).host.findViewById(R.id.how_it_works_btn_next);
                btnNext.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                // Codes other than 0 and 1 throw a NullPointerException.
                throw null;
            }
        }
    }

    public HowItWorksButtonRunnable(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
