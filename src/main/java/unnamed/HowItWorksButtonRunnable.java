package unnamed;

import androidx.appcompat.widget.AppCompatButton;

import app.client.main.activities.listeners.HowItWorksPageListener;

import com.soltelio.dospinos.R;

/**
 * Runnable that shows or hides the next button on the how it works screen, reached through the
 * page listener's host.
 */
public final class HowItWorksButtonRunnable implements Runnable {
    public final int action;
    public final Object owner;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                AppCompatButton btnNext = (AppCompatButton) ((HowItWorksPageListener)owner).host.findViewById(R.id.how_it_works_btn_next);
                // 8 is View.GONE, so the hidden button takes no layout space.
                btnNext.setVisibility(8);
                break;
            }
            case 1: {
                AppCompatButton btnNext = (AppCompatButton) ((HowItWorksPageListener)owner).host.findViewById(R.id.how_it_works_btn_next);
                // 0 is View.VISIBLE, which shows the button again.
                btnNext.setVisibility(0);
                break;
            }
            default: {
                // Codes other than 0 or 1 throw a NullPointerException when run.
                throw null;
            }
        }
    }

    public HowItWorksButtonRunnable(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
