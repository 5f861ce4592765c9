/*
 * Shows one course with a video player on top and tabbed fragments below. Users can watch free
 * previews before buying and every section after buying. getCourseInfo loads the course into
 * `course`, and updateView builds the pager and tabs. Cover taps, replay taps, chapter-list picks
 * and finished videos go through playFreeVideo, playVideo or playNextVideo. These flatten the
 * chapters into `freeVideos` and `videos` and pick an entry by `freeIndex` or `videoIndex`. For a
 * bought course, each section's real URL is fetched first. Player progress callbacks then drive
 * face-verification pauses and periodic study-time submissions. Progress is saved to the server
 * and the local database on pause, on a section switch and when a video ends, and portrait,
 * landscape and picture-in-picture each rearrange the layout.
 */
package com.ixdalio.rx.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ixdalio.loading.hideLoading
import com.ixdalio.loading.listPageLoading
import com.ixdalio.mediakit.play.video.view.SuperVideoPlayer
import com.ixdalio.qx.R
import com.ixdalio.rx.RxApplication
import com.ixdalio.rx.entity.CourseRecord
import com.ixdalio.rx.extensions.display
import com.ixdalio.rx.extensions.hideBar
import com.ixdalio.rx.extensions.showBar
import com.ixdalio.rx.face.FaceAuthorizeActivity
import com.ixdalio.rx.face.FaceKit
import com.ixdalio.rx.fragment.TaoCourseChapterFragment
import com.ixdalio.rx.fragment.TaoCourseDescFragment
import com.ixdalio.rx.fragment.TaoCoursePackageFragment
import com.ixdalio.rx.helper.RxDbHelp
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.app.ApiApp
import com.ixdalio.rx.network.comment.ApiComment
import com.ixdalio.rx.network.course.ApiCourse
import com.ixdalio.rx.network.course.CourseInfoModel
import com.ixdalio.rx.network.course.SectionInfoModel
import com.ixdalio.rx.payment.Payment
import com.ixdalio.rx.rongxueanalytics.RXAnalyties
import com.ixdalio.rx.utils.TimeUtils
import com.ixdalio.rx.utils.ToastUtils
import com.ixdalio.rx.utils.UserManager
import com.githang.statusbar.StatusBarCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jallevo.app.rx.base.image.BaseImage
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_tao_course_info.*

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.math.max
import kotlin.math.round

import q.rorbin.badgeview.QBadgeView

/**
 * 课程信息
 */
class TaoCourseInfoActivity : AppCompatActivity(), TaoCourseChapterFragment.OnListFragmentInteractionListener, SuperVideoPlayer.VideoPlayCallback {
    /**
     * Kept from onPrepareOptionsMenu so that switchScreen can hide every toolbar item in landscape
     * and show them again in portrait; stays null until the menu is first prepared.
     */
    private var currentMenu: Menu? = null
    /**
     * Null until getCourseInfo succeeds, and most click handlers do nothing while it is null. Its
     * isBuy flag decides between the free-preview path and the full, progress-saving path.
     */
    private var course: CourseInfoModel.CourseModel? = null
    /**
     * Drives the favorite icon in onPrepareOptionsMenu. It is seeded from the course in updateView
     * and flipped only after a favor add or remove call succeeds.
     */
    private var isFavor: Boolean = false
    /**
     * Assigned from the intent in onCreate before the first getCourseInfo call; every course API
     * call and record lookup uses it.
     */
    private lateinit var courseId: String
    /**
     * Local database record last read by getRecord or created in saveRecord. The same object is
     * overwritten and saved again on later saves.
     */
    private var courseRecord: CourseRecord? = null
    /**
     * Built in updateView each time the course loads. The play methods reach into its fragment at
     * index 1 to highlight the current section, and commitComment uses the one at index 0.
     */
    private lateinit var pageAdapter: PageAdapter
    /**
     * Built once by rebuildVideoData, and null means not built yet. It holds the course preview
     * (if any) followed by every section marked free.
     */
    private var freeVideos: MutableList<Video>? = null
    /**
     * Every section of every chapter in chapter order, built together with freeVideos; videoIndex
     * points into it.
     */
    private var videos: MutableList<Video>? = null
    /**
     * Index in freeVideos of the free video last chosen. -1 means none, so the next sequential
     * getFreeVideo call starts at entry 0.
     */
    private var freeIndex = -1
    /**
     * Index in videos of the section playing. -1 means none; -2 is set by the replay button so
     * getVideo ignores the saved record and starts at the first section.
     */
    private var videoIndex = -1
    /**
     * Last duration reported by onProgress. saveRecord multiplies it by 1000 for getShortTimeStr,
     * so it is treated as seconds.
     */
    private var videoDuration = 0
    /**
     * Last playback position reported by onProgress, in the same unit as videoDuration. saveRecord
     * skips any value below 1.
     */
    private var playProcess = 0
    /**
     * Set only by onPlayFinish and notified by saveProgress's callbacks; it clears itself after
     * one success or failure.
     */
    private var onSaveProgressListener: OnSaveProgressListener? = null
    /**
     * The intent's "from" extra, URL-encoded as UTF-8, or empty when absent; it is passed to the
     * course info request.
     */
    private lateinit var from: String
    /**
     * True while the portrait layout is applied. The back button and the toolbar navigation both
     * use it to decide between leaving the page and leaving landscape.
     */
    private var portrait = true
    /**
     * Used by switchScreen: 2 seconds after returning to portrait it releases the orientation
     * lock, so the sensor can rotate the screen again.
     */
    private val screenHandler = Handler { msg ->
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        true
    }
    /**
     * Empty when the intent has no "package_id". It is sent with progress saves, record lookups,
     * study-status submissions and face verification.
     */
    private var packageId = ""
    /**
     * Formats startTime for saveProgress.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Start of the viewing stretch being reported. It is reset on every play, set on resume only
     * if null, and cleared after a save succeeds. checkSubmitStudyStatus waits until 30 s have
     * passed since it.
     */
    private var startTime: Date? = null
    /**
     * Section most recently passed to playWithRealUrl, set before its info request returns.
     * Study-status submissions and face verification both use it.
     */
    private var currentSectionId = ""
    /**
     * Last computed study time (progress minus beginPlayProgress), kept so that the same value is
     * never considered twice in a row.
     */
    private var submitStudyTime = 0
    /**
     * Position playback started from in the current section, set when the real URL arrives; study
     * time is counted from it.
     */
    private var beginPlayProgress = 0
    /**
     * Positions of the current section at which playback must stop for face verification. It is
     * replaced on each section load, and a position is removed once verified.
     */
    private var faceVerifyPositionInfo: FaceVerifyPositionInfo? = null
    /**
     * True from the moment a verification dialog opens until a successful result comes back; while
     * true, onProgress does no further face checks.
     */
    private var checkingFace = false
    /**
     * Set once the server rejects a study-status submission. After that no further submissions are
     * made while this activity lives.
     */
    private var limitPlay = false

