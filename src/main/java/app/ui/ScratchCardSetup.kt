/*
 * Runnable that readies the scratch card on the scan screen. It paints the scratchable layout
 * scratch_grey, then asks the activity to show the card.
 */
package app.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.jackpocket.scratchoff.views.ScratchableRelativeLayout
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.soltelio.dospinos.R

class ScratchCardSetup(val activity: Act_scan_belritra) : Runnable {

    override fun run() {

        /**
         * Show the scratch card
         */

        val scratchCard = activity.findViewById<View>(R.id.scan_card_view) as ScratchableRelativeLayout

        // Color is set before showScratchCard, so the card appears already grey.
        scratchCard.setBackgroundColor(
            ContextCompat.getColor(
                activity.applicationContext,
                R.color.scratch_grey
            )
        )

        activity.showScratchCard()
    }
}
