/*
 * Lists message categories with unread badges and opens a category's message list on tap. Loading
 * is queued as a LOAD_DATA handler message, sent on first show, on pull-to-refresh and when the
 * list screen returns RESULT_OK. A successful load replaces the contents of messages, which the
 * adapter holds, and then notifies it. A failed load shows the empty layout.
 */
package com.ixdalio.rx.message

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View

import com.ixdalio.qx.R
import com.ixdalio.rx.adapter.CommonAdapter
import com.ixdalio.rx.base.BaseActivity
import com.ixdalio.rx.network.message.ApiMessage
import com.ixdalio.rx.network.message.MessageCategoryModel
import com.ixdalio.rx.rongxueanalytics.RXAnalyties
import com.ixdalio.rx.utils.UserManager
import com.ixdalio.rx.utils.ViewHolder
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_message_center.*

import java.util.ArrayList

class MessageCenterActivity : BaseActivity() {

    /**
     * Both callbacks stop the loading indicator and the refresh spinner, so a load ends cleanly
     * whether it succeeds or fails.
     */
    private val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            LOAD_DATA -> {
                ApiMessage.category(UserManager.getLoginName(context), { list ->
                    hideLoading()
                    swipe_container.isRefreshing = false
                    // Clearing and refilling keeps the same list instance the adapter was built
                    // with.
                    messages.clear()
                    messages.addAll(list)
                    adapter.notifyDataSetChanged()
                    showList(messages.isNotEmpty())
                }, { _, _ ->
                    hideLoading()
                    swipe_container.isRefreshing = false
                    showList(false)
                })
                true
            }
            else -> false
        }
    })

    /**
     * The empty layout and the list are always shown opposite to each other.
     */
    fun showList(isShow :Boolean){
        no_data_layout.visibility = if(isShow) View.GONE else View.VISIBLE
        message_lv.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    val messages = ArrayList<MessageCategoryModel>()
    val adapter =  MessageAdapter(messages)

    override fun getLayoutId(): Int = R.layout.activity_message_center
    override fun initData() {
        commonTitleTv?.text = "消息"
        swipe_container.setColorSchemeResources(R.color.colorPrimary)
        swipe_container.setOnRefreshListener { handler.sendEmptyMessage(LOAD_DATA) }
        showLoading()
        handler.sendEmptyMessage(LOAD_DATA)
        message_lv.adapter = adapter
        // showTitle and type are taken by position as the first and sixth components of the data
        // class, so reordering its constructor properties changes what is read here.
        message_lv.setOnItemClickListener{ _, _, i, id->
            val (showTitle, _, _, _, _, type) = messages[i]
            val intent = Intent(context, MessageListActivity::class.java)
            intent.putExtra(MessageListActivity.KEY_TITLE, showTitle)
            intent.putExtra(MessageListActivity.KEY_TYPE, type)
            startActivityForResult(intent, REQUEST_LIST)
        }
    }

    inner class MessageAdapter(datas: List<MessageCategoryModel>): CommonAdapter<MessageCategoryModel>(datas, R.layout.message_item_layout){

        override fun convert(holder: ViewHolder, message: MessageCategoryModel) {
            holder
                    .setText(R.id.message_item_title_tv, message.showTitle)
                    .setText(R.id.message_item_content_tv, message.content)
                    .setImage(R.id.message_item_iv, message.iconResId)
            // The badge is hidden first because rows are reused; a count of 0 keeps it hidden,
            // while 3 shows "3".
            holder.setVisibility(R.id.message_item_new_count_tv, View.GONE)
            if(message.newCount > 0) {
                holder
                        .setText(R.id.message_item_new_count_tv, message.newCount.toString())
                        .setVisibility(R.id.message_item_new_count_tv, View.VISIBLE)
            }
        }
    }
    override fun initSubView() {
    }

    override fun initTitleBar() {
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("消息页")
        RXAnalyties.onPuase(this, "消息页")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("消息页")
        RXAnalyties.onResume(this, "消息页")
    }


    /**
     * Only a return from the list screen with RESULT_OK reloads, which that screen sets after
     * marking a message read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_LIST){
            if(resultCode == Activity.RESULT_OK){
                handler.sendEmptyMessage(LOAD_DATA)
            }
        }
    }
    companion object{
        /**
         * These request and message codes only need to be distinct within this activity.
         */
        private const val LOAD_DATA = 515
        private const val REQUEST_LIST = 201
        private const val TAG = "MessageCenterActivity"
    }

}
