/*
 * Opens a scanner for an activity and sends each decoded string to the right screen. openScan
 * keeps the activity weakly; on API 23 and up it checks the camera permission first, asks for it
 * if needed, and resumes through onRequestPermissionsResult, which the host activity must forward.
 * Once permission is held, the shared scanResult callback is registered with ScanKit before the
 * scanner opens. The callback sorts results by URL content into a toast, a text or login screen,
 * ScanVerifyActivity or WebActivity. Each UI step needs the weakly held activity to still exist;
 * if it is gone, the step does nothing.
 */
package com.ixdalio.rx.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ixdalio.qx.R
import com.ixdalio.rx.activity.WebActivity
import com.ixdalio.rx.network.scan.ApiScan
import com.ixdalio.rx.utils.AppShortcut
import com.ixdalio.rx.utils.UserManager
import com.ixdalio.scankit.ScanKit
import com.ixdalio.scankit.ScanResult

import java.lang.ref.WeakReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ScanManager {
    /**
     * One callback instance serves both launch paths, so results always use whichever activity
     * weakActivity points at when they arrive.
     */
    private val scanResult = object: ScanResult {
        override fun onScanResult(result: String) {
          parseScanResult(result)
        }

        private fun parseScanResult(result: String) {
            if(URLUtil.isNetworkUrl(result)) {
                Uri.parse(result)?.let { uri ->
                    if (result.contains("weixin.qq.com/r/")) {
                        // 这是公众号二维码
                        showScanResult(tipsWeChat("公众号"))
                    } else if (result.contains("weixin.qq.com/g/")) {
                        // 这是群二维码
                        showScanResult(tipsWeChat("群"))
                    } else if (result.contains("u.wechat.com/")) {
                        // 这是一个用户名片
                        showScanResult(tipsWeChat("用户名片"))
                    } else {
                        // The chat-app checks run first, so a link matching one of them never
                        // reaches here; "qr/code" links with action=webLogin go to showScanResult,
                        // and other "qr/code" links are verified by their uuid.
                        if (result.contains("qr/code")) {
                            if (result.indexOf("action=webLogin") != -1) {
                                showScanResult(result)
                            } else {
                                // 这里可以使用码校验接口
                                weakActivity?.get()?.let {
                                    // A missing uuid becomes an empty token, so the verify screen
                                    // still opens and receives "".
                                    val token = uri.getQueryParameter("uuid") ?: ""
                                    ScanVerifyActivity.openActivity(it, token)
                                }

                            }
                        } else {
                            weakActivity?.get()?.let {ctx ->
                                val url = uri.buildUpon()
                                    .appendQueryParameter(QP_LOGIN_NAME, UserManager.getLoginName(ctx))
                                    .build().toString()

                                ctx.startActivity(Intent(ctx, WebActivity::class.java)
                                    .putExtra("Url", url))
                            }
                        }
                    }
                }
            }
            else {
                weakActivity?.get()?.let {ctx ->
                    Toast.makeText(ctx, ctx.getText(R.string.please_scan_right_qr_code), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Only text containing both the service host and "qr/code" starts a login request;
        // everything else, including the chat-app tips, is shown as plain text in
        // ScanResultActivity.
        private fun showScanResult(result: String) {
            weakActivity?.get()?.let {ctx ->
                if(result.indexOf("index_rxn.ixdalio.com") != -1 && result.contains("qr/code")) {
                    val uuid = Uri.parse(result).getQueryParameter("uuid") ?: ""
                    GlobalScope.launch {
                        // The type follows the uuid: ...?uuid=abc sends 1, while a missing or
                        // blank uuid sends 2.
                        val type = if(uuid.isBlank()) 2 else 1
                        val response =
                            ApiScan.qrCodeLogin(uuid, UserManager.getUserId(ctx), type)
                        // The request runs in a GlobalScope coroutine, so both outcomes go back
                        // through runOnUiThread; status 0 opens the login screen, and any other
                        // status shows the server message.
                        if(response.status == 0) {
                            ctx.runOnUiThread {
                                goToScanLogin(ctx, result, uuid)
                            }
                        }
                        else {
                            ctx.runOnUiThread {
                                Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                else {
                    // runOnUiThread runs at once when already on the main thread and posts
                    // otherwise, so the start is safe from whichever thread delivered the result.
                    ctx.runOnUiThread {
                        val i = Intent(ctx, ScanResultActivity::class.java)
                        i.putExtra("ARG_SHOW_TEXT", result)
                        ctx.startActivity(i)
                    }
                }
            }
        }

        private fun tipsWeChat(source: String) = "这好像是一个微信${source}二维码，\n请使用微信扫一扫"
    }

    private fun goToScanLogin(context: Activity, url: String, uuid: String) {
        val i = Intent(context, ScanLoginActivity::class.java)
        i.putExtra("ACTION_URL", url)
        i.putExtra("UUID", uuid)
        context.startActivity(i)
    }

    private const val QP_LOGIN_NAME = "login_name"

    private const val TAG = "ScanManager"

    /**
     * Held weakly so this singleton does not keep a finished activity alive; each openScan call
     * replaces it.
     */
    private var weakActivity: WeakReference<Activity>? = null

    fun openScan(activity: Activity) {
        weakActivity = WeakReference(activity)
        // Runtime permissions exist only from API 23; below that the scanner opens directly, and
        // the shortcut is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openScanActivity()
        }
        else {
            ScanKit.setScanResult(scanResult)
            ScanKit.openScanActivity(activity)
        }
    }

    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored there.
     */
    private const val REQUEST_CAMERA = 1913

    private fun openScanActivity() {
        weakActivity?.get()?.let {
            val hasPermission = ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA)
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "已经拥有权限，可以打开扫一扫")
                // The scan shortcut is added only while the camera permission is held and removed
                // otherwise, so it tracks the permission state.
                AppShortcut.addShortcut(it, "SHORTCUT_SCAN")
                ScanKit.setScanResult(scanResult)
                ScanKit.openScanActivity(it)
            } else {
                Log.d(TAG, "没有权限，显示授权请求")
                AppShortcut.removeShortcut(it, "SHORTCUT_SCAN")
                requestCameraPermission()
            }
        }
    }

    /**
     * 动态获取权限
     */
    private fun requestCameraPermission() {
        weakActivity?.get()?.let {
            // This is true after an earlier denial without "don't ask again", so an explanation is
            // shown first. Choosing the negative button never requests the permission. On a first
            // request or after a permanent denial it is false, and the system dialog is requested
            // directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)) {
                Log.d(TAG, "之前请求过权限但被拒绝了")
                AlertDialog.Builder(it)
                    .setMessage("扫一扫需要使用相机")
                    .setPositiveButton("授权") { _, _ ->
                        Log.d(TAG, "点击授权按钮开始调用系统授权对话框")
                        ActivityCompat.requestPermissions(it,
                            arrayOf(Manifest.permission.CAMERA),
                            REQUEST_CAMERA
                        )
                    }
                    .setNegativeButton("不用了") { dialog, _ ->
                        Log.d(TAG, "用户放弃了授权")
                        dialog.dismiss()
                    }
                    .show()
            } else {
                Log.d(TAG, "点击授权按钮开始调用系统授权对话框")
                ActivityCompat.requestPermissions(it,
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA
                )
            }
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            REQUEST_CAMERA -> {
                // Any granted entry counts as granted; an empty grantResults, as from an
                // interrupted request, counts as denied and leads to the settings prompt.
                val granted = grantResults.firstOrNull {gr ->
                    gr == PackageManager.PERMISSION_GRANTED
                } != null
                if (granted) {
                    Log.d(TAG, "已授权，打开扫一扫")
                    // Re-enters openScanActivity, which checks the permission again, adds the
                    // shortcut and opens the scanner.
                    openScanActivity()
                }
                else {
                    Log.d(TAG, "已拒绝，需要再次请求权限，弹出对话框提示用户开启")
                    weakActivity?.get()?.let {
                        AlertDialog.Builder(it)
                            .setMessage("请在设置-应用-权限中开启相机权限，以正常使用扫一扫功能")
                            .setPositiveButton("去设置") { _, _ ->
                                Log.d(TAG, "打开设置页面")
                                val intent = Intent()
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // A package: URI with this app's name opens its own details page,
                                // where the user can turn the camera permission on.
                                intent.data = Uri.fromParts("package", it.packageName, null)
                                it.startActivity(intent)
                            }
                            .setNegativeButton("不用了") { dialog, _ ->
                                Log.d(TAG, "用户仍然放弃了授权")
                                dialog.dismiss()
                            }
                            .show()
                    }
                }
            }
            else -> {}
        }
    }
}
