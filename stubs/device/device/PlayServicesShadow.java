// Stands in for the device's Google Play services: under Robolectric no Play services package is
// installed, so the device reports them present, as a phone with Play services does.
package device;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, whatever the context, unlike Play services, which report SERVICE_MISSING
        // or an update-required code when absent or outdated.
        return ConnectionResult.SUCCESS;
    }
}
