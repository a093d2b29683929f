/*
 * Runnable that hands control to the scan screen's handleScan.
 */
package app.ui

import com.soltelio.dospinos.Activities.Act_scan_belritra

class ScanHandleTask(val activity: Act_scan_belritra) : Runnable {

    override fun run() {
        activity.handleScan()
    }
}
