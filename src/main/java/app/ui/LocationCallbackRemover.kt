/*
 * Runnable that unregisters the given callback from the scan screen's location client and then
 * starts the scan.
 */
package app.ui

import com.soltelio.dospinos.Activities.Act_scan_belritra

class LocationCallbackRemover(val activity: Act_scan_belritra, val callback: LocationUpdateCallback) :
    Runnable {

    override fun run() {

        /**
         * Remove location listener
         */

        activity.locationClient.removeLocationUpdates(callback)

        /**
         * Init scan process
         */

        activity.startScan()
    }
}
