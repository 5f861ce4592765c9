package com.ixdalio.rx.activity

/**
 * The seconds of a section's video at which the face is checked, and the one being checked now.
 */
class FaceVerifyPositionInfo(val positionList: MutableList<Int>) {
    var currentCheckingPosition = 0
}
