package app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import device.Device;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the message dialog the app showed last, as the user reads and answers it. */
public final class Dialogs {
    private Dialogs() {}

    /** The text of the latest shown message dialog, or null when there is none. */
    public static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Presses the latest dialog's positive button and lets the app react. */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
    }
}
