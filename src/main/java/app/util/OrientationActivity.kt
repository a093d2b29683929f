/*
 * Locks subclasses to sensor-driven landscape when isTablet reports a tablet and to sensor-driven
 * portrait otherwise, right after the base onCreate runs.
 */
package app.util

import android.content.pm.ActivityInfo
import android.os.Bundle
import app.base.BaseActivity

abstract class OrientationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isTablet(applicationContext))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }
}
