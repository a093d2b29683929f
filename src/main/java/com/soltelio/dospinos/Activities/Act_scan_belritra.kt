package com.soltelio.dospinos.Activities

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import app.data.Article
import app.tasks.PackageScanTask
import app.ui.LocationCallbackRemover
import app.ui.LocationUpdateCallback
import app.ui.ReportProblemClickListener
import app.ui.ResumeCameraClickListener
import app.ui.ScanBelritraListener
import app.ui.HideCardAnimationListener
import app.ui.ScanHandleTask
import app.ui.ScanInitTask
import app.ui.ScratchCardSetup
import app.ui.ScratchSoundReplayer
import app.ui.ShowCardAnimationListener
import app.ui.SoundCompletionListener
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.createMessageDialogBuilder
import com.belritra.datacapture.barcode.capture.BarcodeCapture
import com.belritra.datacapture.core.source.Camera
import com.belritra.datacapture.core.source.FrameSourceState
import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.act_scan_belritra.*
import unnamed.ScanClickListener

/**
 * Scan screen: takes one location fix (or gives up after a while), then reads package codes with
 * the camera and posts each to the campaign. Every answered scan shows a scratch card that reveals
 * the prize or that there is none; closing the card resumes scanning.
 */
class Act_scan_belritra : OrientationActivity() {