    lateinit var badgeView: QBadgeView

    /**
     * The activity itself, assigned in onCreate; listeners and dialogs use it as their context.
     */
    private lateinit var context: Context

    /**
     * The three Int codes are what getFreeVideo returns instead of a Video, in an Any, so callers
     * test the result's type and then the code.
     */
    companion object {
        private const val TAG = "TaoCourseInfoActivity"
        private const val NO_PREVIEW_AND_FREE_VIDEO = 0
        private const val FREE_VIDEO_ALL_PLAYED = 1
        private const val FREE_VIDEO_URL_NULL = 2
    }

    /**
     * Sets up the toolbar, locks portrait and shows the list loading view. It reads the extras,
     * disables touch seeking and speed change, requests the course, and then wires the comment
     * bar, buy, cover and replay controls.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tao_course_info)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.course_info_back)

        }
        context = this@TaoCourseInfoActivity

        // Starts locked to portrait; the lock is lifted later by screenHandler after a
        // switchScreen to portrait, or by onPlayBegin.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setPortraitView()
        toolbar.setNavigationOnClickListener {
            // Same rule as onKeyDown: in portrait the arrow leaves the page, but in landscape, or
            // while landscape is requested, it only switches back to portrait.
            if (portrait && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                onBackPressed()
            } else {
                switchScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }
        // The loading view stays until one of getCourseInfo's callbacks hides it.
        root.listPageLoading()
        // The intent must carry "course_id". A missing extra cannot be assigned to this non-null
        // String and throws here.
        courseId = intent.getStringExtra("course_id")
        packageId = intent.getStringExtra("package_id") ?: ""
        try {
            from = if (intent.hasExtra("from")) {
                URLEncoder.encode(intent.getStringExtra("from"), "utf-8")
            } else ""
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        video_view.enableTouchBackForward(false)

        video_view.enablePlaySpeed(false)
        video_view.firstPlay()

        getCourseInfo()

//评论
        comment_text.setBackListener {
            // A back press in an empty comment box drops focus, and the focus listener below then
            // restores the normal bottom bar.
            if (comment_text.text.isNullOrBlank()) {
                comment_text.clearFocus()
            }
        }
        // Losing focus reverses the comment tool's click handler. The input and send button are
        // hidden, and the buy button comes back only when the course is not bought.
        comment_text.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                comment_text.visibility = View.GONE
                comment_btn.visibility = View.INVISIBLE
                buy_button.visibility = if (course?.isBuy == true) View.GONE else View.VISIBLE
                comment_tool_layout.visibility = View.VISIBLE
            }
        }
        // Any touch on the page clears and empties the comment box and hides the keyboard.
        // Returning false lets the touch continue to the views below.
        root.setOnTouchListener { v, event ->
            comment_text.clearFocus()
            comment_text.setText("")
            hideSoftInput()
            false
        }
        badgeView = QBadgeView(context)
        badgeView.setBadgeBackgroundColor(resources.getColor(R.color.color_B4B4B4))
        badgeView.setBadgeGravity(Gravity.END or Gravity.TOP)
        badgeView.setBadgeTextSize(9f, true)
        // Swaps the bottom bar into editing mode: input and send button shown and focused,
        // keyboard raised, buy button and comment tool hidden.
        comment_tool_layout.setOnClickListener {
            comment_text.visibility = View.VISIBLE
            comment_btn.visibility = View.VISIBLE
            comment_text.requestFocus()
            showSoftInput()
            buy_button.visibility = View.INVISIBLE
            comment_tool_layout.visibility = View.GONE
        }
        comment_btn.setOnClickListener {
            RXAnalyties.onEvent(this, it, "ADD_COMMENT")
            val commentText = comment_text.text.toString()
            // Blank text shows an error on the field. When not logged in, the tap does nothing
            // further and no comment is sent.
            if (commentText.isBlank()) {
                comment_text.error = "评论内容不能为空"
                return@setOnClickListener
            }
            if (UserManager.isLogin(context)) {
                val loginName = UserManager.getLoginName(context)
                commitComment(courseId, commentText, loginName, UserManager.getNickName(context))
                hideSoftInput()
            }
        }

        buy_button.setOnClickListener {
            RXAnalyties.onEvent(context as Activity, it, "ADD_ORDER")
            if (UserManager.isLogin(context)) {
                // 需付费时下单，否则添加0元商品
                if (course == null || course!!.isShowBuy) {
                    val loginName = UserManager.getLoginName(context)
                    Payment.courseOrder(this, loginName, courseId)
                } else {
                    addFreeGoods()
                }

            }
        }
        cover_layout.setOnClickListener {
            course?.let {
                // Packages with no preview, and packages already bought, are not played from the
                // cover.
                if (it.type == "package" && (it.preview.isNullOrEmpty() || it.isBuy)) return@let

                // Not bought plays the next free video in sequence. Bought resumes the course from
                // its saved record through playVideo with no section given.
                if (!it.isBuy)
                    playFreeVideo()
                else
                    playVideo(it.id)
            }
        }
        replay_btn.setOnClickListener {
            course?.let {
                if (!it.isBuy) {
                    // -1 makes getFreeVideo's increment land on 0, so the free list restarts from
                    // its first entry.
                    freeIndex = -1
                    playFreeVideo()
                } else {
                    // -2 makes getVideo skip the saved record and start from the first section.
                    videoIndex = -2
                    playVideo(it.id)
                }
            }

        }

    }

    /**
     * 添加0元商品
     */
    private fun addFreeGoods() {
        val loginName = UserManager.getLoginName(context)
        val userId = UserManager.getUserId(context)
        ApiCourse.addFreeGoods(loginName, userId, courseId, object : Network.OnResponseStringListener {
            override fun onSuccess(s: String) {
                ToastUtils.showToast(context, s)
                // Reloading the course refreshes isBuy, the buy button and the tabs after the free
                // item is added.
                getCourseInfo()
            }

            override fun onFailure(status: Int, message: String) {
                ToastUtils.showToast(context, "$status $message")
            }

            override fun onError(message: String) {
                ToastUtils.showToast(context, message)
            }

        })
    }

