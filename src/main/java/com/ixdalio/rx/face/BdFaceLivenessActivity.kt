/*
 * Runs a camera liveness capture through the base activity. When the capture completes with an
 * image, it sends the best frame to one verification call, picked by the apiType of a
 * FaceRequestData read from the launching intent. Verify, RealNameAuth and Add use FaceApi
 * callbacks that show a toast. ScanVerify and VideoPlayingVerify run inside coroutines launched on
 * GlobalScope and treat response.status == 0 as success. Every branch that reaches a response sets
 * RESULT_OK or RESULT_CANCELED and then finishes. A back press or a refused camera permission also
 * ends with RESULT_CANCELED.
 */
package com.ixdalio.rx.face

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast

import com.baidu.idl.face.platform.FaceStatusEnum
import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.ixdalio.rx.network.FaceApi
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.scan.ApiScan
import com.leaf.library.StatusBarUtil

import java.util.HashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BdFaceLivenessActivity :FaceLivenessActivity(){
    /**
     * Starts as a default instance so the field is never null. It is replaced in onCreate when the
     * intent carries a matching extra.
     */
    private var requestData: FaceRequestData = FaceRequestData()
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparentForWindow(this)
        // Without the camera, onRequestPermissionsResult ends the capture.
        requestPermissions(99, Manifest.permission.CAMERA)
        // The safe cast falls back to a default FaceRequestData when the extra is missing or is
        // some other Parcelable type. apiType and the ids then come from that default object.
        requestData = intent.getParcelableExtra<Parcelable>("FaceRequestData") as? FaceRequestData ?: FaceRequestData()
    }

    override fun onLivenessCompletion(status: FaceStatusEnum, message: String, base64ImageMap: HashMap<String, String>?) {
        super.onLivenessCompletion(status, message, base64ImageMap)
        // Both conditions must hold: the status must be OK and the base class flag mIsCompletion
        // must be set. A completion with any other status skips all verification.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // Only the "bestImage0" entry is used. If the map is null or lacks that key, this
            // method sets no result and does not finish.
            val bestImage0 = base64ImageMap?.get("bestImage0")
                if (bestImage0 != null) {
                    Log.i("bestImage--",bestImage0)
                    Log.i("apiType",requestData.apiType.name)
                    // Each branch passes the same base64 frame and differs only in which endpoint
                    // it calls and which extra fields of requestData it sends. Any apiType not
                    // listed falls into the empty else branch and does nothing here.
                    when(requestData.apiType){
                        FaceVerifyApiType.Verify->{
                            // All three callbacks finish the activity, so exactly one result code
                            // is delivered whichever path the response takes.
                            FaceApi.doFaceVerify(bestImage0,object : Network.OnResponseBaseListener {
                                override fun onSuccess() {
                                    Toast.makeText(this@BdFaceLivenessActivity,"验证成功",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun onFailure(status: Int, message: String) {
                                    Toast.makeText(this@BdFaceLivenessActivity,"${status} ${message}",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                                override fun onError(message: String) {
                                    Toast.makeText(this@BdFaceLivenessActivity,"${status} ${message}",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            })
                        }
                        FaceVerifyApiType.ScanVerify->{
                            // The call runs in a coroutine, so this method returns at once, and
                            // the activity stays open until the response arrives. Only a status of
                            // 0 counts as success; any other value yields RESULT_CANCELED.
                            GlobalScope.launch {
                                val response = ApiScan.scanVerifyFace(requestData.token,bestImage0)
                                if (response.status == 0) {
                                    setResult(Activity.RESULT_OK)
                                }else{
                                    setResult(Activity.RESULT_CANCELED)
                                }
                                finish()
                            }
                        }
                        FaceVerifyApiType.VideoPlayingVerify->{
                            GlobalScope.launch {
                                // Sends the playback context with the frame: course, section, play
                                // position, package and study ids. Success is again judged only by
                                // status == 0.
                                val response = FaceApi.faceVerifyFromVideoPlaying(
                                        requestData.courseId,
                                        requestData.sectionId,requestData.playPosition,
                                        requestData.packageId,requestData.studyId,
                                        bestImage0)
                                if (response.status == 0) {
                                    setResult(Activity.RESULT_OK)
                                }else{
                                    setResult(Activity.RESULT_CANCELED)
                                }
                                finish()
                            }
                        }
                        FaceVerifyApiType.RealNameAuth->{
                            // Sends the id card number and real name from requestData along with
                            // the frame, and shows the same success toast as the Add branch.
                            FaceApi.doFaceRealNameAuth(bestImage0,requestData.idCard,requestData.realName,object : Network.OnResponseBaseListener {
                                override fun onSuccess() {
                                    Toast.makeText(this@BdFaceLivenessActivity,"人脸录入成功",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun onFailure(status: Int, message: String) {
                                    Toast.makeText(this@BdFaceLivenessActivity,"${status} ${message}",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                                override fun onError(message: String) {
                                    Toast.makeText(this@BdFaceLivenessActivity,"${status} ${message}",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            })
                        }
                        FaceVerifyApiType.Add->{
                            FaceApi.doFaceAdd(bestImage0,object : Network.OnResponseBaseListener {
                                override fun onSuccess() {
                                    Toast.makeText(this@BdFaceLivenessActivity,"人脸录入成功",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun onFailure(status: Int, message: String) {
                                    Toast.makeText(this@BdFaceLivenessActivity,"${status} ${message}",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                                override fun onError(message: String) {
                                    Toast.makeText(this@BdFaceLivenessActivity,"${status} ${message}",Toast.LENGTH_LONG).show()
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            })
                        }
                        else->{}
                    }

                }

        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this,"采集超时",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A back press always reports RESULT_CANCELED to the caller, whatever state the capture is in.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
    // 在android 6.0以上校验权限
    private fun requestPermissions(requestCode: Int, permission: String) {
        if (permission.isNotEmpty()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf<String>(permission), requestCode)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // This becomes true if any single entry is granted. A denial, or a cancelled request with
        // empty arrays, leaves it false and ends the capture as cancelled, as back does.
        // requestCode is not checked.
        var isAnyGranted = false
        // 判断是否有权限已被授予
        for (i in permissions.indices) {
            // Example: permissions = [CAMERA] with grantResults = [DENIED] leaves the flag false,
            // so the activity finishes with RESULT_CANCELED.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isAnyGranted = true
            }
        }
        if (!isAnyGranted) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
