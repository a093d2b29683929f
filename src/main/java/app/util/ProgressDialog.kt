/*
 * Shows a non-cancelable, untitled dialog with a white progress wheel on a transparent window
 * background.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.soltelio.dospinos.R
import com.pnikosis.materialishprogress.ProgressWheel

class ProgressDialog(context: Context) : Dialog(context) {

    var progressWheel: ProgressWheel? = null

    init {
        // The no-title feature has to be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.p_dialog_material)
        setCancelable(false)
        findViewById<TextView>(R.id.material_pdialog_txt)
        progressWheel = findViewById(R.id.material_pdialog_pbar)
        progressWheel?.setBarColor(Color.WHITE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = progressWheel?.layoutParams as LinearLayout.LayoutParams
        // Both sides are 1.8 times the padding_mmlarge dimension, truncated to an int; for
        // example, 40 px gives 72 px.
        lp.width = (this.context.resources.getDimensionPixelOffset(R.dimen.padding_mmlarge) * 1.8).toInt()
        lp.height = (this.context.resources.getDimensionPixelOffset(R.dimen.padding_mmlarge) * 1.8).toInt()
    }
}
