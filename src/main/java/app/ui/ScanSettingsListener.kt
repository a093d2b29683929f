package app.ui

import c.g.a.a.g_2.a_2
import com.soltelio.dospinos.Activities.Act_scan_belritra

/**
 * Settings listener bound to the scan activity; it holds only that reference.
 */
class ScanSettingsListener(val activity: Act_scan_belritra) : a_2