    /**
     * Sends the position of videos[videoIndex] to the server. It does nothing when videoIndex is
     * -1, -2 or past the end. A blank sectionId falls back to the chapter id, and a null startTime
     * is sent as the current time. With the default of 2 retries, one progress value is sent at
     * most 3 times.
     */
    private fun saveProgress(playProcess: Int, retries: Int = 2) {
        videos?.getOrNull(videoIndex)?.let {
            val sectionId = if (it.sectionId.isBlank()) it.chapterId else it.sectionId
            val loginName = UserManager.getLoginName(context)
            // Captured so that onSuccess can tell whether startTime was replaced by a newer play
            // while this request was in flight.
            val sentStartTime = startTime
            ApiCourse.saveProgress(loginName, courseId, sectionId, packageId, playProcess.toDouble(), dateFormat.format(startTime
                    ?: Date()), object : Network.OnResponseBaseListener {
                override fun onSuccess() {
                    Log.d("saveProgress", "onSuccess")
                    onSaveProgressListener?.onSaveSuccess()
                    // Clearing startTime lets onResume or the next play set a fresh start for the
                    // next save. A start set by a play since this save was sent stays.
                    if (startTime === sentStartTime) startTime = null
                }

                // Any failure first tells the listener and then sends the same progress again with
                // the same startTime, at most `retries` more times. The listener set in onPlayFinish
                // clears itself, so only the first failure is reported to it.
                override fun onFailure(status: Int, message: String) {
                    Log.d("saveProgress", "onFailure $status $message")
                    onSaveProgressListener?.onSaveFail()
                    if (retries > 0) saveProgress(playProcess, retries - 1)
                }

                override fun onError(message: String) {
                    Log.d("saveProgress", "onError $message")
                    onSaveProgressListener?.onSaveFail()
                    if (retries > 0) saveProgress(playProcess, retries - 1)
                }

            })
        }
    }

    private fun hideOverlayout() {
        cover_layout.visibility = View.GONE
        tip_layout.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Page timing for both analytics services starts here and ends in onPause.
        MobclickAgent.onPageStart("淘课详情")
        RXAnalyties.onResume(this, "淘课详情")
        video_view.onResume()
        // Only set when empty, so a stretch that has not yet been saved keeps its original start
        // across pause and resume.
        if (startTime == null) {
            startTime = Calendar.getInstance().time
        }
    }

    override fun onPause() {
        // While next_pb is visible the countdown to the next section is running. onPlayFinish has
        // already saved that video, so nothing is saved again here.
        if (next_pb.visibility != View.VISIBLE) {
            saveRecord(videoDuration, playProcess)
        }
        super.onPause()
        MobclickAgent.onPageEnd("淘课详情")
        RXAnalyties.onPuase(this, "淘课详情")
        // Leaving the page always returns to portrait before the player is paused.
        switchScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        video_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode, data=$data")
        when (requestCode) {
            10000 -> {
                // On this request code, result 176 pauses the player and reloads the course,
                // refreshing its bought state and the tabs.
                if (resultCode == 176) {
                    video_view.onPause()
                    getCourseInfo()
                }
            }
            123 -> {
                Log.d(TAG, "onActivityResult: face result")
                val authorized = resultCode == Activity.RESULT_OK
                Log.d(TAG, "onActivityResult: authorized = $authorized")
                // A failed check leaves checkingFace true, so onProgress keeps skipping face
                // checks while the dialog is reopened.
                checkingFace = !authorized
                faceVerifyPositionInfo?.let {
                    if (authorized) {
                        Log.d(TAG, "onActivityResult: ready")
                        // The verified position is dropped so the same point does not stop
                        // playback again, and then play resumes.
                        it.positionList.remove(it.currentCheckingPosition)
                        video_view.goOnPlay()
                    } else {
                        Log.d(TAG, "onActivityResult: reopen face")
                        checkingFace(it.currentCheckingPosition, true)
                    }
                }
                Log.d(TAG, "onActivityResult: face result done")
            }
        }

    }

