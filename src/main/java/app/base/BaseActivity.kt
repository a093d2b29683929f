package app.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's own screens (through OrientationActivity).
 */
abstract class BaseActivity : AppCompatActivity()
