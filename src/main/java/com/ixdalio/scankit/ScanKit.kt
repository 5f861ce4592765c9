package com.ixdalio.scankit

import android.app.Activity
import android.content.Intent

/**
 * The scanner: opens the camera's scan screen and hands what it read to the [ScanResult] set.
 */
object ScanKit {
    private const val REQUEST_SCAN = 0x5C

    private var scanResult: ScanResult? = null

    fun setScanResult(result: ScanResult) {
        scanResult = result
    }

    /** Opens the scan screen; [activity] gets onActivityResult when it closes. */
    fun openScanActivity(activity: Activity) {
        activity.startActivityForResult(Intent(activity, CaptureActivity::class.java), REQUEST_SCAN)
    }

    /** Called by the scan screen with the text it read. */
    @JvmStatic
    fun onScanned(text: String) {
        scanResult?.onScanResult(text)
    }
}
