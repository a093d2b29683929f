/*
 * On click, opens the tip detail screen from the host adapter's activity, passing the bound tip
 * under the "tip" extra key.
 */
package app.adapters

import android.content.Intent
import android.view.View
import com.soltelio.dospinos.Activities.Acts_details.Act_tip
import com.soltelio.dospinos.Data.Tip

class TipClickListener(val host: TipAdapter, val tip: Tip) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(host.activity, Act_tip::class.java)
        intent.putExtra("tip", tip)
        host.activity.startActivity(intent)
    }
}