    override fun onBackPressed() {
        RxApplication.isBack = false
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back in landscape is consumed and only returns to portrait, matching the toolbar
        // navigation.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
                && (!portrait || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            switchScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    @Suppress("DEPRECATION")
    private fun switchScreen(orientation: Int) {
        // Landscape stays locked until a later switch back to portrait. Portrait is unlocked 2 s
        // later through screenHandler.
        requestedOrientation = orientation
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            window.hideBar()
            setLandscapeView()
            currentMenu?.let {
                val size = it.size()
                if (size > 0) {
                    for (position in 0 until size) {
                        it.getItem(position).isVisible = false
                    }
                }
            }

        } else {
            currentMenu?.let {
                val size = it.size()
                if (size > 0) {
                    for (position in 0 until size) {
                        it.getItem(position).isVisible = true
                    }
                }
            }
            window.showBar()
            setPortraitView()
            // Removing pending messages first means repeated switches keep only the latest
            // 2-second unlock.
            screenHandler.removeMessages(0)
            screenHandler.sendEmptyMessageDelayed(0, 2000)
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun setPortraitView() {
        portrait = true
        container.visibility = View.VISIBLE
        bootom_layout.visibility = View.VISIBLE
        // While the expired notice is shown, the bottom bar stays hidden even in portrait.
        if (expiried_ll.visibility == View.VISIBLE) {
            bootom_layout.visibility = View.GONE
        }
        val params = video_layout.layoutParams as AppBarLayout.LayoutParams

        params.width = display().widthPixels
        // The player gets a 16:9 box at full width; for example, a 1080-pixel width gives 1080 * 9
        // / 16 = 607 pixels with integer division.
        params.height = display().widthPixels * 9 / 16

        Log.i("====", params.height.toString() + " " + params.width)
        // With SCROLL plus EXIT_UNTIL_COLLAPSED the player scrolls away with the content in
        // portrait.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED

        video_layout.layoutParams = params
    }

    private fun setLandscapeView() {
        portrait = false
        container.visibility = View.GONE
        bootom_layout.visibility = View.GONE
        val params = video_layout.layoutParams as AppBarLayout.LayoutParams
        // The player fills the whole display, and the tab container and bottom bar are hidden.
        params.width = display().widthPixels
        params.height = display().heightPixels

        // Without SCROLL the app bar does not scroll, so the full-screen player stays in place.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED

        video_layout.layoutParams = params
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.i("==========", newConfig.orientation.toString())
        // Rotations made by the sensor while the orientation is unlocked reach here. They apply
        // the matching layout and bars without changing requestedOrientation.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                window.showBar()
                setPortraitView()
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.hideBar()
                setLandscapeView()
            }
            else -> {
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Called by the chapter list. For a course not bought, free sections play from the free list,
     * and every other section opens the join-course dialog.
     */
    override fun onListFragmentInteraction(chapter: CourseInfoModel.ChapterModel, section: CourseInfoModel.SectionModel) {
        course?.let {
            if (!it.isBuy) {
                if (section.isFreePlay) {
                    playFreeVideo(chapter.id, section.id)
                    app_bar.setExpanded(true)
                } else {
                    unBuyPlayTips()
                }
            } else {
                // The section being left is saved before switching. firstPlay is set here, so
                // playVideo is told not to set it again.
                saveRecord(videoDuration, playProcess)
                video_view.firstPlay(section.studyStatus != "已学完")
                playVideo(it.id, chapter.id, section.id, section.video
                        ?: "", if (section.studyStatus == "已学完") 0.0 else section.studyTime, false)
                app_bar.setExpanded(true)

                if (FaceAuthorizeActivity.is_authorized) {
                    FaceAuthorizeActivity.is_authorized = false
                }
            }

        }
    }

    /**
     * Saves only for a bought course with a position of at least 1. The server save goes first;
     * the local record is written only when videos[videoIndex] exists.
     */
    private fun saveRecord(videoDuration: Int, playProcess: Int) {
        if (playProcess < 1) return
        course?.let {
            if (!it.isBuy) return
            saveProgress(playProcess)

            if (courseRecord == null) {
                courseRecord = CourseRecord()
            }

            videos?.let { videos ->
                if (videos.size <= 0) return
                val video = videos.getOrNull(videoIndex) ?: return
                courseRecord?.let { record ->
                    record.courseId = it.id
                    record.courseName = it.name
                    record.courseLogo = it.imageUrl
                    record.packageId = packageId
                    record.chapterId = video.chapterId
                    record.sectionId = video.sectionId

                    record.courseLength = TimeUtils.getShortTimeStr(videoDuration.toLong() * 1000)

                    record.playPosition = playProcess.toFloat()

                    // The 5 added units let a nearly finished video count as complete. For
                    // example, 100 of 300 gives round(105 / 300 * 100) = 35%, and 295 of 300 gives
                    // 100%, which also resets playPosition to 0. A duration of 0 divides to
                    // infinity and is capped to 100 as well.
                    var progress = round(((playProcess.toFloat() + 5) / videoDuration.toFloat()) * 100).toInt()
                    if (progress >= 100) {
                        record.playPosition = 0f//播放完成之后再进入时从头开始播放
                        progress = 100
                    }
                    if (progress < 0) progress = 0

                    // Once a record reads "100%" it keeps that value even when a later viewing
                    // stops earlier.
                    if ("100%" == record.playProgress) {
                        record.playProgress = "100%"
                    } else {

                        record.playProgress = "$progress%"
                    }
                    record.create_time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                    RxDbHelp.getHelper(context).save(record)
                }
            }
        }

    }

    /**
     * With no ids it plays the next free video in sequence; with a chapter and section it plays
     * that one. Free videos always start at position 0, and no progress is saved for them.
     */
    private fun playFreeVideo(chapterId: String = "", sectionId: String = "") {
        val result = getFreeVideo(chapterId, sectionId)
        if (result is Video) {
            hideOverlayout()
            course?.let {
                if (!it.isBuy) {
                    if (!result.isFreePlay) {
                        unBuyPlayTips()
                        return
                    }
                }
            }
            // The chapter tab, when present, is always at index 1, and it is told which section to
            // highlight.
            if (pageAdapter.fragments.size > 1 && pageAdapter.fragments[1] is TaoCourseChapterFragment) {
                (pageAdapter.fragments[1] as TaoCourseChapterFragment).updateCurrentItem(result.chapterId, result.sectionId)
            }
            val header = HashMap<String, String>()
            header.put("Referer", "http://video-referer.example/")
            video_view.playCourseVideo(result.url, 0, result.rawSection?.name, header)
        } else if (result == FREE_VIDEO_URL_NULL) {
            showTip("视频异常,无法播放")
        } else if (result == NO_PREVIEW_AND_FREE_VIDEO) {
            showTip("暂无可试看视频,您可以购买课程后学习")
        } else if (result == FREE_VIDEO_ALL_PLAYED) {
            cover_layout.visibility = View.GONE
            tip_layout.visibility = View.VISIBLE
            tip_text.text = "购买后可观看完整视频"
            replay_btn.visibility = View.VISIBLE
            next_pb.visibility = View.GONE
        }

    }

    private fun unBuyPlayTips() {
        AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("将课程加入学习后观看视频")
                .setPositiveButton("加入学习") { dialog, _ ->
                    if (UserManager.isLogin(context)) {
                        // Same choice as the buy button: order when the course is unknown or shows
                        // a price, otherwise add it as a free item.
                        if (course == null || course!!.isShowBuy) {
                            val loginName = UserManager.getLoginName(context)
                            Payment.courseOrder(this, loginName, courseId)
                        } else {
                            addFreeGoods()
                        }
                    }
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }

    private fun showTip(text: String, showReplay: Boolean = false) {
        tip_layout.visibility = View.VISIBLE
        tip_text.text = text
        replay_btn.visibility = if (showReplay) View.VISIBLE else View.GONE
        next_pb.visibility = View.GONE
        // The cover stays visible behind the tip, so a later cover tap can try playing again.
        cover_layout.visibility = View.VISIBLE
    }

    private fun rebuildVideoData() {
        // Both lists are filled only on the first call, and only from the course loaded at that
        // time.
        if (freeVideos == null || videos == null) {
            freeVideos = ArrayList()
            videos = ArrayList()
            course?.let {
                //增加整个课程简介视频
                if (!it.preview.isNullOrBlank()) {
                    // The preview has empty chapter and section ids, so it can only be reached by
                    // sequential free play, never by a chapter-list pick.
                    freeVideos?.add(Video(it.id, "", "", it.preview ?: "", 0f, true))
                }
                it.chapters?.let {
                    it.forEach { chapter ->
                        chapter.sections.forEach {
                            // Each section becomes one Video object shared by both lists when
                            // free. Its position starts at the server studyTime, and rawSection
                            // keeps the finished-status check available.
                            val video = Video(course?.id
                                    ?: "", chapter.id ?: "", it.id
                                    ?: "", it.video ?: "", it.studyTime.toFloat(), it.isFreePlay, it)

                            if (it.isFreePlay) {
                                freeVideos?.add(video)
                            }
                            videos?.add(video)
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns a Video or one of the companion Int codes. For example, with freeVideos [preview,
     * s1, s2] and freeIndex -1, successive sequential calls return preview, s1, s2 and then
     * FREE_VIDEO_ALL_PLAYED, with freeIndex at 3. An entry whose url is empty yields
     * FREE_VIDEO_URL_NULL, but the index has still advanced past it.
     */
    private fun getFreeVideo(chapterId: String = "", sectionId: String = ""): Any {
        rebuildVideoData()
        freeVideos?.let {
            return when {
                it.size == 0 -> NO_PREVIEW_AND_FREE_VIDEO
                (chapterId.isBlank() || sectionId.isBlank()) -> {
                    freeIndex++
                    when {
                        freeIndex < it.size -> {
                            val video = it[freeIndex]
                            if (video.url.isEmpty()) {
                                FREE_VIDEO_URL_NULL
                            } else {
                                video
                            }
                        }
                        else -> FREE_VIDEO_ALL_PLAYED
                    }
                }
                else -> {
                    var index = 0
                    it.forEach { video ->
                        if (video.chapterId == chapterId && video.sectionId == sectionId) {
                            // A direct pick moves freeIndex, so later sequential play continues
                            // after the picked section.
                            freeIndex = index
                            return if (video.url.isEmpty()) {
                                FREE_VIDEO_URL_NULL
                            } else {
                                video
                            }
                        }
                        index++
                    }
                    NO_PREVIEW_AND_FREE_VIDEO
                }

            }
        }
        return NO_PREVIEW_AND_FREE_VIDEO
    }

    /**
     * Runs when the course is unknown or bought, otherwise shows the join-course dialog. getVideo
     * returns either a message String, shown as a tip, or a Video. The real URL is then requested
     * with position 0 for finished sections and the stored position otherwise.
     */
    private fun playVideo(courseId: String, chapterId: String = "", sectionId: String = "", url: String = "", position: Double = 0.0, checkFirstPlayStatus: Boolean = true) {
        if (course == null || course!!.isBuy) {
            val video = getVideo(courseId, chapterId, sectionId, url, position)
            if (video is String) showTip(video)
            else if (video is Video) {
                hideOverlayout()

                if (pageAdapter.fragments.size > 1 && pageAdapter.fragments[1] is TaoCourseChapterFragment) {
                    val fragment = pageAdapter.fragments[1] as TaoCourseChapterFragment
                    fragment.updateCurrentItem(video.chapterId, video.sectionId)
                }
                if (checkFirstPlayStatus) video_view.firstPlay(video.rawSection?.studyStatus != "已学完")
                playWithRealUrl(courseId, video.sectionId, if (video.rawSection?.studyStatus == "已学完") 0 else video.position.toInt())
                // A fresh start time begins the stretch that the next saveProgress reports and the
                // 30 s study-status wait.
                startTime = Calendar.getInstance().time
            }

        } else {
            unBuyPlayTips()
        }
    }

    private fun playNextVideo() {
        val result = getNextVideo()
        // At the last section a message and a replay button are shown; replay restarts from the
        // first section.
        if (result is String) {
            cover_layout.visibility = View.GONE
            tip_layout.visibility = View.VISIBLE
            tip_text.text = result
            replay_btn.visibility = View.VISIBLE
            next_pb.visibility = View.GONE
        } else if (result is Video) {
            cover_layout.visibility = View.GONE
            tip_layout.visibility = View.VISIBLE
            tip_text.text = "即将播放下一章节"
            replay_btn.visibility = View.GONE
            next_pb.visibility = View.VISIBLE
            next_pb.setProgressLineWidth(20)
            // A 3-second countdown is shown before the next section starts; onPause skips saving
            // while it is visible.
            next_pb.setTimeMillis(3000)
            next_pb.setProgress(100)
            next_pb.start()

            next_pb.setCountdownProgressListener(0) { what, progress ->
                if (progress == 1) {
                    hideOverlayout()
                    if (pageAdapter.fragments.size > 1 && pageAdapter.fragments[1] is TaoCourseChapterFragment) {
                        val fragment = pageAdapter.fragments[1] as TaoCourseChapterFragment
                        fragment.updateCurrentItem(result.chapterId, result.sectionId)
                    }
                    video_view.firstPlay(result.rawSection?.studyStatus != "已学完")
                    playWithRealUrl(courseId, result.sectionId, if (result.rawSection?.studyStatus == "已学完") 0 else result.position.toInt())
                    startTime = Calendar.getInstance().time

                }
            }
        }
    }

    /**
     * Returns a message String when there are no sections, otherwise a Video. With no section
     * given, it resumes the course from its latest record, or starts at the first section after a
     * replay or when there is no record. With a section given, a new Video is built whose position
     * is the larger of the given one and the record's.
     */
    private fun getVideo(courseId: String, chapterId: String, sectionId: String, url: String, position: Double): Any {
        lateinit var result: Video
        rebuildVideoData()
        videos?.let {
            return when {
                it.size <= 0 -> "课程即将更新"
                chapterId.isBlank() || sectionId.isBlank() -> {
                    //从头播放某节或者从上次未播放完的一节开始播放
                    courseRecord = getRecord(courseId)
                    if (courseRecord == null || videoIndex == -2) {
                        videoIndex = 0
                        result = it[videoIndex]
                    } else {
                        // A record whose section is gone starts from the first video.
                        videoIndex = 0
                        result = it[videoIndex]
                        var index = 0
                        for (video in it) {
                            if (video.chapterId == courseRecord!!.chapterId && video.sectionId == courseRecord!!.sectionId) {
                                videoIndex = index
                                // The larger of the local record and the server studyTime wins.
                                // For example, 120 locally and 90 on the server resumes at 120.
                                video.position = max(courseRecord!!.playPosition, video.position)
                                result = video
                                playProcess = courseRecord!!.playPosition.toInt()
                                break
                            }
                            index++
                        }
                    }
                    result
                }
                else -> {
                    //从上一次播放的地方播放
                    courseRecord = getRecord(courseId, chapterId, sectionId)
                    var index = 0
                    for (video in it) {
                        // If the picked section is not in the list, videoIndex keeps its previous
                        // value.
                        if (video.chapterId == chapterId && video.sectionId == sectionId) {
                            videoIndex = index
                            break
                        }
                        index++
                    }
                    if (courseRecord == null) {
                        // This Video has no rawSection, so playVideo treats it as not finished and
                        // plays from its position.
                        Video(courseId, chapterId, sectionId, url, position.toFloat())
                    } else {
                        playProcess = courseRecord!!.playPosition.toInt()
                        Video(courseId, chapterId, sectionId, url, max(courseRecord!!.playPosition, position.toFloat()))
                    }
                }

            }
        }
        return result
    }

    /**
     * Advances videoIndex and returns that section, or a message String at the end of the list or
     * when no list exists. An index of -1 or -2 advances to 0.
     */
    private fun getNextVideo(): Any {
        videos?.let {
            if (videoIndex >= it.size - 1) {
                return "意犹未尽,再看一遍!"
            }
            videoIndex++
            val result = it[videoIndex]
            if (pageAdapter.fragments.size > 1 && pageAdapter.fragments[1] is TaoCourseChapterFragment) {
                (pageAdapter.fragments[1] as TaoCourseChapterFragment).updateCurrentItem(result.chapterId, result.sectionId)
            }
            courseRecord = getRecord(courseId, result.chapterId, result.sectionId)
            // A record of this section raises its resume position; without a record it keeps the
            // server studyTime.
            courseRecord?.let { rec ->
                result.position = max(rec.playPosition, result.position)
            }

            return result
        }
        return "课程即将更新"
    }

    /**
     * A blank course id finds nothing. Without both a chapter and a section id, the course's
     * latest record within packageId is returned; otherwise that section's record is returned.
     */
    private fun getRecord(courseId: String, chapterId: String = "", sectionId: String = ""): CourseRecord? {
        return when {
            courseId.isBlank() -> null
            chapterId.isBlank() || sectionId.isBlank() -> RxDbHelp.getHelper(context).getRecordById(courseId, packageId)
            else -> RxDbHelp.getHelper(context).getCourseRecordByCourseIdChapterIdSectionId(courseId, chapterId, sectionId, packageId)
        }
    }

    private fun playWithRealUrl(courseId: String, sectionId: String, position: Int) {
        // Set before the request so study-status submissions and face checks refer to the new
        // section from the start.
        currentSectionId = sectionId
        ApiCourse.sectionInfo(courseId, sectionId, object : Network.OnResponseModelListener<SectionInfoModel> {
            override fun onSuccess(data: SectionInfoModel?) {
                if (data == null) showTip("视频异常,无法播放")
                else {
                    // Each section load replaces the verification positions, so positions verified
                    // in an earlier section do not carry over.
                    faceVerifyPositionInfo = FaceVerifyPositionInfo(data.timeList.toMutableList())
                    val url = data.videoUrl
                    if (url.isBlank()) {
                        showTip("视频异常,无法播放")
                    } else {
                        // Study time in checkSubmitStudyStatus is measured from this starting
                        // position.
                        beginPlayProgress = position
                        val header = HashMap<String, String>()
                        header.put("Referer", "http://video-referer.example/")
                        video_view.playCourseVideo(url, position, videos?.elementAt(videoIndex)?.rawSection?.name, header)
                    }
                }
            }

            override fun onFailure(status: Int, message: String) {
                Toast.makeText(this@TaoCourseInfoActivity, "$message($status)", Toast.LENGTH_SHORT).show()
                showTip("视频异常,无法播放\n$message($status)")
            }

            override fun onError(message: String) {
                Toast.makeText(this@TaoCourseInfoActivity, message, Toast.LENGTH_SHORT).show()
                showTip("视频异常,无法播放\n$message")
            }

        })
    }

    private fun commitComment(courseId: String, comment: String, loginName: String, nickName: String) {
        // The send button stays unclickable until one of the three callbacks runs, so a comment
        // cannot be sent twice while its request is pending.
        comment_btn.isClickable = false
        ApiComment.add(loginName, nickName, courseId, "course", comment, object : Network.OnResponseBaseListener {
            override fun onSuccess() {
                comment_btn.isClickable = true
                ToastUtils.showToast(context, "评论成功")
                comment_text.clearFocus()
                comment_text.setText("")
                (pageAdapter.fragments[0] as TaoCourseDescFragment).refreshComments()
            }

            override fun onFailure(status: Int, message: String) {
                comment_btn.isClickable = true
                ToastUtils.showToast(context, message)
            }

            override fun onError(message: String) {
                comment_btn.isClickable = true
                ToastUtils.showToast(context, message)
            }
        })

    }

    private fun hideSoftInput() {
        //隐藏键盘
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view, currentFocus is null. The throw is caught, and no keyboard is
            // hidden.
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }

    }

    private fun showSoftInput() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (e: Exception) {
        }

    }

    /**
     * On success the course, possibly null, replaces `course` and updateView rebuilds the page.
     * Status 2 keeps the page open with the expired notice, which opens the category screen and
     * closes this one. Any other failure or error shows a message and closes the page.
     */
    private fun getCourseInfo() {
        val loginName = UserManager.getLoginName(this)
        ApiCourse.info(loginName, courseId, packageId, from, object : Network.OnResponseModelListener<CourseInfoModel.CourseModel> {
            override fun onSuccess(data: CourseInfoModel.CourseModel?) {
                course = data
                updateView()
                root.hideLoading()
            }

            override fun onFailure(status: Int, message: String) {
                root.hideLoading()
                if (status == 2) {
                    play_iv.visibility = View.GONE
                    expiried_ll.visibility = View.VISIBLE
                    bootom_layout.visibility = View.GONE
                    expiried_ll.setOnClickListener {
                        startActivity(Intent(context, CourseCategoryActivity::class.java))
                        finish()
                    }
                } else {
                    ToastUtils.showToast(context, message)
                    finish()
                }

            }

            override fun onError(message: String) {
                ToastUtils.showToast(context, message)
                root.hideLoading()
                finish()
            }

        })
    }

    @SuppressLint("SetTextI18n")
    private fun updateView() {
        course?.let {
            BaseImage.showImage(cover, it.imageUrl, R.drawable.default_null) {
                it?.let {
                    // The status bar takes the color of pixel (1, 1) of the loaded cover image.
                    val pixel = it.getPixel(1, 1)
                    StatusBarCompat.setStatusBarColor(context as Activity, pixel)
                }

            }
            cover_layout.visibility = View.VISIBLE
            // Both indices restart at -1, so the next play after a reload begins from the start of
            // its list or from the saved record.
            freeIndex = -1
            videoIndex = -1
            isFavor = it.isFavor
            invalidateOptionsMenu()
            buy_button.visibility = if (it.isBuy) View.GONE else View.VISIBLE

            // Bought courses open on the second tab, the chapter or package list; others open on
            // the description.
            val showIndex = if (it.isBuy) 1 else 0
            pageAdapter = PageAdapter(supportFragmentManager)
            pager.adapter = pageAdapter
            pager.currentItem = showIndex
            tab_layout.setupWithViewPager(pager)
            tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
            // Type "s_c_c" gets a single description tab, so the tab strip is hidden.
            if (it.type == "s_c_c") {
                tab_layout.visibility = View.GONE
            } else {
                tab_layout.visibility = View.VISIBLE
                if (it.type == "package") {
                    // For packages the play icon is hidden when a preview exists or the package is
                    // bought.
                    if (!it.preview.isNullOrEmpty() || it.isBuy) {
                        play_iv.visibility = View.GONE
                    }
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    toolbar_title.visibility = View.VISIBLE

                }
            }

            setPortraitView()
            // The player reports progress and events to this activity only after a course has
            // loaded.
            video_view.setVideoPlayCallback(this)
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Stored for switchScreen, which hides these items in landscape.
        currentMenu = menu
        if (isFavor) {
            menu?.findItem(R.id.favar)?.setIcon(R.drawable.favared_icon)
        } else {
            menu?.findItem(R.id.favar)?.setIcon(R.drawable.favar_icon)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Favor toggling needs a loaded course and a logged-in user. isFavor changes only after
        // the server call succeeds, and invalidateOptionsMenu then redraws the icon.
        course?.let {
            item?.let {
                when (it.itemId) {
                    R.id.favar -> {
                        if (UserManager.isLogin(context)) {
                            if (isFavor) {
                                ApiApp.removeFavor(UserManager.getLoginName(context), course!!.id, "course", object : Network.OnResponseBaseListener {
                                    override fun onSuccess() {
                                        ToastUtils.showToast(context, "取消收藏")
                                        isFavor = false
                                        invalidateOptionsMenu()
                                    }

                                    override fun onFailure(status: Int, message: String) {
                                        ToastUtils.showToast(context, message)
                                    }

                                    override fun onError(message: String) {
                                        ToastUtils.showToast(context, message)
                                    }

                                })
                            } else {
                                RXAnalyties.onEvent(context as Activity, it.actionView, "FAVOR")
                                ApiApp.addFavor(UserManager.getLoginName(context), course!!.id, "course", object : Network.OnResponseBaseListener {
                                    override fun onSuccess() {
                                        ToastUtils.showToast(context, "收藏成功")
                                        isFavor = true
                                        invalidateOptionsMenu()
                                    }

                                    override fun onFailure(status: Int, message: String) {
                                        ToastUtils.showToast(context, message)
                                    }

                                    override fun onError(message: String) {
                                        ToastUtils.showToast(context, message)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Player failures cover the video with a tip; no replay button is shown, but the cover can be
     * tapped again.
     */
    override fun onFileNotFound() {
        showTip("大概是视频在火星吧,请联系客服咨询一下.")

    }

    override fun onNetDisconnect() {
        showTip("呀!网络好像有问题,播放不了,要不稍后试试?")
    }

    /**
     * The next video is started only after the server save succeeds; the next free video of a course
     * not bought, which saves nothing, at once. The listener clears itself on either outcome, so it
     * acts once per finished video.
     */
    override fun onPlayFinish() {
        course?.let {
            onSaveProgressListener = object : OnSaveProgressListener {
                override fun onSaveSuccess() {
                    onSaveProgressListener = null
                    if (it.isBuy) {
                        playNextVideo()
                    } else {
                        playFreeVideo()
                    }
                }

                override fun onSaveFail() {
                    onSaveProgressListener = null
                    Toast.makeText(this@TaoCourseInfoActivity, "进度提交失败", Toast.LENGTH_SHORT).show()
                }

            }
            FaceAuthorizeActivity.is_authorized = false
            // Nothing is saved for a course not bought, so its next free video plays at once.
            if (it.isBuy) saveRecord(videoDuration, playProcess) else onSaveProgressListener?.onSaveSuccess()
        }
    }

    /**
     * Fragments are created once in init and kept, so getItem hands back the same instances the
     * activity later calls into. It is constructed only in updateView, where course is non-null;
     * otherwise the lateinit arrays would stay unset.
     */
    inner class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private lateinit var titles: Array<String>
        lateinit var fragments: Array<Fragment>

        init {
            course?.let {
                // Type "s_c_c" gets one description tab. Type "package" gets description plus
                // package list, and every other type gets description plus chapter list at index
                // 1.
                when (it.type) {
                    "s_c_c" -> {
                        titles = arrayOf("简介")
                        fragments = arrayOf(TaoCourseDescFragment.newInstance(it))
                    }
                    "package" -> {
                        titles = arrayOf("简介", "课程")
                        fragments = arrayOf(
                                TaoCourseDescFragment.newInstance(it),
                                TaoCoursePackageFragment.newInstance(it, courseId)
                        )
                    }
                    else -> {
                        titles = arrayOf("简介", "目录")
                        fragments = arrayOf(
                                TaoCourseDescFragment.newInstance(it),
                                TaoCourseChapterFragment.newInstance(it)
                        )
                    }
                }

            }
        }

        override fun getItem(position: Int): Fragment {

            return fragments[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int) = titles[position]
    }

    /**
     * One playable item. position is the resume point in seconds, and isFreePlay marks
     * preview-allowed entries. rawSection is null for the course preview and for Videos built by
     * getVideo for a picked section.
     */
    data class Video(var courseId: String, var chapterId: String, var sectionId: String, var url: String, var position: Float = 0f, var isFreePlay: Boolean = false, var rawSection: CourseInfoModel.SectionModel? = null)

    override fun onSwitchPageType() {

        /**
         * The player's full-screen request locks landscape, and back or the toolbar arrow returns
         * to portrait.
         */
        switchScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    override fun onMediaControllerShow() {
        super.onMediaControllerShow()
    }

    override fun onMediaControllerHide() {
        super.onMediaControllerHide()
    }

    override fun onPlayBegin() {
        // Unlocks orientation when playback starts, so the sensor can rotate between the two
        // layouts.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        FaceAuthorizeActivity.is_authorized = false
    }

    /**
     * Called with each progress update. It stores the values saveRecord uses, checks for a
     * face-verification point unless one is pending, and checks study status until the server has
     * limited playback.
     */
    override fun onProgress(duration: Int, progress: Int) {
        playProcess = progress
        videoDuration = duration
        if (!checkingFace) checkingFace(progress)
        if (!limitPlay) checkSubmitStudyStatus(progress)

    }

    private fun requestSubmitStudyStatus() {
        course?.let {
            // Only bought courses report study time.
            if (it.isBuy) {
                ApiCourse.submitPlayStatus(currentSectionId, packageId, submitStudyTime, object : Network.OnResponseBaseListener {
                    override fun onSuccess() {

                    }

                    override fun onFailure(status: Int, message: String) {
                        // Any rejection pauses playback and stops all further submissions. Status
                        // 1 shows an uncancelable dialog that closes the page; other statuses only
                        // show a message.
                        limitPlay = true
                        video_view.pausePlay(true)
                        if (status == 1) {
                            AlertDialog.Builder(this@TaoCourseInfoActivity)
                                    .setTitle(R.string.tips)
                                    .setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.got_it) { _, _ ->
                                        finish()
                                    }.show()
                            return
                        } else {
                            Toast.makeText(context, "视频已暂停播放$message", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onError(message: String) {
                    }

                })
            }
        }
    }

    private fun checkSubmitStudyStatus(progress: Int) {
        // No submissions until 30 000 ms have passed since startTime. After that a submission is
        // made each time study time is a multiple of 30. For example, starting at 120, progress
        // 150 gives 30 and submits, progress 151 gives 31 and does not, and 180 submits again.
        if (startTime != null && (Calendar.getInstance().timeInMillis - startTime!!.time) >= 30000) {
            val studyTime = progress - beginPlayProgress
            // Repeated reports of the same second produce the same study time and are skipped, so
            // one multiple of 30 submits only once.
            if (submitStudyTime != studyTime) {
                submitStudyTime = studyTime
                if (studyTime % 30 == 0 && progress != 0) {
                    Log.d("checkSubmitStudyStatus", studyTime.toString())
                    requestSubmitStudyStatus()
                }
            }
        }
    }

    private fun checkingFace(progress: Int, relaunch: Boolean = false) {
        faceVerifyPositionInfo?.let {
            // Matches only a position exactly equal to the reported progress, so a point stepped
            // over by seeking is not triggered.
            val position = it.positionList.firstOrNull { item ->
                item == progress
            }
            position ?: return
            it.currentCheckingPosition = position
            // Playback pauses behind an uncancelable dialog. Its button starts verification for
            // this course, section, position and package, and onActivityResult's face-result
            // branch either resumes or reopens the dialog with relaunch set.
            checkingFace = true
            video_view.pausePlay(true)
            AlertDialog.Builder(this@TaoCourseInfoActivity)
                .setTitle("提示")
                .setMessage(
                    if (relaunch)
                        "验证失败，请重新进行人脸验证"
                    else getString(R.string.in_accordance_with_the_requirements_of_the_authorities_trainees_are_required_to_pass_face_recognition_technology)
                )
                .setCancelable(false)
                .setPositiveButton(
                    if (relaunch)
                        "重新验证"
                    else "开始验证"
                ) { _, _ ->
                    course?.let { c ->
                        FaceKit.courseVideoPlayingVerify(
                            this@TaoCourseInfoActivity,
                            courseId,
                            currentSectionId,
                            position,
                            packageId,
                            c.studyId ?: ""
                        )
                    }
                }
                .show()
        }

    }

    override fun onBack() {

    }
    override fun onSwitchPip() {
        super.onSwitchPip()
        // Picture-in-picture is entered only on API 26 and above; on older versions the request
        // does nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // In picture-in-picture the landscape layout hides the tabs and bottom bar and fills the
        // window with the player; leaving it restores portrait.
        if (isInPictureInPictureMode) {
            setLandscapeView()
        } else {
            setPortraitView()
        }
    }

}
