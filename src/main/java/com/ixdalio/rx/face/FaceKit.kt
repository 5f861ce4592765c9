package com.ixdalio.rx.face

import android.app.Activity
import android.content.Intent

/**
 * Entry to the face checks: each one runs FaceAuthorizeActivity, which captures the face in
 * BdFaceLivenessActivity and sends it to the endpoint of its FaceVerifyApiType.
 */
object FaceKit {
    /** Request code of courseVideoPlayingVerify; the result is RESULT_OK when the face passed. */
    private const val REQUEST_CODE_VIDEO_PLAYING = 123

    private var callback: ((Boolean) -> Unit)? = null

    /** Checks the signed-in user's face; [callback] gets true when it matches. */
    fun login(activity: Activity, callback: (Boolean) -> Unit) {
        start(activity, FaceRequestData().apply { apiType = FaceVerifyApiType.Verify }, callback)
    }

    /** Gathers the face of the person [realName] with [idCard]; [callback] gets true on success. */
    fun realNameAuth(activity: Activity, realName: String, idCard: String, callback: (Boolean) -> Unit) {
        start(activity, FaceRequestData().apply {
            apiType = FaceVerifyApiType.RealNameAuth
            this.realName = realName
            this.idCard = idCard
        }, callback)
    }

    /** Checks the face for a scanned QR [token] (ApiScan.scanVerifyFace); [callback] gets true when it passed. */
    fun scanVerify(activity: Activity, token: String, callback: (Boolean) -> Unit) {
        start(activity, FaceRequestData().apply {
            apiType = FaceVerifyApiType.ScanVerify
            this.token = token
        }, callback)
    }

    /** Checks the face while a course video plays; answers [activity] with request code 123. */
    fun courseVideoPlayingVerify(activity: Activity, courseId: String, sectionId: String, playPosition: Int,
                                 packageId: String, studyId: String) {
        callback = null
        val data = FaceRequestData().apply {
            apiType = FaceVerifyApiType.VideoPlayingVerify
            this.courseId = courseId
            this.sectionId = sectionId
            this.playPosition = playPosition
            this.packageId = packageId
            this.studyId = studyId
        }
        activity.startActivityForResult(intent(activity, data), REQUEST_CODE_VIDEO_PLAYING)
    }

    private fun start(activity: Activity, data: FaceRequestData, callback: (Boolean) -> Unit) {
        this.callback = callback
        activity.startActivity(intent(activity, data))
    }

    private fun intent(activity: Activity, data: FaceRequestData) =
            Intent(activity, FaceAuthorizeActivity::class.java).putExtra(FaceAuthorizeActivity.KEY_REQUEST_DATA, data)

    /** Called by FaceAuthorizeActivity with the capture's outcome. */
    internal fun onResult(success: Boolean) {
        val pending = callback
        callback = null
        pending?.invoke(success)
    }
}
