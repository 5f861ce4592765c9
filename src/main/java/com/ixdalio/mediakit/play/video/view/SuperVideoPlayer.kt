/*
 * Plays one video at a time through a MediaPlayer drawn on a SurfaceView, with an inflated control
 * layer on top. playCourseVideo releases any old player, builds a new one and prepares it
 * asynchronously. Once prepared, it seeks, starts and begins a half-second ticker that moves the
 * seek bar and time text, stores the resume point in MediaKit and reports progress to the
 * callback. Inside the view, positions are milliseconds. The host must forward onPause, onResume
 * and onDestroy; onDestroy releases the player and records where it stopped.
 */
package com.ixdalio.mediakit.play.video.view

import android.content.Context
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.ixdalio.mediakit.MediaKit
import com.ixdalio.qx.R
import java.util.Locale
import kotlin.math.abs

/**
 * A video view around the platform's MediaPlayer, with its controls: play/pause, a seek bar, the
 * time, speed, full screen and picture-in-picture. Positions given to and reported by it are in
 * seconds.
 */
class SuperVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs), SurfaceHolder.Callback {

    /**
     * What the screen hosting the player is told. The last three have empty defaults.
     */
    interface VideoPlayCallback {
        fun onSwitchPageType()
        fun onPlayFinish()
        fun onFileNotFound()
        fun onNetDisconnect()
        fun onPlayBegin()
        fun onProgress(duration: Int, progress: Int)
        fun onBack()
        fun onMediaControllerShow() {}
        fun onMediaControllerHide() {}
        fun onSwitchPip() {}
    }

    private val surfaceView = SurfaceView(context)
    private val controller: View
    private val titleView: TextView
    private val playButton: ImageView
    private val seekBar: SeekBar
    private val timeView: TextView
    private val speedView: TextView
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every TICK_MS until removed; goOnPlay removes pending posts before
     * posting, so a repeated tap doesn't start a second chain.
     */
    private val ticker = object : Runnable {
        override fun run() {
            tick()
            handler.postDelayed(this, TICK_MS)
        }
    }

