/*
 * Replaces the scan screen's scratch sound player with a fresh one for R.raw.scratch.
 */
package app.ui

import android.media.MediaPlayer
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.soltelio.dospinos.R

class ScratchSoundReplayer(val activity: Act_scan_belritra) : Runnable {

    override fun run() {

        /**
         * Reset the scratch sound player
         */

        activity.scratchPlayer?.stop()
        activity.scratchPlayer?.release()
        // MediaPlayer.create returns null on failure, leaving scratchPlayer null.
        activity.scratchPlayer = MediaPlayer.create(activity.applicationContext, R.raw.scratch)
    }
}
