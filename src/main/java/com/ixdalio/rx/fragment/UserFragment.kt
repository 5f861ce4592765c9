/*
 * Builds the "mine" tab: a toolbar menu, a header showing who is logged in, count labels for
 * courses, classes, exams and messages, and a row of server-defined shortcut buttons. Each time
 * the tab is resumed or becomes visible, initData first draws the locally stored user and then
 * asks ApiUser for fresh info. A successful reply saves the user, redraws the header and passes
 * the model to updateInfo, which fills the counts, rebuilds the custom buttons and sets the click
 * handlers. Most entries, and the header click, first check UserManager.isLogin.
 */
package com.ixdalio.rx.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixdalio.mediakit.MediaKit
import com.ixdalio.questionbank.activity.PaperListActivity
import com.ixdalio.qx.R
import com.ixdalio.rx.activity.MyCourseActivity
import com.ixdalio.rx.activity.MyFavorActivity
import com.ixdalio.rx.activity.SettingActivity
import com.ixdalio.rx.activity.UserInfoSettingActivity
import com.ixdalio.rx.activity.WebActivity
import com.ixdalio.rx.activity.WelcomeActivity
import com.ixdalio.rx.base.KBaseFragment
import com.ixdalio.rx.message.MessageCenterActivity
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.questionbank.PaperType
import com.ixdalio.rx.network.user.ApiUser
import com.ixdalio.rx.network.user.UserModel
import com.ixdalio.rx.rongxueanalytics.RXAnalyties
import com.ixdalio.rx.utils.UserManager
import com.jallevo.app.rx.base.image.BaseImage
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.user_fragment_layout.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

class UserFragment : KBaseFragment(), View.OnClickListener {

    /**
     * Holds the inflated custom button views between updateInfo calls. It is only rebuilt when a
     * model has a non-empty button list, so a reply without buttons shows the previous set again.
     */
    private val customButtonViewList = mutableListOf<View>()

