/*
 * Launch screen that shows the terms dialog first when PreferenceUtils(this).protocol is false,
 * then fetches the ad list and picks the next screen. loadAds stores the fetched ads in AdsUtil
 * and runs its completion whether the request succeeds or fails, so start moves on either way. It
 * goes to AdActivity when AdsUtil holds a full-screen ad, and to MainActivity otherwise. The
 * companion also lets other screens refresh the ads and open the target of a tapped ad.
 */
package com.ixdalio.rx.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixdalio.adsmodule.AdsUtil
import com.ixdalio.qx.R
import com.ixdalio.rx.dialog.ProtocolClickListener
import com.ixdalio.rx.dialog.ProtocolDialog
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.ad.AdModel
import com.ixdalio.rx.network.ad.AdsResp
import com.ixdalio.rx.network.callback.RxCallback
import com.ixdalio.rx.utils.PreferenceUtils
import com.ixdalio.rx.utils.UserManager
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The launcher: asks for consent to the terms on the first run, loads the ads, then opens the
 * full-screen ad when there is one, else the home.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        if (PreferenceUtils(this).protocol) {
            start()
        } else {
            // start runs only from protocolClick, so without agreement the app stays on this
            // screen.
            ProtocolDialog(this, object : ProtocolClickListener {
                override fun protocolClick() {
                    start()
                }
            }).showDialog()
        }
    }

    private fun start() {
        loadAds(this) {
            // After a failed load, AdsUtil keeps whatever ads it held before, so this choice rests
            // on those.
            val next = if (AdsUtil.fullscreenAd.isEmpty()) MainActivity::class.java else AdActivity::class.java
            startActivity(Intent(this, next))
            finish()
        }
    }

    interface Api {
        @GET("ad/list")
        fun ads(@Query("login_name") loginName: String): Call<AdsResp>
    }

    companion object {

        /** Opens what a tapped ad points at: a course, a topic, or a page in the app or the browser. */
        @JvmStatic
        fun adClick(adModel: AdModel, context: Context) {
            // businessData carries the id or URL for the chosen screen, and "Url" is the same key
            // WebActivity reads. Any other type returns from adClick without starting anything.
            val intent = when (adModel.type) {
                "course_info" -> Intent(context, TaoCourseInfoActivity::class.java).putExtra("course_id", adModel.businessData)
                "topic_info" -> Intent(context, TopicInfoActivity::class.java).putExtra("topic_id", adModel.businessData)
                "internal_url" -> Intent(context, WebActivity::class.java).putExtra("Url", adModel.businessData)
                "external_url" -> Intent(Intent.ACTION_VIEW, Uri.parse(adModel.businessData))
                else -> return
            }
            context.startActivity(intent)
        }

        /** Reloads the ads into [AdsUtil]. */
        @JvmStatic
        fun getAdByNet(context: Context) {
            loadAds(context) {}
        }

        private fun loadAds(context: Context, done: () -> Unit) {
            Network.load(Api::class.java).ads(UserManager.getLoginName(context)).enqueue(object : RxCallback<AdsResp>() {
                override fun onResponse(t: AdsResp?) {
                    // A null response is stored as an empty list, which replaces any ads held
                    // before.
                    AdsUtil.setAds(t?.ads ?: emptyList())
                    done()
                }

                override fun onFailure(code: Int, message: String?) {
                    done()
                }
            })
        }
    }
}
