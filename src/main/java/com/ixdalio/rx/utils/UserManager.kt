/*
 * Holds the signed-in user's profile in memory, backed by a string in PreferenceUtils, and exposes
 * null-safe getters over it. getUser lazily parses the stored string with Gson on first use, while
 * setUser and clearUser keep memory and storage in step. getLoginName also starts a one-shot
 * server fetch when the mobile number is not validated, guarded by isGetInfo, and may then open
 * MobileValidActivity. isLogin builds on getLoginName, and checkNeedReLogin wipes stored user data
 * whose record version is below 1.
 */
package com.ixdalio.rx.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.ixdalio.rx.activity.MobileValidActivity
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.user.ApiUser
import com.ixdalio.rx.network.user.UserModel
import com.ixdalio.rx.view.LoginPopMenuNew
import com.google.gson.Gson

/**
 * Intro: 用户信息管理类
 */
object UserManager {

    //用来判断是取到server的用户手机验证情况，防止多次请求该接口
    var isGetInfo = false

    // 用户信息对象
    private var userInfoModel: UserModel.UserInfoModel? = null

    // 清除用户信息
    fun clearUser(context: Context) {
        userInfoModel = null
        // Storing an empty string makes later getUser calls return a fresh default model.
        PreferenceUtils(context).saveUserInfo("")
    }

    // 保存用户
    fun setUser(context: Context, model: UserModel.UserInfoModel) {
        userInfoModel = model
        // The stored form is model.toString(), which getUser later parses back with Gson.
        PreferenceUtils(context).saveUserInfo(model.toString())
    }

    // 获取用户
    fun getUser(context: Context): UserModel.UserInfoModel {
        if (userInfoModel == null) {
            val userInfoString = PreferenceUtils(context).userInfo
            if (TextUtils.isEmpty(userInfoString)) {
                // The default model is returned without being cached, so each call re-reads
                // preferences until a user is set.
                return UserModel.UserInfoModel()
            } else {
                userInfoModel = Gson().fromJson(userInfoString, UserModel.UserInfoModel::class.java)
            }
        }
        return userInfoModel ?: UserModel.UserInfoModel()
    }

    // 获取登录名称
    fun getLoginName(context: Context): String {
        val userInfo = getUser(context)
        return userInfo.loginName?.also { loginName ->
            if (loginName.isBlank())
                return ""

            // isGetInfo stays true while a request is pending and after it succeeds, so no second
            // request is sent; only onFailure or onError reset it, which lets a later call try
            // again.
            if (!getMobileValid(context) && !isGetInfo) {
                isGetInfo = true
                //从服务器再次获取用户信息，必须获得手机验证的情况
                ApiUser.info(loginName, object: Network.OnResponseModelListener<UserModel>{
                    override fun onSuccess(model: UserModel?) {
                        model?.userInfo?.also { userInfo ->
                            setUser(context, userInfo)
                        }
                        if (!getMobileValid(context)) {
                            // A Handler built without a Looper binds to the calling thread's
                            // Looper, so the activity starts from a posted message on the thread
                            // running onSuccess; a non-Activity context starts nothing.
                            Handler(Handler.Callback {
                                val intent = Intent(context, MobileValidActivity::class.java)
                                if (context is Activity) {
                                    context.startActivity(intent)
                                }
                                true
                            }).sendEmptyMessage(0)
                        }
                    }

                    override fun onFailure(status: Int, message: String) {
                        isGetInfo = false
                    }

                    override fun onError(message: String) {
                        isGetInfo = false
                    }
                })
            }

            // These returns leave getLoginName itself, so the stored login name is returned at
            // once, without waiting for the server reply.
            return loginName
        } ?: run {
            return ""
        }
    }

    // 获取用户 id
    fun getUserId(context: Context): String {
        // Every getter below reads through getUser, so with no stored user they return the default
        // model's values, with nulls turned into an empty string or an empty list.
        return getUser(context).id ?: ""
    }

    // 获取用户 nick name
    fun getNickName(context: Context): String {
        return getUser(context).nickName ?: ""
    }

    // 获取用户真实名字
    fun getRealName(context: Context): String {
        return getUser(context).realName ?: ""
    }

    fun getSex(context: Context): String {
        return getUser(context).sex ?: ""
    }

    //获取头像
    fun getAvatarUrl(context: Context): String {
        return getUser(context).avatarUrl ?: ""
    }

    // 获取个性签名
    fun getSignature(context: Context): String {
        return getUser(context).signature ?: ""
    }

    // 获取手机号
    fun getMobile(context: Context): String {
        return getUser(context).mobile ?: ""
    }


    fun isInternal(context: Context): Boolean{
        return getUser(context).isInternal
    }

    fun getMobileValid(context: Context): Boolean = getUser(context).isMobileValid

    // 获取关联账号
    fun getAccountList(context: Context): MutableList<UserModel.AccountList> {
        return getUser(context).accountList ?: mutableListOf()
    }

    // 获取当前操作账号来源
    fun getActivePlatform(context: Context): String {
        return getUser(context).activePlatform ?: ""
    }

    // 获取系统平台
    fun getPlatform(context: Context): MutableList<UserModel.PlatformIdsModel> {
        return getUser(context).platform ?: mutableListOf()
    }

    // 判断是否登录
    fun isLogin(context: Context) : Boolean {
        // Side effect: with no login name, a login dialog is shown when the context is an
        // AppCompatActivity.
        val loginName = getLoginName(context)
        if (!TextUtils.isEmpty(loginName)) {
            return true
        } else {
            val lpmn = LoginPopMenuNew.newInstance()
            val mFragmentMgr = (context as? AppCompatActivity)?.supportFragmentManager
            mFragmentMgr?.let { lpmn.show(it, "dialog") }
            return false
        }
    }

    // 检查是否需要重新登录
    fun checkNeedReLogin(context: Context) {
        val sharedPreferences = PreferenceUtils(context)
        // The wipe runs once: after clearing, version 1 is saved, so later calls skip it.
        if (sharedPreferences.userInfoRecordVersion < 1) {
            UserManager.clearUser(context)
            sharedPreferences.saveUserInfoRecordVersion(1)
        }
    }

}
