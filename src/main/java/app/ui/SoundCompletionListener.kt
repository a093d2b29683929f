/*
 * When a sound finishes, stops and releases that player, then passes null to the scan screen's
 * releaseScratchPlayer.
 */
package app.ui

import android.media.MediaPlayer
import com.soltelio.dospinos.Activities.Act_scan_belritra

class SoundCompletionListener(val activity: Act_scan_belritra) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(player: MediaPlayer) {

        /**
         * Stop sound and reset player
         */

        player.stop()
        player.release()
        activity.releaseScratchPlayer(null)
    }
}
