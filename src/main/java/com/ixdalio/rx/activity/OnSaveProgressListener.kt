package com.ixdalio.rx.activity

/**
 * Told how the server save of a video's study progress ended.
 */
interface OnSaveProgressListener {
    fun onSaveSuccess()
    fun onSaveFail()
}
