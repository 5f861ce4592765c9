/*
 * Shows a confirmation screen after a login QR code is scanned and reports the user's choice to
 * the server. onCreate reads an action URL and a uuid from the intent. URLs containing
 * action=webLogin go through requestQrLogin with a status code. Any other URL goes through two
 * handler messages that call ApiScan.scanLogin with a step query parameter. The scan step runs
 * first behind a progress bar, and its success callback reveals the confirm buttons through
 * showConfirm.
 */
package com.ixdalio.rx.scan

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixdalio.qx.R
import com.ixdalio.rx.network.scan.ApiScan
import com.ixdalio.rx.utils.UserManager
import com.leaf.library.StatusBarUtil
import com.jallevo.app.rx.base.image.BaseImage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScanLoginActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "ScanLoginActivity"
        private const val MSG_NOTICE_SCAN = 0
        private const val MSG_NOTICE_LOGIN = 1
        private const val QV_SCAN = "scan"
        private const val QV_LOGIN = "login"
        private const val QP_STEP = "step"
        private const val QP_LOGIN_NAME = "login_name"
        const val ACTION_URL = "ACTION_URL"
        const val UUID = "UUID"



    }

    private val handler = Handler {
        when (it.what) {
            MSG_NOTICE_SCAN -> {
                val url = Uri.parse(actionUri).buildUpon()
                        .appendQueryParameter(QP_STEP, QV_SCAN)
                        .build().toString()
                Log.d(TAG, "扫描结果通知 $url")
                ApiScan.scanLogin(url,
                        { showConfirm() },
                        { _, _ -> finish() }
                )
            }
            MSG_NOTICE_LOGIN -> {
                // The login step also appends the stored login name; the scan step sends only the
                // step.
                val url = Uri.parse(actionUri).buildUpon()
                        .appendQueryParameter(QP_STEP, QV_LOGIN)
                        .appendQueryParameter(QP_LOGIN_NAME, UserManager.getLoginName(this))
                        .build().toString()
                Log.d(TAG, "扫描登陆 $url")
                ApiScan.scanLogin(url, { finish() }, { _, _ -> finish() })
            }
            else -> return@Handler false
        }
        return@Handler true
    }

    private var actionUri = ""
    var uuid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_login)
        StatusBarUtil.setColor(this@ScanLoginActivity, Color.WHITE)
        // A missing extra becomes an empty string, which the blank check below treats as invalid;
        // the screen then shows a toast and closes.
        actionUri = intent.getStringExtra(ACTION_URL) ?: ""
        uuid = intent.getStringExtra(UUID)
        if (actionUri.isNullOrBlank()) {
            Toast.makeText(this, R.string.label_scan_url_empty, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<ImageView>(R.id.scan_close).setOnClickListener { finish() }
        BaseImage.setAvatar(UserManager.getAvatarUrl(this),
                findViewById<ImageView>(R.id.scan_user_avatar))
        UserManager.getMobile(this).apply {
            // Masks the middle four digits of an 11-digit mobile, so 13812345678 becomes
            // 138****5678. Other lengths leave the nickname view unchanged.
            if (this.length == 11) findViewById<TextView>(R.id.scan_user_nick_name)
                    .text = this.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
        }
        // Only non-web-login URLs need the scan step, so web-login URLs skip both the loading
        // state and the scan notice.
        if(!actionUri.contains("action=webLogin")) {
            showLoading()
            handler.sendEmptyMessage(MSG_NOTICE_SCAN)
        }

        // QR code login status: 4 confirms the login, 3 cancels it
        findViewById<Button>(R.id.scan_login).setOnClickListener {
            if(!actionUri.contains("action=webLogin")){
                handler.sendEmptyMessage(MSG_NOTICE_LOGIN)
            }else{
                requestQrLogin(4)
            }
        }
        // Cancel always closes the screen. For web login it first reports status 3, and
        // requestQrLogin also calls finish once that request returns.
        findViewById<Button>(R.id.scan_cancel_login).setOnClickListener {
            if(actionUri.contains("action=webLogin")) {
                requestQrLogin(3)
            }
            finish()}
    }

    /**
     * Sends the uuid, the current user id and the status to ApiScan.qrCodeLogin inside a
     * coroutine. Status 3 closes the screen. For status 4, a response status of 0 shows the
     * message and closes the screen, while any other response status shows the message and keeps
     * the screen open.
     */
    private fun requestQrLogin(status:Int){
        GlobalScope.launch {
            var resp=ApiScan.qrCodeLogin(uuid,UserManager.getUserId(this@ScanLoginActivity),status)
            when(status){
                3->{
                    finish()
                }
                4->{
                    if (resp.status==0){
                        runOnUiThread {
                            Toast.makeText(this@ScanLoginActivity,resp.message,Toast.LENGTH_LONG).show()
                            finish()
                        }
                    }else{
                        runOnUiThread {
                            Toast.makeText(this@ScanLoginActivity,resp.message,Toast.LENGTH_LONG).show()
                        }

                    }
                }
            }
        }
    }

    /**
     * Hides the user info and both buttons behind a progress bar while the scan step is pending;
     * showConfirm reverses every visibility set here.
     */
    private fun showLoading() {
        findViewById<ProgressBar>(R.id.scan_loading).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.scan_user_avatar).visibility = View.GONE
        findViewById<TextView>(R.id.scan_user_nick_name).visibility = View.GONE
        findViewById<TextView>(R.id.scan_tip).visibility = View.GONE
        findViewById<Button>(R.id.scan_login).visibility = View.GONE
        findViewById<Button>(R.id.scan_cancel_login).visibility = View.GONE
    }

    internal fun showConfirm() {
        findViewById<ProgressBar>(R.id.scan_loading).visibility = View.GONE
        findViewById<ImageView>(R.id.scan_user_avatar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scan_user_nick_name).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scan_tip).visibility = View.VISIBLE
        findViewById<Button>(R.id.scan_login).visibility = View.VISIBLE
        findViewById<Button>(R.id.scan_cancel_login).visibility = View.VISIBLE
    }


}
