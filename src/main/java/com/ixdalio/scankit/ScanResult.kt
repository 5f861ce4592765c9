package com.ixdalio.scankit

/**
 * Receives the text of a scanned code.
 */
interface ScanResult {
    fun onScanResult(result: String)
}
