/*
 * Trampoline activity that forwards the FaceRequestData extra to BdFaceLivenessActivity and waits
 * for its result. It reports the outcome both as its own activity result and to FaceKit.onResult.
 * is_authorized is shared static state that keeps the last outcome.
 */
package com.ixdalio.rx.face

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Runs one face capture (BdFaceLivenessActivity) for FaceKit and passes its result on:
 * [is_authorized] tells whether the last face check passed.
 */
class FaceAuthorizeActivity : Activity() {

    companion object {
        const val KEY_REQUEST_DATA = "FaceRequestData"
        private const val REQUEST_CAPTURE = 1

        var is_authorized = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first creation launches the capture. After a recreation the pending result is
        // still delivered here, so the capture is not started twice.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(this, BdFaceLivenessActivity::class.java)
                    .putExtra(KEY_REQUEST_DATA, intent.getParcelableExtra<FaceRequestData>(KEY_REQUEST_DATA)), REQUEST_CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAPTURE) {
            is_authorized = resultCode == RESULT_OK
            // Callers that used startActivityForResult get this result; callers that passed a
            // callback get the same boolean through FaceKit.onResult below.
            setResult(if (is_authorized) RESULT_OK else RESULT_CANCELED)
            finish()
            FaceKit.onResult(is_authorized)
        }
    }
}
