/*
 * Drives the sign-in screen. The button checks the trimmed user name and password, hides the
 * keyboard and calls ApiUser.signIn, showing a progress bar and making the button unclickable
 * until a callback arrives. On success the returned UserInfoModel is stored in userInfoModel and
 * its id becomes the default network arguments. isGatherFace then picks the next step: 0 opens
 * RealNameAuthActivity for a result, and 1 runs FaceKit.login. Both later steps read
 * userInfoModel, so they rely on onSuccess having stored it first.
 */
package com.ixdalio.rx.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixdalio.qx.R
import com.ixdalio.rx.face.FaceKit
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.user.ApiUser
import com.ixdalio.rx.network.user.UserModel.UserInfoModel
import com.ixdalio.rx.rongxueanalytics.RXAnalyties
import com.ixdalio.rx.utils.ToastUtils
import com.ixdalio.rx.utils.Tool
import com.ixdalio.rx.utils.UserManager
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "LoginActivity"
    }

    // Set only from a sign-in response. faceLogin and onActivityResult read it and skip their
    // model work while it is null.
    var userInfoModel: UserInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        progressbar_login.visibility = View.GONE
        password.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, id: Int, event: KeyEvent?): Boolean {
                // The keyboard's done action, or IME_NULL as sent for the Enter key, goes through
                // the same click handler as the button, so validation stays in one place.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    sign_in_button.callOnClick()
                    return true
                }
                return false
            }
        })
        setupClick()
    }

    private fun setupClick() {
        sign_in_button.setOnClickListener {
            RXAnalyties.onEvent(this, it, "LOGIN")
            // Trimming with it <= ' ' strips spaces and control characters at both ends, so "
            // bob\t" becomes "bob".
            val userName = user_name.text.toString().trim { it <= ' ' }
            val passWord = password.text.toString().trim { it <= ' ' }
            // The checks run in order: blank name, then Tool.isStringIllegal, then blank password.
            // The first failure marks its field with an error, focuses it and returns before any
            // request.
            if (userName.isBlank()) {
                user_name.error = getString(R.string.forgot_username_null_tip)
                user_name.requestFocus()
                return@setOnClickListener
            }
            // A true result from Tool.isStringIllegal blocks the login.
            if (Tool.isStringIllegal(userName)) {
                user_name.error = getString(R.string.forgot_username_ilegel_tip)
                user_name.requestFocus()
                return@setOnClickListener
            }
            if (passWord.isBlank()) {
                password.error = getString(R.string.forgot_password_null_tip)
                password.requestFocus()
                return@setOnClickListener
            }
            hideSoftInput()
            requestLogin(userName, passWord)
        }
        visitor.setOnClickListener {
            // Closes the screen without signing in.
            finish()
        }
        registerButton.setOnClickListener {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            // Register replaces this screen, while forgot-password below leaves it on the back
            // stack.
            this@LoginActivity.finish()
        }
        forgotPassButton.setOnClickListener {
            startActivity(Intent(this@LoginActivity, VerifyActivity::class.java))
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        val view = this@LoginActivity.currentFocus
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 跳转至实名认证页面
     */
    private fun goToRealNameAuth(realName: String, idCard: String) {
        startActivityForResult(Intent(this@LoginActivity, RealNameAuthActivity::class.java).putExtra("realName", realName)
                .putExtra("idCard", idCard), 0x11)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is compared here. On RESULT_GATHERED the stored model is marked with
        // isGatherFace = 1 and saved before the screen closes. Any other result leaves the login
        // screen open.
        if (resultCode == RealNameAuthActivity.RESULT_GATHERED) { //成功
            //采集成功
            userInfoModel?.let {
                it.isGatherFace = 1
                UserManager.setUser(this@LoginActivity, it)
            }
            Toast.makeText(this@LoginActivity, getText(R.string.login_success), Toast.LENGTH_SHORT).show()
            this@LoginActivity.finish()
        }
    }

    /**
     * 人脸识别登录
     */
    private fun faceLogin(model: UserInfoModel) {
        // The success path works on the stored userInfoModel. It saves the user only when no
        // update is needed, then opens UserTitleActivity if the title is not yet updated.
        // Otherwise it passes login and nick names to UserSureActivity without saving.
        FaceKit.login(this@LoginActivity) { isSuccess ->
            if (isSuccess) {
                userInfoModel?.let { model ->
                    if (!model.isNeedUpdate) {
                        UserManager.setUser(this, model)
                        if (!model.isUpdateTitle) {
                            startActivity(Intent(this@LoginActivity, UserTitleActivity::class.java))
                        }
                        finish()
                        sendBroadcast(Intent("LOGIN_ACTION"))
                    } else {    //确定个人信息
                        val intent = Intent(this@LoginActivity, UserSureActivity::class.java)
                        intent.putExtra("LOGIN_NAME", model.loginName)
                        intent.putExtra("NIKE_NAME", model.nickName)
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                // On failure the default arguments are rebuilt from the id UserManager holds, not
                // the id from this sign-in response.
                Network.networkConfig.setDefaultArgs {
                    val userId = UserManager.getUserId(this)
                    hashMapOf<String, String>("user_id" to userId, "userId" to userId, "webPlatformId" to "14")
                }
            }
        }
    }

    private fun requestLogin(login_name: String, password: String) {
        // All three callbacks below hide the bar and restore clicks, so the button is never left
        // locked after a reply.
        progressbar_login.visibility = View.VISIBLE
        sign_in_button.isClickable = false
        ApiUser.signIn("", login_name, password, object : Network.OnResponseModelListener<UserInfoModel> {
            override fun onSuccess(model: UserInfoModel?) {
                progressbar_login.visibility = View.GONE
                sign_in_button.isClickable = true
                userInfoModel = model
                // A null model yields an empty id. The default-args lambda captures this value.
                val userId = userInfoModel?.id ?: ""
                Network.networkConfig.setDefaultArgs {
                    hashMapOf<String, String>("user_id" to userId, "userId" to userId, "webPlatformId" to "14")
                }
                userInfoModel?.let { model ->
                    when (model.isGatherFace) {
                        0 -> goToRealNameAuth(model.realName, model.idCard) //没有采集实名认证的先到实名认证页面
                        1 -> faceLogin(model) //登录人脸识别
                    }
                }
            }

            override fun onFailure(status: Int, message: String) {
                Log.d(TAG, "onFailure: $status $message")
                progressbar_login.visibility = View.GONE
                sign_in_button.isClickable = true
                ToastUtils.showToast(this@LoginActivity, message)
            }

            override fun onError(message: String) {
                Log.d(TAG, "onFailure: $message")
                progressbar_login.visibility = View.GONE
                sign_in_button.isClickable = true
                ToastUtils.showToast(this@LoginActivity, message)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // onResume and onPause report the same page name, opening and closing one visit in each
        // tracker.
        MobclickAgent.onPageStart("登录页")
        RXAnalyties.onResume(this, "登录页")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("登录页")
        RXAnalyties.onPuase(this, "登录页")
    }
}
