/*
 * Lists the signed-in user's plans, fetched once in init through ApiPlan into the plans list the
 * adapter shares, so the fetch only clears, refills and notifies. The first course-category ad
 * shows above the list when one is loaded. A row tap sends that row's plan to PlanDetailActivity
 * as a parcel.
 */
package com.ixdalio.planmodulekotlin.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.adsmodule.AdsUtil
import com.ixdalio.planmodulekotlin.PlanModuleKotlin
import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.adapter.PlanListAdapter
import com.ixdalio.planmodulekotlin.base.BaseActivity
import com.ixdalio.planmodulekotlin.base.OnRecylerViewItemClickLister
import com.ixdalio.planmodulekotlin.entities.PlanListEntity
import com.ixdalio.planmodulekotlin.network.ApiPlan
import com.ixdalio.planmodulekotlin.utils.ToastUtils
import com.ixdalio.rx.network.Network
import com.jallevo.app.rx.base.image.BaseImage

/** The user's training plans (started from the home); a tap opens the plan. */
class PlanListActivity : BaseActivity() {
    /**
     * Shared with PlanListAdapter by reference, so it must be changed in place and never replaced,
     * or the adapter would show a stale list.
     */
    private val plans = ArrayList<PlanListEntity>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_plan_list
    }

    override fun init() {
        title = getString(R.string.plan_label_plan_list)
        currentPage = "培训计划列表"
        // The home's first ad; a tap goes back to the app through PlanModuleKotlin.adClickListener.
        AdsUtil.courseCategoryAd.firstOrNull()?.let { ad ->
            val adView = findViewById<ImageView>(R.id.plan_list_ad)
            adView.visibility = View.VISIBLE
            BaseImage.showImage(ad.imageUrl, adView)
            // Always reports position 0, since this screen shows only the first ad.
            adView.setOnClickListener { PlanModuleKotlin.adClickListener?.onClick(0) }
        }
        val listView = findViewById<RecyclerView>(R.id.plan_list)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = PlanListAdapter(plans, object : OnRecylerViewItemClickLister {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@PlanListActivity, PlanDetailActivity::class.java)
                // The parcel carries a copy, so the detail screen gets a snapshot of this row.
                intent.putExtra("plan_list_entity", plans[position])
                startActivity(intent)
            }
        })
        ApiPlan().planList(loginName, object : Network.OnResponseListListener<PlanListEntity> {
            override fun onSuccess(list: List<PlanListEntity>?) {
                plans.clear()
                // A null list counts as empty, so the empty text shows.
                list?.let { plans.addAll(it) }
                listView.adapter?.notifyDataSetChanged()
                // Checked only after a success; a failure just shows the message as a toast.
                findViewById<TextView>(R.id.plan_list_empty).visibility = if (plans.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(status: Int, message: String) {
                ToastUtils.showToast(this@PlanListActivity, message)
            }

            override fun onError(message: String) {
                ToastUtils.showToast(this@PlanListActivity, message)
            }
        })
    }
}
