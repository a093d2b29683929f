package app.ui

import c.f.a.a.h.b_2
import com.google.android.gms.location.LocationResult
import com.soltelio.dospinos.Activities.Act_scan_belritra

/**
 * Location callback that takes a single fix and then unregisters itself.
 */
class LocationUpdateCallback(val activity: Act_scan_belritra) : b_2() {

    override fun a(result: LocationResult?) {

        // A null result is ignored and the listener stays registered.
        result?.let {

            // Takes the first entry; an empty list throws here.
            val location = it.b_4[0]

            /**
             * Remove the listener
             */

            activity.locationClient.a(this)

            /**
             * Set new location values
             */

            activity.setLocation(location!!.latitude, location.longitude)
        }
    }
}
