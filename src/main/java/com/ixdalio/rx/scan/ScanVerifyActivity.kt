/*
 * Shows the verification status for a scanned token. openActivity puts the token in an extra, and
 * onCreate reads it back, using an empty string if it is missing. The result LiveData is bound to
 * the text view before verifyToken starts in a GlobalScope coroutine, so later values appear while
 * the screen is active. Tapping the text closes the screen.
 */
package com.ixdalio.rx.scan

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData

import com.ixdalio.qx.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScanVerifyActivity : AppCompatActivity(R.layout.activity_scan_verify) {
    /**
     * Holds the status text; the initial value shows until verification sets a new one.
     */
    val result = MutableLiveData<String>("正在验证")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra(KEY_TOKEN) ?: ""

        result.observe(this) {
            findViewById<AppCompatTextView>(R.id.scan_verify_result).text = it
        }

        findViewById<AppCompatTextView>(R.id.scan_verify_result).setOnClickListener {
            finish()
        }
        GlobalScope.launch {
            verifyToken(token, this@ScanVerifyActivity)
        }
    }

    companion object {
        private const val KEY_TOKEN = "KEY_TOKEN"
        fun openActivity(context: Context, token: String) {
            context.startActivity(Intent(context, ScanVerifyActivity::class.java)
            .putExtra(KEY_TOKEN, token))
        }
    }
}
