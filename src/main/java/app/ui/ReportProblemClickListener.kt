/*
 * Dialog button handler on the scan screen. It opens the report-problem screen with showExit set
 * to true and closes the dialog. It does not finish the scan screen, so that screen stays
 * underneath.
 */
package app.ui

import android.content.DialogInterface
import android.content.Intent
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.soltelio.dospinos.Activities.Acts_menu.Act_report_problem

class ReportProblemClickListener(val activity: Act_scan_belritra) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        /**
         * Go report problem screen
         */

        val reportIntent = Intent(activity.applicationContext, Act_report_problem::class.java)
        reportIntent.putExtra("showExit", true)
        activity.startActivity(reportIntent)

        /**
         * Finish dialog
         */

        dialog?.dismiss()
    }
}
