/*
 * Shows the messages of one category, taking its type and title from the KEY_TYPE and KEY_TITLE
 * intent extras, and marks tapped unread messages as read. LOAD_LIST fetches the list and installs
 * a new adapter for it. MARK_READ sends the read request, then sets RESULT_OK and queues another
 * load. A tapped row is first handed to MessageDispatcher, and MARK_READ is queued only when the
 * message is still unread.
 */
package com.ixdalio.rx.message

import android.app.Activity
import android.os.Handler

import androidx.core.content.ContextCompat

import com.ixdalio.qx.R
import com.ixdalio.rx.adapter.CommonAdapter
import com.ixdalio.rx.base.BaseActivity
import com.ixdalio.rx.network.message.ApiMessage
import com.ixdalio.rx.network.message.MessageModel
import com.ixdalio.rx.rongxueanalytics.RXAnalyties
import com.ixdalio.rx.utils.TimeUtils
import com.ixdalio.rx.utils.UserManager
import com.ixdalio.rx.utils.ViewHolder
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : BaseActivity() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("消息列表页")
        RXAnalyties.onResume(this, "消息列表页")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("消息列表页")
        RXAnalyties.onPuase(this, "消息列表页")
    }

    private val handler = Handler(Handler.Callback { message ->
        return@Callback when (message.what) {
            LOAD_LIST -> {
                // The category type is read from the launching intent on each load.
                val type = intent.getStringExtra(KEY_TYPE)
                val loginName = UserManager.getLoginName(context)
                ApiMessage.list(loginName,type, { list ->
                    hideLoading()
                    // A new adapter is set on each successful load, while a failed load leaves the
                    // previous rows in place.
                    message_list_lv.adapter = MessageListAdapter(list)
                }, { _, _ ->
                    hideLoading()
                })
                true
            }
            MARK_READ -> {
                // obj carries the MessageModel that the item click listener attached through
                // obtainMessage.
                val model = message.obj as MessageModel
                val mid = model.messageId;
                val type = intent.getStringExtra(KEY_TYPE)
                val loginName = UserManager.getLoginName(context)
                ApiMessage.read(loginName,mid, type, {
                    // Lets the message center refresh its unread counts when this screen closes
                    setResult(Activity.RESULT_OK)
                    // Reloading redraws the row in its read colors.
                    loadListData()
                }, { _, _ ->
                })
                true
            }
            else -> false
        }
    })

    override fun getLayoutId(): Int = R.layout.activity_message_list

    override fun initData() {
        commonTitleTv?.text = intent.getStringExtra(KEY_TITLE)
        message_list_lv.setOnItemClickListener{ adapterView, _, i, _ ->
            val messageModel = adapterView.getItemAtPosition(i) as MessageModel

            MessageDispatcher.messageListItemClick(context, intent.getStringExtra(KEY_TYPE), messageModel)
            // Messages that are already read skip the server call.
            if (!messageModel.isRead)
                handler.sendMessage(handler.obtainMessage(MARK_READ, messageModel))
        }
        showLoading()
        loadListData()
    }

    // The handler's MARK_READ success callback calls this as well.
    internal fun loadListData() {
        handler.sendEmptyMessage(LOAD_LIST)
    }

    inner class MessageListAdapter(datas: List<MessageModel>) : CommonAdapter<MessageModel>(datas, R.layout.message_list_item_layout) {

        override fun convert(holder: ViewHolder, messageModel: MessageModel) {
            holder.setText(R.id.message_list_item_content_tv, messageModel.content)
                    .setText(R.id.message_list_item_time_tv, TimeUtils.getDateTimeDescription(messageModel.createTime))
                    .setText(R.id.message_list_item_title_tv, messageModel.title)
            // Read messages are drawn in gray; unread ones use the tab indicator color for content
            // and time and black for the title.
            holder.setTextColor(R.id.message_list_item_content_tv, ContextCompat.getColor(context, if (messageModel.isRead) android.R.color.darker_gray else android.R.color.tab_indicator_text))
            holder.setTextColor(R.id.message_list_item_time_tv, ContextCompat.getColor(context, if (messageModel.isRead) android.R.color.darker_gray else android.R.color.tab_indicator_text))
            holder.setTextColor(R.id.message_list_item_title_tv, ContextCompat.getColor(context, if (messageModel.isRead) android.R.color.darker_gray else android.R.color.black))
        }
    }
    override fun initSubView() {

    }

    override fun initTitleBar() {
    }

    companion object {
        /**
         * MessageCenterActivity uses these keys when it puts the extras that this screen reads.
         */
        const val KEY_TITLE = "TITLE"
        const val KEY_TYPE = "TYPE"
        private const val LOAD_LIST = 583
        private const val MARK_READ = 852
        private const val TAG = "MessageListActivity"
    }
}
