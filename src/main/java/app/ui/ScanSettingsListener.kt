/*
 * Holds a reference to the scan screen and has no supertype or body.
 */
package app.ui

import com.soltelio.dospinos.Activities.Act_scan_belritra

class ScanSettingsListener(val activity: Act_scan_belritra)