    /**
     * Null until initScanner runs, so onPause, onResume, onDestroy and setScanEnabled all go
     * through ?.
     */
    var camera: Camera? = null
    lateinit var scanButton: View
    // Start of the scan window sent with the next code (PackageScanTask's startDate).
    var lastScanTime: Long = 0
    var isCardShowing = false
    // Set once enough of the card is scratched; a tap on the card then closes it.
    var isCardScratched = false
    var scratchPlayer: MediaPlayer? = null
    lateinit var progressDialog: ProgressDialog
    lateinit var locationClient: FusedLocationProviderClient
    lateinit var locationCallback: LocationUpdateCallback
    private lateinit var locationTimeout: LocationCallbackRemover
    private val handler = Handler(Looper.getMainLooper())
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Overwritten by every read, so handleScan posts only the latest code.
     */
    private var scannedCode = ""
    // Whether the scan being answered won (PackageScanTask's setScanning).
    private var scanning = false
    private var prize: Article? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_scan_belritra)

        progressDialog = ProgressDialog(this)
        scanButton = scan_btn_scan
        // Off until the scanner is set up.
        scanButton.isEnabled = false

        scan_card_btn_ok.setOnClickListener(ScanClickListener(0, this))
        scan_txt_prizes.setOnClickListener(ScanClickListener(1, this))
        scan_img_close.setOnClickListener(ScanClickListener(2, this))
        scan_txt_report.setOnClickListener(ScanClickListener(3, this))
        scan_card_frame.setOnClickListener(ScanClickListener(4, this))

        // The sound restarts with every new stroke on the card.
        scan_card_view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) playScratchSound()
            // Returning false leaves the touch to the card view, so the stroke still scratches.
            false
        }
        scan_card_view.setOnRevealListener {
            isCardScratched = true
            // Only a winning card vibrates; a card without a prize reveals silently.
            if (scanning) AppHelper.vibrateDevice(this)
        }

        // One fix is enough; without one in time the scan starts anyway with 0,0.
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = LocationUpdateCallback(this)
        locationTimeout = LocationCallbackRemover(this, locationCallback)
        locationClient.requestLocationUpdates(
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
            locationCallback, Looper.getMainLooper()
        )
        // 10 s from now, unless setLocation removes it first.
        handler.postDelayed(locationTimeout, LOCATION_TIMEOUT)
    }

    override fun onPause() {
        super.onPause()
        // The camera is off while paused; onResume decides whether it comes back.
        camera?.switchToDesiredState(FrameSourceState.OFF, null)
    }

    override fun onResume() {
        super.onResume()
        // Back from the report screen or the background: scanning goes on unless a card or a
        // request is still open.
        if (camera != null && scan_card_layout.visibility != View.VISIBLE && !progressDialog.isShowing)
            // Called with no dialog, the same way the error dialog's OK button calls it.
            ResumeCameraClickListener(this).onClick(null, 0)
    }

    override fun onDestroy() {
        // Drops the pending timeout, ScanInitTask and ScratchCardSetup so none runs on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null)
        // Without this, updates keep reaching the callback after the screen is gone.
        locationClient.removeLocationUpdates(locationCallback)
        camera?.switchToDesiredState(FrameSourceState.OFF, null)
        // Nulled after release so the player is not started again.
        scratchPlayer?.release()
        scratchPlayer = null
        super.onDestroy()
    }

    fun setLocation(lat: Double, lon: Double) {
        latitude = lat
        longitude = lon
        // Once a fix is in, the timeout must not fire as well.
        handler.removeCallbacks(locationTimeout)
        startScan()
    }

    fun startScan() {
        // Posted to the main looper, so set-up runs after the current callback returns.
        handler.post(ScanInitTask(this))
    }

    fun initScanner() {
        camera = Camera.getDefaultCamera()
        BarcodeCapture.forCamera(camera!!).setListener { _, data ->
            scannedCode = data
            // The capture listener's thread is not relied on; handling always goes through
            // runOnUiThread.
            runOnUiThread(ScanHandleTask(this))
        }
        // The first scan window opens when the scanner is ready, not when the screen opened.
        lastScanTime = System.currentTimeMillis()
        setScanEnabled(true)
    }

    fun handleScan() {
        // The camera stays off until the answer is dealt with.
        setScanEnabled(false)
        progressDialog.show()
        // The scan window, code and position (0,0 if no fix came) go out together.
        PackageScanTask(this, scannedCode, lastScanTime, latitude, longitude, ScanBelritraListener(this)).execute()
    }

    fun setScanEnabled(enabled: Boolean) {
        // With no camera yet, only the button changes.
        camera?.switchToDesiredState(if (enabled) FrameSourceState.ON else FrameSourceState.OFF, null)
        scanButton.isEnabled = enabled
    }

    fun setScanning(won: Boolean) {
        scanning = won
    }

    fun setPrize(prize: Article?) {
        this.prize = prize
    }

    fun showError(message: String) {
        createMessageDialogBuilder(this, message)
            .setPositiveButton(R.string.ok, ResumeCameraClickListener(this))
            .setNegativeButton(R.string.report_problem, ReportProblemClickListener(this))
            .show()
    }

    fun showResult(hasWon: Boolean) {
        // Under the cover: the prize, or word that there is none this time.
        val won = prize.takeIf { hasWon }
        scan_card_txt_prize.text = won?.title ?: getString(R.string.scan_no_prize)
        Glide.with(this).load(won?.url).into(scan_card_img_prize)
        // Card set-up is posted, so it runs after the text and image above are set.
        handler.post(ScratchCardSetup(this))
    }

    fun showScratchCard() {
        // A new card must be scratched again before a tap can close it.
        isCardScratched = false
        val show = AlphaAnimation(0f, 1f)
        show.duration = CARD_ANIMATION
        show.setAnimationListener(ShowCardAnimationListener(this))
        scan_card_layout.startAnimation(show)
    }

    fun hideScratchCard() {
        // Hiding a card that is not shown does nothing, so no second fade starts.
        if (scan_card_layout.visibility != View.VISIBLE) return
        val hide = AlphaAnimation(1f, 0f)
        hide.duration = CARD_ANIMATION
        hide.setAnimationListener(HideCardAnimationListener(this))
        scan_card_layout.startAnimation(hide)
    }

    /**
     * Plays from the start of each stroke; with no player, nothing plays.
     */
    private fun playScratchSound() {
        ScratchSoundReplayer(this).run()
        scratchPlayer?.setOnCompletionListener(SoundCompletionListener(this))
        scratchPlayer?.start()
    }

    /**
     * Only stores the player; playScratchSound starts it and onDestroy releases it.
     */
    fun releaseScratchPlayer(player: MediaPlayer?) {
        scratchPlayer = player
    }

    companion object {
        /**
         * 10000 ms, so scanning starts after 10 s at most without a fix.
         */
        const val LOCATION_TIMEOUT = 10000L
        /**
         * 300 ms, used for both the fade in and the fade out of the card.
         */
        const val CARD_ANIMATION = 300L
    }
}