    companion object {
        /**
         * 创建个人中心实例
         */
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    /**
     * 创建界面
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.user_fragment_layout, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu is inflated once per created view, so a recreated view does not get duplicate
        // items.
        toolbar.inflateMenu(R.menu.menu_mine)
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_settings -> {
                    startActivity<SettingActivity>()
                    true
                }
                R.id.action_collect -> {
                    // A null activity makes the check false, so nothing opens, but the item is
                    // still reported as handled.
                    if (activity?.run {
                            UserManager.isLogin(this)
                        } == true)
                        startActivity<MyFavorActivity>()
                    true
                }
                else -> false
            }
        }
        initData()
        // 监听顶部布局点击事件
        top_user_layout.setOnClickListener(this)
    }

    fun getFragmentToolbar(): View?{
        // Returns null before the view exists or after it is destroyed.
        return view?.findViewById<View>(R.id.appbar)
    }

    /**
     * 初始化本地数据
     */
    private fun initData() {
        // Built from the locally saved user so the page shows cached data before the network reply
        // arrives.
        var userModel = UserModel()
        userModel.userInfo = context?.run {
            UserManager.getUser(this)
        }
        // 获取用户信息
        getUserInfo()
        // 更新UI
        setUserInfo()
        updateInfo(userModel)
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // With no login name, no request is made and the page keeps its logged-out state.
        var loginName = context?.run {
            UserManager.getLoginName(this)
        }
        if (!TextUtils.isEmpty(loginName)) {
            ApiUser.info(loginName, object : Network.OnResponseModelListener<UserModel> {
                override fun onSuccess(item: UserModel?) {
                    // Replies can arrive after the fragment is detached; without this check,
                    // requireActivity would throw and the views would be gone.
                    if (isAdded) {
                        if (context != null && item?.userInfo != null) {
                            // The fresh user is saved before setUserInfo, because setUserInfo
                            // reads everything back from UserManager rather than from the reply.
                            UserManager.setUser(context!!, item.userInfo!!)
                        }
                        // 更新界面内容
                        setUserInfo()
                        updateInfo(item)
                    }
                }

                override fun onFailure(status: Int, message: String) {
                    if (isAdded) {
                        // Status 2 clears the stored user, broadcasts LOGOUT_ACTION to other
                        // listeners and clears media progress, and setUserInfo then finds no login
                        // name and shows the logged-out header.
                        if (status == 2) {// 未登录
                            if (context != null) {
                                UserManager.clearUser(context!!)
                                context?.sendBroadcast(Intent("LOGOUT_ACTION"))
                            }
                            try {
                                // Failures here are only printed, so the logout still completes
                                // and the UI is still updated.
                                MediaKit.clearProgressRecord()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // 更新个人中心UI
                            setUserInfo()
                        }
                        // The message toast appears for every failure status, not just status 2.
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(message: String) {
                    if (isAdded) {
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
                    }
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Treats each resume as becoming visible, so data is reloaded and the page visit is
        // recorded. onViewCreated has already called initData, so the first display runs it twice.
        onFragmentVisibleChange(true)
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // 如果界面不可见，直接返回
        if (!isVisible) {
            return
        }
        initData()
        // Ad fetching is skipped when the fragment has no context.
        context?.let { WelcomeActivity.getAdByNet(it) }
        // Starts the page timing that onPause ends with the same page name.
        MobclickAgent.onPageStart("\u6211\u7684")
        RXAnalyties.onResume(activity, "\u6211\u7684")
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo() {
        var loginName = context?.run { UserManager.getLoginName(this) }
        // An empty or missing login name means logged out. The header then shows a login prompt,
        // hides the real name and uses the default avatar.
        if (TextUtils.isEmpty(loginName)) {
            nick_name_tv.text = getText(R.string.click_for_login)
            user_real_name.visibility = View.GONE
            user_avatar.setImageResource(R.drawable.user_default_avatar)
        } else {
            // 手机号中间四位打码显示
            var nickName = context?.run {
                UserManager.getMobile(this).let {
                    // Only numbers of 11 or more characters are masked: characters 3 to 6, so
                    // "13812345678" gives "138****5678".
                    if (it.length > 10) {
                        it.replaceRange(3, 7, "****")
                    } else {
                        it
                    }
                }
            }
            // If context is null, nickName is null and the label is cleared.
            nick_name_tv.text = nickName

            user_real_name.visibility = View.VISIBLE
            user_real_name.text = context?.run {
                UserManager.getRealName(this)
            }
            var avatarUrl = context?.run {
                UserManager.getAvatarUrl(this)
            }
            BaseImage.setAvatar(
                avatarUrl, user_avatar
            )
        }
    }

    /**
     * 跳转到指定h5界面
     */
    private fun goToWeb(url: String) {
        context?.let {
            val intent = Intent(it, WebActivity::class.java)
            // The page address is passed under the "Url" key, the same key the class and exam
            // handlers use.
            intent.putExtra("Url", url)
            startActivity(intent)
        }
    }

    /**
     * 更新课程、班级、考试、消息数量提醒及自定义按钮
     */
    private fun updateInfo(item: UserModel?) {
        // Each count is written only when it is above zero. A zero leaves the previous text in
        // place, except for unread messages, whose label is emptied once all are read.
        item?.count?.let {
            // 添加课程提醒
            if (it.course > 0) {
                course_count.text = "${it.course} >"
            }
            // 添加班级提醒
            if (it.classNum > 0) {
                class_count.text = "${it.classNum} >"
            }
            // 添加考试提醒
            if (it.examNum > 0) {
                down_count.text = "${it.examNum} >"
            }
            // 添加消息提醒
            if (it.message > 0) {
                // The count is rendered in red, followed by ">".
                message_count.text = Html.fromHtml("<font color=red> ${it.message}</font> >")
            } else {
                message_count.text = ""
            }
        }

        // A null model or an empty button list keeps the existing customButtonViewList.
        if (item != null && item.customButtons.isNotEmpty()) {
            customButtonViewList.clear()
            val customButtons = item.customButtons
            // Each button is inflated without a parent. Its whole layout opens targetUrl in
            // WebActivity, and a null targetUrl makes the click do nothing.
            customButtons.forEach { button ->
                val buttonView =
                    layoutInflater.inflate(
                        R.layout.user_custom_button_view,
                        null, false
                    )
                buttonView.findViewById<ImageView>(R.id.custom_button_icon).apply {
                    BaseImage.showImage(button.iconUrl, this)
                }
                buttonView.findViewById<TextView>(R.id.custom_button_text).apply {
                    text = button.text
                }
                buttonView.findViewById<ConstraintLayout>(R.id.custom_button_layout)
                    .setOnClickListener {
                        button.targetUrl?.let {
                            goToWeb(it)
                        }
                    }
                customButtonViewList.add(buttonView)
            }
        }
        // The container is emptied and refilled on every call, so the same views are never added
        // twice.
        userFragCustomBtnLayout.removeAllViews()
        for (customView in customButtonViewList) {
            // A View can have only one parent, and adding one that still has a parent throws. Any
            // leftover parent is detached first.
            customView.parent?.let {
                (it as ViewGroup).removeView(customView)
            }
            userFragCustomBtnLayout.addView(customView)
        }

        // 监听"我的课程"点击事件
        course_layout.setOnClickListener {
            if (UserManager.isLogin(it.context)) {
                it.context.startActivity<MyCourseActivity>()
            }
        }

        // 监听"我的班级"点击事件
        class_layout.setOnClickListener {
            if (UserManager.isLogin(it.context)) {
                // The class list URL is Network.h5Url plus "#/m/classList/", the user id, the
                // login name and "/14". For example, user id 7 and login name "abc" give
                // ".../#/m/classList/7/abc/14".
                it.context.startActivity(
                    Intent(context, WebActivity::class.java).putExtra(
                        "Url", Network.h5Url + "#/m/classList/" +
                                UserManager.getUserId(it.context) +
                                "/${UserManager.getLoginName(it.context)}/14"
                    )
                )
            }
        }
        // 监听"考试"点击事件
        down_layout.setOnClickListener { v ->
            if (UserManager.isLogin(v.context)) {
                // Opens the mock paper list. The callback receives the chosen exam id and the id
                // of the view that was clicked.
                PaperListActivity.startPaperListActivity(
                    context as Activity,
                    PaperType.Mock
                ) { examId, clickId ->
                    if (clickId == R.id.paper_button) {
                        // The paper_button click opens the review page, and any other click opens
                        // the exam itself. Both URLs carry the user id, the exam id and
                        // title_bar_mode=none.
                        v.context.startActivity(Intent(context, WebActivity::class.java).apply {
                            putExtra("Url", Network.h5Url + "#/m/exam/review/" + UserManager.getUserId(v.context) + "/$examId" + "/14?title_bar_mode=none")
                        })
                    } else {
                        v.context.startActivity(Intent(context, WebActivity::class.java).apply {
                            putExtra("Url", Network.h5Url + "#/m/exam/" + UserManager.getUserId(v.context) + "/$examId" + "/14?title_bar_mode=none")
                        })
                    }
                }
            }
        }

        // 监听"消息"点击事件
        message_layout.setOnClickListener {
            // Unlike the other entries, messages open without a login check.
            it.context.startActivity<MessageCenterActivity>()
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the page timing started in onFragmentVisibleChange. The same page name is used for
        // both analytics calls.
        MobclickAgent.onPageEnd("\u6211\u7684")
        RXAnalyties.onPuase(activity, "\u6211\u7684")
    }

    override fun onClick(v: View?) {
        // Copying the property into a local val lets Kotlin treat it as non-null after the null
        // check.
        val context = context
        // 已登录时，点击顶部布局进入个人信息设置
        if (context != null && UserManager.isLogin(context)) {
            // top_user_layout is the only view registered with this listener, so other views never
            // reach this branch.
            when (v) {
                top_user_layout -> context.startActivity<UserInfoSettingActivity>()
            }
        }
    }

}