    private var callback: VideoPlayCallback? = null
    private var player: MediaPlayer? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var url = ""
    /**
     * The controls act only once this is true; the prepared listener sets it and release clears
     * it.
     */
    private var prepared = false
    /**
     * Set at completion so that release doesn't store the end position as a resume point.
     */
    private var finished = false
    /**
     * Set only when onPause stopped a playing video, so onResume restarts that case and never a
     * video the user paused.
     */
    private var pausedByHost = false
    private var touchBackForward = true
    private var limitForward = false
    /** The furthest point played so far, in ms; a first viewing may not seek beyond it. */
    private var furthest = 0
    private var speedIndex = 0
    /**
     * The x of the last touch-down, compared at touch-up to tell a tap from a swipe.
     */
    private var downX = 0f

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(this)
        // Inflated without attaching and added after the surface, so the controls draw above the
        // video.
        controller = LayoutInflater.from(context).inflate(R.layout.mediakit_super_video_player, this, false)
        addView(controller)
        titleView = controller.findViewById(R.id.mk_title)
        playButton = controller.findViewById(R.id.mk_play)
        seekBar = controller.findViewById(R.id.mk_seek)
        timeView = controller.findViewById(R.id.mk_time)
        speedView = controller.findViewById(R.id.mk_speed)
        playButton.setOnClickListener {
            if (player?.isPlaying == true) pausePlay(true) else goOnPlay()
        }
        controller.findViewById<View>(R.id.mk_full).setOnClickListener { callback?.onSwitchPageType() }
        controller.findViewById<View>(R.id.mk_pip).setOnClickListener { callback?.onSwitchPip() }
        speedView.setOnClickListener { nextSpeed() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Seeks only when the drag ends, not at each step; the bar's range is the duration in
            // ms, set once the player is prepared.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekTo(seekBar.progress)
            }
        })
    }

    fun setVideoPlayCallback(callback: VideoPlayCallback) {
        this.callback = callback
    }

    /** Whether a sideways swipe over the video seeks back or forward. */
    fun enableTouchBackForward(enable: Boolean) {
        touchBackForward = enable
    }

    /** Whether the speed control shows. */
    fun enablePlaySpeed(enable: Boolean) {
        speedView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Marks the next video as watched for the first time (or not): a first viewing can't be
     * sought beyond the furthest point played.
     */
    @JvmOverloads
    fun firstPlay(first: Boolean = true) {
        limitForward = first
    }

    /**
     * Plays [url] from [position] seconds, sending [headers] with the request. A video asked to
     * play from its start resumes where it was left in this run, when the settings say so.
     */
    fun playCourseVideo(url: String, position: Int, title: String?, headers: HashMap<String, String>) {
        // Stores where the previous video stopped and frees its player before this one starts.
        release()
        this.url = url
        titleView.text = title ?: ""
        // Converts seconds to ms, e.g. position 90 gives 90000. Only 0 falls back to the
        // remembered point, so an explicit start always wins.
        var start = position * 1000
        if (start == 0 && MediaKit.isRememberProgress(context)) start = MediaKit.recordedProgress(url)
        // Seeding furthest with the start lets a first viewing seek anywhere up to where it began,
        // e.g. a resume point of 120000 ms.
        furthest = start
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener {
            prepared = true
            // The seek bar works in ms, matching currentPosition and seekTo.
            seekBar.max = it.duration
            if (start > 0) it.seekTo(start)
            it.start()
            handler.post(ticker)
            showPlaying()
            callback?.onPlayBegin()
        }
        mediaPlayer.setOnCompletionListener {
            finished = true
            handler.removeCallbacks(ticker)
            // A finished video forgets its resume point, so the next start from 0 plays from the
            // beginning.
            MediaKit.removeProgress(url)
            // Reports full progress, since the last tick may have come up to half a second before
            // the end.
            callback?.onProgress(it.duration / 1000, it.duration / 1000)
            showPlaying()
            callback?.onPlayFinish()
        }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            release()
            failed()
            // Returning true marks the error as handled, so the completion listener isn't called
            // as well.
            true
        }
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers)
            // The surface may not exist yet; in that case surfaceCreated attaches it later.
            surfaceHolder?.let { mediaPlayer.setDisplay(it) }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // setDataSource can throw for a bad URI; this does the same cleanup and failure report
            // as the error listener.
            release()
            failed()
        }
    }

    /** Plays on after a pause. */
    fun goOnPlay() {
        val mediaPlayer = player ?: return
        // Does nothing before preparation, because the prepared listener starts playback itself.
        if (!prepared) return
        finished = false
        mediaPlayer.start()
        handler.removeCallbacks(ticker)
        handler.post(ticker)
        showPlaying()
    }

    /** Pauses; with [showController] the controls are shown too. */
    fun pausePlay(showController: Boolean) {
        val mediaPlayer = player ?: return
        if (!prepared) return
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        handler.removeCallbacks(ticker)
        // One last tick makes the bar, time and stored progress show the exact pause point.
        tick()
        showPlaying()
        if (showController) showController(true)
    }

    fun onResume() {
        if (pausedByHost) {
            pausedByHost = false
            goOnPlay()
        }
    }

    fun onPause() {
        // Only a video that is actually playing is marked.
        if (player?.isPlaying == true) {
            pausedByHost = true
            pausePlay(false)
        }
    }

    fun onDestroy() {
        release()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Kept so that a player created later gets this surface in playCourseVideo.
        surfaceHolder = holder
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // Detaches the player from a surface that is going away.
        player?.setDisplay(null)
    }

    /**
     * Never intercepts, so the control buttons get their own touches; touches they don't take fall
     * through to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    /** A tap shows or hides the controls; a sideways swipe seeks, when allowed. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // A move shorter than the touch slop counts as a tap and toggles the controls.
                if (abs(dx) < ViewConfiguration.get(context).scaledTouchSlop) {
                    showController(controller.visibility != View.VISIBLE)
                } else if (touchBackForward && prepared && width > 0) {
                    // A swipe across the full width moves 90 s. For example, a 270 px swipe on a
                    // 1080 px view moves 22500 ms forward, and a leftward swipe moves back; seekTo
                    // clamps the result.
                    player?.let { seekTo(it.currentPosition + (dx / width * SWIPE_RANGE_MS).toInt()) }
                }
            }
        }
        // Consuming ACTION_DOWN is needed to receive the matching ACTION_UP.
        return true
    }

    private fun tick() {
        val mediaPlayer = player ?: return
        if (!prepared) return
        val position = mediaPlayer.currentPosition
        // furthest only grows, and only from playback; a seek never raises it.
        if (position > furthest) furthest = position
        seekBar.progress = position
        // For example, 75500 ms of 600000 ms shows 01:15/10:00.
        timeView.text = "${time(position)}/${time(mediaPlayer.duration)}"
        // Storing on every tick keeps the resume point at most one tick behind.
        MediaKit.recordProgress(url, position)
        // The callback gets whole seconds, truncated.
        callback?.onProgress(mediaPlayer.duration / 1000, position / 1000)
    }

    private fun seekTo(target: Int) {
        val mediaPlayer = player ?: return
        if (!prepared) return
        // For example, a target of -5000 becomes 0, and a target past the end becomes the
        // duration.
        var to = target.coerceIn(0, mediaPlayer.duration)
        // On a first viewing, a target beyond furthest is pulled back to it and a toast explains
        // why; seeking backwards is not limited.
        if (limitForward && to > furthest) {
            to = furthest
            Toast.makeText(context, R.string.mk_first_play_no_forward, Toast.LENGTH_SHORT).show()
        }
        mediaPlayer.seekTo(to)
        seekBar.progress = to
    }

    private fun nextSpeed() {
        val mediaPlayer = player ?: return
        // Setting the playback speed needs API 23; below that the tap does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // Cycles 1.0, 1.25, 1.5, 2.0 and back to 1.0.
        speedIndex = (speedIndex + 1) % SPEEDS.size
        mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(SPEEDS[speedIndex])
        // Locale.US keeps a dot as the decimal separator, e.g. 1.25X.
        speedView.text = String.format(Locale.US, "%.2fX", SPEEDS[speedIndex])
    }

    private fun showController(show: Boolean) {
        controller.visibility = if (show) View.VISIBLE else View.GONE
        if (show) callback?.onMediaControllerShow() else callback?.onMediaControllerHide()
    }

    private fun showPlaying() {
        playButton.setImageResource(if (player?.isPlaying == true) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    /** Without a network the video can't load; otherwise the file itself is at fault. */
    private fun failed() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as disconnected.
        @Suppress("DEPRECATION")
        if (manager.activeNetworkInfo?.isConnected != true) callback?.onNetDisconnect() else callback?.onFileNotFound()
    }

    private fun release() {
        handler.removeCallbacks(ticker)
        player?.let {
            // Saves a resume point only for a video that has started, hasn't finished and is past
            // 0.
            if (prepared && !finished && it.currentPosition > 0) MediaKit.recordProgress(url, it.currentPosition)
            it.release()
        }
        // Clearing these makes every control method return early until a new video is prepared.
        player = null
        prepared = false
        finished = false
        showPlaying()
    }

    private fun time(ms: Int): String {
        // Minutes are not wrapped into hours: 3725000 ms shows 62:05.
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    companion object {
        private const val TICK_MS = 500L
        /**
         * Milliseconds moved by a swipe across the full width.
         */
        private const val SWIPE_RANGE_MS = 90_000
        private val SPEEDS = floatArrayOf(1.0f, 1.25f, 1.5f, 2.0f)
    }
}
