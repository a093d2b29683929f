/*
 * Posted 250 ms after the card hides. It turns the camera on if present, re-enables the scan
 * button and resets lastScanTime to now.
 */
package app.ui

import com.belritra.datacapture.core.source.FrameSourceState

class ScanResumeTask(val owner: HideCardAnimationListener) : Runnable {

    override fun run() {

        /**
         * Begin scanning
         */

        owner.activity.camera?.switchToDesiredState(FrameSourceState.ON, null)
        owner.activity.scanButton.isEnabled = true
        owner.activity.lastScanTime = System.currentTimeMillis()
    }
}
