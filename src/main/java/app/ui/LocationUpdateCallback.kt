/*
 * Takes the first location of an update and unregisters itself, so only one fix is used. It then
 * passes latitude and longitude to the scan screen.
 */
package app.ui

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.soltelio.dospinos.Activities.Act_scan_belritra

class LocationUpdateCallback(val activity: Act_scan_belritra) : LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {

        // A null result is ignored and the callback stays registered.
        result?.let {

            val location = it.locations[0]

            /**
             * Remove the listener
             */

            activity.locationClient.removeLocationUpdates(this)

            /**
             * Set new location values
             */

            activity.setLocation(location!!.latitude, location.longitude)
        }
    }
}
