package com.ixdalio.rx.face

/**
 * The endpoint that BdFaceLivenessActivity sends the captured face to.
 */
enum class FaceVerifyApiType {
    Verify,
    ScanVerify,
    VideoPlayingVerify,
    RealNameAuth,
    Add
}
