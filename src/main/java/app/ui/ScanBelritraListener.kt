/*
 * Binds an ExitListener to the scan screen without adding members.
 */
package app.ui

import app.base.callbacks.ExitListener
import com.soltelio.dospinos.Activities.Act_scan_belritra

class ScanBelritraListener(val activity: Act_scan_belritra) : ExitListener
