/*
 * Dialog button that restarts scanning. It switches the camera on if one exists, enables the scan
 * button and sets lastScanTime to now. It then closes the dialog, doing the same work as
 * ScanResumeTask.
 */
package app.ui

import android.content.DialogInterface
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.belritra.datacapture.core.source.FrameSourceState

class ResumeCameraClickListener(val activity: Act_scan_belritra) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        /**
         * Resume camera
         */

        activity.camera?.switchToDesiredState(FrameSourceState.ON, null)
        activity.scanButton.isEnabled = true
        activity.lastScanTime = System.currentTimeMillis()

        /**
         * Finish dialog
         */

        dialog?.dismiss()
    }
}
