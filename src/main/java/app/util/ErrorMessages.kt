/*
 * Turns a numeric scan error code into a localized message from the app's string resources.
 */
package app.util

import android.content.Context
import com.soltelio.dospinos.R

/**
 * Only the fifteen codes listed have their own strings; any other value, such as 0, 4 or a
 * negative number, falls through to the generic error_retry message.
 */
fun Context.getScanErrorMessage(errorCode: Int) = when (errorCode) {
    1 -> getString(R.string.error_code_scan_1)
    2 -> getString(R.string.error_code_scan_2)
    3 -> getString(R.string.error_code_scan_3)
    6 -> getString(R.string.error_code_scan_6)
    8 -> getString(R.string.error_code_scan_8)
    11 -> getString(R.string.error_code_scan_11)
    12 -> getString(R.string.error_code_scan_12)
    13 -> getString(R.string.error_code_scan_13)
    14 -> getString(R.string.error_code_scan_14)
    18 -> getString(R.string.error_code_scan_18)
    19 -> getString(R.string.error_code_scan_19)
    20 -> getString(R.string.error_code_scan_20)
    22 -> getString(R.string.error_code_scan_22)
    23 -> getString(R.string.error_code_scan_23)
    25 -> getString(R.string.error_code_scan_25)
    else -> getString(R.string.error_retry)

}
