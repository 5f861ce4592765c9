/*
 * Shows a modal consent dialog whose message carries two tappable titles, each opening
 * ProcotolActivity with a different ProtocolType extra. The constructor sets the layout and turns
 * off dismissal by touching outside. showDialog then builds the spans, wires both buttons and
 * shows the window. The positive button is the only one that dismisses it: it stores consent and a
 * version number through PreferenceUtils and then calls the listener, so the listener runs after
 * both values are saved.
 */
package com.ixdalio.rx.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.ixdalio.qx.R
import com.ixdalio.rx.activity.ProcotolActivity
import com.ixdalio.rx.utils.PreferenceUtils

class ProtocolDialog(context: Context, private var listener: ProtocolClickListener?) :Dialog(context){


    init {
        setContentView(R.layout.dialog_protocol_layout)
        setCanceledOnTouchOutside(false)
    }

    fun showDialog(){
        val msg = "请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向您提供网络服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在\"设置\"中查看、变更 、删除个人信息并管理您的授权。\n" +
                "您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。"
        val spannableString = SpannableString(msg)
        val clickService = object : ClickableSpan() {


            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#9903cca9")
            }

            override fun onClick(widget: View) {
                val intent = Intent(context, ProcotolActivity::class.java)
                intent.putExtra("ProtocolType",9992)
                context.startActivity(intent)
            }

        }
        val clickPrivacy = object : ClickableSpan() {


            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#9903cca9")
            }

            override fun onClick(widget: View) {
                val intent = Intent(context, ProcotolActivity::class.java)
                intent.putExtra("ProtocolType",9993)
                context.startActivity(intent)
            }

        }
        // Each span runs from the opening bracket of a title to just before the next marker, with
        // an exclusive end, so it covers the whole bracketed title. Both ranges come from indexOf
        // on the literal message, so edits to the text must keep all four marker substrings. A
        // missing marker gives -1 and an invalid range.
        spannableString.setSpan(clickService,msg.indexOf("《服"),msg.indexOf("和《"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickPrivacy,msg.indexOf("《隐"),msg.indexOf("了解详细"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes

            params.gravity = Gravity.CENTER
            attributes = params
            // Without LinkMovementMethod the spans would still be coloured, but taps would never
            // reach their onClick.
            findViewById<TextView>(R.id.message_tv).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.message_tv).text = spannableString
            // Declining only shows a toast and leaves the dialog open, so the user cannot close it
            // from here.
            findViewById<Button>(R.id.cancel_button).setOnClickListener {
                Toast.makeText(context,"同意协议后方可使用我们的服务",Toast.LENGTH_LONG).show()
            }
            findViewById<Button>(R.id.positive_button).setOnClickListener {
                dismiss()
                // Both saves run after dismiss() and before the listener, so code in protocolClick
                // already sees the consent flag and version stored.
                PreferenceUtils(context).saveProtocol(true)
                //保存新的更新版本号
                PreferenceUtils(context).saveLastVersion(1011)
                listener?.protocolClick()
            }
            show()
        }
    }
}
