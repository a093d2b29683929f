package app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import device.Device;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: reads and answers the message dialog on top, as the user would. */
public final class Dialogs {
    private Dialogs() {}

    /** The text of the latest dialog that is still showing, or null. */
    public static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog is still the latest, so isShowing keeps an answered one from being
        // read again.
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        // Null also when the dialog has no standard message view.
        return t == null ? null : t.getText().toString();
    }

    /** Clicks the button (DialogInterface.BUTTON_POSITIVE, ...) of the latest dialog, then settles. */
    public static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Settles so the click's follow-up work is done before the caller checks anything.
        Device.settle();
    }

    public static void yes() {
        click(DialogInterface.BUTTON_POSITIVE);
    }
}
