package com.ixdalio.rx.scan

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixdalio.qx.R

/**
 * Shows a scanned text that is not a link.
 */
class ScanResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_result)
        findViewById<TextView>(R.id.scan_result_text).text = intent.getStringExtra(ARG_SHOW_TEXT)
    }

    companion object {
        const val ARG_SHOW_TEXT = "ARG_SHOW_TEXT"
    }
}
