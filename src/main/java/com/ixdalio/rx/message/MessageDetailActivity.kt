/*
 * Fills a message detail screen from the intent extras TITLE, TIME and CONTENT, under a fixed
 * screen title.
 */
package com.ixdalio.rx.message

import android.widget.TextView

import com.ixdalio.qx.R
import com.ixdalio.rx.base.BaseActivity

/**
 * One message in full: the title, time and content that MessageDispatcher passes as extras.
 */
class MessageDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun initSubView() {
    }

    override fun initTitleBar() {
    }

    override fun initData() {
        commonTitleTv?.text = "消息详情"
        // A missing extra yields null, which the TextView shows as empty text.
        findViewById<TextView>(R.id.message_detail_title_tv).text = intent.getStringExtra("TITLE")
        findViewById<TextView>(R.id.message_detail_time_tv).text = intent.getStringExtra("TIME")
        findViewById<TextView>(R.id.message_detail_content_tv).text = intent.getStringExtra("CONTENT")
    }
}
