/*
 * Runnable that runs the scan screen's initScanner when executed.
 */
package app.ui

import com.soltelio.dospinos.Activities.Act_scan_belritra

class ScanInitTask(val activity: Act_scan_belritra) : Runnable {

    override fun run() {

        /**
         * Initialize
         */

        activity.initScanner()
    }
}
