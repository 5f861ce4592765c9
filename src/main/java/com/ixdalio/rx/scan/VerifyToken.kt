package com.ixdalio.rx.scan

import com.ixdalio.rx.face.FaceKit

/**
 * Checks the scanned [token] with the user's face (FaceKit, ApiScan.scanVerifyFace) and shows
 * the outcome in [activity].
 */
fun verifyToken(token: String, activity: ScanVerifyActivity) {
    activity.runOnUiThread {
        FaceKit.scanVerify(activity, token) { passed ->
            activity.result.postValue(if (passed) "验证成功" else "验证失败")
        }
    }
}
