/*
 * Shows a web page inside a WebView and lets it talk to native code through a JavaScript bridge
 * registered as "android". The page URL comes from the intent. The save buttons call page
 * functions, and the page sends back a data URL through JavaScript.callback, which is decoded and
 * written to the public Downloads folder as a PDF or JPEG once storage permission is held. The
 * page can also reveal the download and questionnaire buttons, handing over the URLs those buttons
 * later use. A download-complete receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ixdalio.rx.activity

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar

import com.ixdalio.qx.R
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.scan.ScanManager
import com.google.android.material.appbar.AppBarLayout
import com.leaf.library.StatusBarUtil

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements PermissionCallbacks so that EasyPermissions reports the storage permission result to
 * onPermissionsGranted and onPermissionsDenied.
 */
class CertificationActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    private val receiver = DownloadReceiver()
    /**
     * Guards both registration and unregistration, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private var isRegisterReceiver = false
    /**
     * Set only by the page through onShowQuestionnaireButton, and passed to WebActivity as is,
     * null included.
     */
    private var questionnaireUrl : String? = null

    companion object {
        /**
         * The same extra key is used to read this screen's page URL and to pass the questionnaire
         * URL to WebActivity.
         */
        const val URL = "Url"
    }

    private fun initReceiver() {
        if (!isRegisterReceiver) {
            val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            registerReceiver(receiver, intentFilter)
            isRegisterReceiver = true
        }
    }

    private fun unInitReceiver() {
        if (isRegisterReceiver) {
            unregisterReceiver(receiver)
            isRegisterReceiver = false
        }
    }

    /**
     * Queues a system download into the public Downloads folder as name + ".jpg". The id returned
     * by enqueue is not kept, so DownloadReceiver cannot tell which download finished.
     */
    private fun downloadFile(url: String, name: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.apply {
            setAllowedOverRoaming(false)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            setTitle("下载${name}")
            setDescription("正在下载${name}...")
            setVisibleInDownloadsUi(true)
            setDestinationUri(Uri.fromFile(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".jpg")))
        }
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
    }

    /**
     * Set by the page through onShowCertButton and used as the download URL. While it is null, the
     * download button does nothing.
     */
    private var certificationContentStr: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certification)

        val toolbar:Toolbar = findViewById(R.id.certificationToolbar)

        setSupportActionBar(toolbar)

        StatusBarUtil.setGradientColor(this, findViewById<AppBarLayout>(R.id.certificationAppBarLayout))

        findViewById<AppCompatImageButton>(R.id.certificationNaviButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.certificationTitle).text = getText(R.string.study_document)
        initReceiver()
        // The bridge and client must be installed before the loadUrl at the end of onCreate, so
        // that the first page already sees window.android.
        initWebSetting();

        findViewById<Button>(R.id.save_pdf).setOnClickListener {
            // Only starts the page function. Any result comes back later through
            // JavaScript.callback on a bridge thread.
            findViewById<WebView>(R.id.certification_web_view).loadUrl("javascript:nativeHtml2Pdf()")
        }

        findViewById<Button>(R.id.saveArchivesButton).setOnClickListener {
            findViewById<WebView>(R.id.certification_web_view).loadUrl("javascript:nativeHtml2Img()")
        }

        findViewById<Button>(R.id.downloadCertificationButton).setOnClickListener {
            certificationContentStr?.let {
                this.downloadFile(it, "学习档案")
            }
        }

        findViewById<Button>(R.id.viewQuestionnaireButton).setOnClickListener {
            val questionnaireIntent = Intent(this, WebActivity::class.java)
            questionnaireIntent.putExtra(URL, questionnaireUrl)
            startActivity(questionnaireIntent)
        }

        var url = intent.getStringExtra(URL)
        // This is a substring test, not a prefix test: "cert/1" becomes Network.h5Url + "cert/1",
        // while any value containing "http" anywhere is loaded unchanged.
        if (!url.contains("http")) {
            url = Network.h5Url + url
        }
        findViewById<WebView>(R.id.certification_web_view).loadUrl(url)
    }

    private fun initWebSetting() {

        val setting = findViewById<WebView>(R.id.certification_web_view).settings

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP resources on HTTPS pages on API 21 and above. Older versions keep the
            // WebView default.
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        setting.run {
            //优先使用缓存
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            domStorageEnabled = true
            //数据库存储API生效
            databaseEnabled = true
            // The path is only printed and is not applied to any cache setting.
            val cacheDirPath = filesDir.absolutePath
            println("cacheDirPath=$cacheDirPath")

            javaScriptEnabled = true
            allowContentAccess = true
            // File URLs get no access to local files or to other origins. Content URIs stay
            // allowed.
            allowFileAccess = false

            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            setSupportZoom(false)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            textZoom = 100
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        // Bridge methods are called on a WebView background thread, which is why every method that
        // touches views posts its work with runOnUiThread.
        findViewById<WebView>(R.id.certification_web_view).addJavascriptInterface(JavaScript(), "android");

        findViewById<WebView>(R.id.certification_web_view).webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling makes the WebView abandon the load on any certificate error.
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var res = false
                // HTTP(S) links are loaded in this same view. Every other scheme returns true, so
                // the WebView does not load it and nothing else opens it.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(url)
                } else {
                    res = true
                }
                return res
            }

            // Older error callback: a 404 is only printed, and any error reported here replaces
            // the page with the bundled error.html asset.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                if(errorCode == 404){
                    print("404")
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
                Log.d(CertificationActivity::class.simpleName, "onReceivedError ${errorCode} ${description}")
                view.loadUrl("file:///android_asset/error.html")
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Only a failure of the page's own main URL swaps in the error page. Failed
                // subresources such as images are ignored.
                if (request.url.toString() == view.url) {
                    view.loadUrl("file:///android_asset/error.html")
                }
            }
        }
    }

    /**
     * Cached result of the last check: set true when the permission is found or granted, false on
     * denial.
     */
    private var isGetPermissions = false
    // What the page sent while storage permission was still being asked for.
    private var pendingData: String? = null
    /**
     * Must equal the code checked in onPermissionsGranted, or a grant will not replay pendingData.
     */
    private var storagePermissionRequestCode = 0
    private var storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * If the permission is already held, the flag is set at once. Otherwise the request runs
     * asynchronously and the flag is left unchanged, so the caller sees the old value.
     */
    private fun permissionRequest(){
        if (EasyPermissions.hasPermissions(this, *storagePermissions)){
            isGetPermissions = true
        }
        else{
            EasyPermissions.requestPermissions(this, "APP需要存储权限", storagePermissionRequestCode, *storagePermissions)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        // Each permission result is passed both to EasyPermissions and to ScanManager.
        ScanManager.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
        if (requestCode == storagePermissionRequestCode && EasyPermissions.hasPermissions(this, *storagePermissions)) {
            isGetPermissions = true
            // Replays the stored data through a new bridge instance. That call checks permission
            // again, writes the file and clears pendingData.
            pendingData?.let { JavaScript().callback(it) }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        // pendingData is left in place after a denial. The next callback from the page overwrites
        // it.
        isGetPermissions = false
    }

    inner class JavaScript {
        @JavascriptInterface
        fun callback(base64String: String) {
            runOnUiThread {
                // data URL: the part before the comma holds the type, the part after it the base64 payload
                Log.i("aaa-----", base64String.split(",")[1])
                // The header before the comma decides the format: "data:application/pdf;base64"
                // gives a PDF, and "data:image/png;base64" gives an image. Input without a comma
                // makes index 1 throw on the UI thread.
                val isPdf : Boolean = base64String.split(",")[0].contains("pdf")
                // Permission is checked on every call, because the user can revoke it between
                // saves.
                permissionRequest()
                if (isGetPermissions) {
                    pendingData = null
                    if (isPdf) {
                        base64ToFile(base64String.split(",")[1])
                    } else {
                        base64ToBitmap(base64String.split(",")[1], "学时证明")
                    }
                } else {
                    // Kept until onPermissionsGranted replays it. A newer callback replaces it.
                    pendingData = base64String
                }

            }
        }

        @JavascriptInterface
        fun onShowCertButton(certificationContent: String) {
            Log.d(this::class.simpleName, "onShowCertButton")
            runOnUiThread {
                findViewById<Button>(R.id.downloadCertificationButton).visibility = View.VISIBLE
            }
            // Assigned on the bridge thread, while the visibility change above runs later on the
            // UI thread.
            certificationContentStr = certificationContent
        }

        @JavascriptInterface
        fun onShowQuestionnaireButton(url : String) {
            Log.d(this::class.simpleName, "onShowQuestionnaireButton")
            runOnUiThread {
                findViewById<Button>(R.id.viewQuestionnaireButton).visibility = View.VISIBLE
            }
            questionnaireUrl = url
        }
    }

    /**
     * Decodes the base64 payload and streams it into Downloads under a timestamped PDF name. The
     * leading slash is absorbed by File(parent, child). The File is returned even when writing
     * failed. Base64.decode signals bad input with IllegalArgumentException, which the IOException
     * handler does not catch.
     */
    fun base64ToFile(base64: String?): File {
        //解码数据
        var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE)
        val name = "/学时证明_" + dateFormat.format(Date())+".pdf"
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath, name)
        var fos: FileOutputStream? = null
        try {
            if (!file.exists()){
                file.createNewFile()
            }
            val ins = ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT))
            val data = ByteArray(1024)
            var len = -1
            fos = FileOutputStream(file)
            // `also` stores each read count in len, and read returns -1 once the decoded bytes are
            // used up. Each pass writes at most 1024 bytes.
            while (ins.read(data).also({ len = it }) != -1) {
                fos.write(data, 0, len)
            }
            Toast.makeText(this, "文件已保存,存储位置：手机存储-Download", Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "文件保存失败", Toast.LENGTH_SHORT).show()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * Decodes the payload into a Bitmap and re-encodes it as JPEG at quality 80, so a PNG payload
     * is saved as JPEG. The file is created before decoding. If decodeByteArray returns null,
     * assigning it to the non-null Bitmap throws, the catch shows the failure toast, and an empty
     * file is left behind.
     */
    fun base64ToBitmap(base64Data: String, fileName : String) {
        var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE)
        val name = "/" + fileName + "-" + dateFormat.format(Date()) + ".jpg"
        try {
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath, name)
            if (!file.exists()){
                file.createNewFile()
            }
            //图片转file
            val bytes :ByteArray = Base64.decode(base64Data, Base64.DEFAULT)
            val bitmap: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.flush()
            fos.close()
            Toast.makeText(this, "图片已保存,存储位置：手机存储-Download", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Receiver cleanup pairs with the initReceiver call in onCreate.
        unInitReceiver()
    }

    inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reacts to any download-complete broadcast it receives, not only to downloads queued
            // by downloadFile.
            if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                Toast.makeText(this@CertificationActivity, "文件已下载到手机存储-Download", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
