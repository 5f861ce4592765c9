/*
 * Shows one training plan's details: the list entry arrives as an intent extra, and the full plan
 * info is fetched again from the network on every resume, then bound into the header, the tips and
 * the course/exam tabs. Click handlers set up once in init read whatever planInfo holds at click
 * time. When that is still null, they fall back to defaults such as no dialog or show_price false.
 * Activation goes to the payment module, and results with request code 10000 trigger a refetch.
 */
package com.ixdalio.planmodulekotlin.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.ixdalio.dialog.CommonDialogFragment
import com.ixdalio.dialog.DialogBuilder
import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.adapter.PlanDetailPageAdapter
import com.ixdalio.planmodulekotlin.base.BaseActivity
import com.ixdalio.planmodulekotlin.entities.PlanInfoEntity
import com.ixdalio.planmodulekotlin.entities.PlanListEntity
import com.ixdalio.planmodulekotlin.network.ApiPlan
import com.ixdalio.planmodulekotlin.utils.ToastUtils
import com.ixdalio.planmodulekotlin.utils.WaterMarkTextUtil
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.payment.Payment
import com.ixdalio.rx.payment.model.PlanOrderConfiguration
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class PlanDetailActivity : BaseActivity() {
    var planInfo: PlanInfoEntity? = null
    var planListEntity: PlanListEntity? = null
    /**
     * Set in initPlanInfo from whether exams is non-null, and decides whether the pager gets one
     * title or two.
     */
    private  var hasExam: Boolean = true
    /**
     * Tab titles handed to the pager adapter, so their order matches the adapter's pages: index 0
     * is the selected courses and index 1 is the exam.
     */
    var titles = ArrayList<String>()
    override fun getLayoutResId(): Int {
        return R.layout.activity_plan_detail
    }
    /**
     * The intent extra must be read before any network fetch, since getDataByNet takes the plan id
     * from planListEntity.
     */
    override fun init() {
        findViewById<TextView>(R.id.opinion).setVisibility(View.VISIBLE)
        planListEntity = intent.getParcelableExtra<PlanListEntity>("plan_list_entity")
        initViewClick()
        currentPage="培训计划详情"
        // Stays empty if the package lookup fails, and the watermark is then drawn with an empty
        // version.
        var mVersion = ""
        try {
            try {
                val info = packageManager.getPackageInfo(
                    packageName,
                    0
                )
                mVersion = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace(System.err)
            }
            // Any failure while building the watermark is swallowed by the outer catch, so the
            // screen still opens without a background.
            val decorView = window.decorView
            decorView.background = WaterMarkTextUtil.waterMark(this, loginName, mVersion)

        } catch (e: Exception) {
        }
    }

    /**
     * Refetching here rather than in init also refreshes the plan after returning from the course
     * or payment screens.
     */
    override fun onResume() {
        super.onResume()
        getDataByNet()
    }

    /**
     * Runs on every successful fetch, so each view is set to a definite state in both branches
     * instead of relying on a previous call.
     */
    private fun initPlanInfo() {
        findViewById<TextView>(R.id.plan_title).text = planListEntity?.name
        currentPageInfo="培训计划名称：${planListEntity?.name}"
        findViewById<TextView>(R.id.end_time).text = getString(R.string.end_time,planListEntity?.end_at)
        val params = findViewById<ConstraintLayout>(R.id.app_bar_child).layoutParams as AppBarLayout.LayoutParams
        // A null planInfo gives null here, which is not 0, so it falls to the scrolling,
        // tabs-visible branch.
        if (planInfo?.status == 0) {
            findViewById<ImageView>(R.id.not_activate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.add_course_btn).visibility = View.GONE
            findViewById<TabLayout>(R.id.tab_layout).visibility = View.GONE
            findViewById<ViewPager>(R.id.view_pager).visibility = View.GONE
            //不滚动
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        } else {
            findViewById<ImageView>(R.id.not_activate).visibility = View.GONE
            findViewById<TextView>(R.id.add_course_btn).visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.tab_layout).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.view_pager).visibility = View.VISIBLE
            //允许滚动
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        }
        findViewById<TextView>(R.id.assess_value).text = getString(R.string.assess_value,planInfo?.assessValue)
        // With no tips the drawables are removed, so the clickable hint goes away, and the click
        // handler also does nothing because tips is null or empty.
        if (TextUtils.isEmpty(planInfo?.tips)) {
            findViewById<TextView>(R.id.assess_value).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            );
        }
        if (TextUtils.isEmpty(planInfo?.select_tips)) {
            findViewById<TextView>(R.id.tip1).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tip1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tip1).text = planInfo?.select_tips
        }


        // Cleared first because this method runs again on each resume, and titles would otherwise
        // grow with duplicates.
        titles.clear()
        // Any non-null exams value counts, so an empty list still gets the exam tab. A plan not
        // activated keeps the tab bar hidden.
        hasExam=planInfo?.exams != null
        if (hasExam) {
            if (planInfo?.status != 0) findViewById<TabLayout>(R.id.tab_layout).visibility = View.VISIBLE
            titles.add("已选课程")
            titles.add("考试")
            findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(titles[0]))
            findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(titles[1]))
        } else {
            titles.add("已选课程")
            findViewById<TabLayout>(R.id.tab_layout).visibility= View.GONE
        }
        findViewById<ViewPager>(R.id.view_pager).adapter=PlanDetailPageAdapter(supportFragmentManager,titles)
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the tabs
        // added above.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    private fun initViewClick() {
        findViewById<TextView>(R.id.assess_value).setOnClickListener {
            if (planInfo?.tips != null) {
                val builder = DialogBuilder()
                    .setMessage(planInfo?.tips.toString())
                    .setNegativeText("知道了")
                val fragment = CommonDialogFragment.newInstance(builder)
                fragment.show(supportFragmentManager, "dialog")
            }
        }
        findViewById<TextView>(R.id.add_course_btn).setOnClickListener {
            val intent = Intent(this, UnselectedCourseActivity::class.java)
            intent.putExtra("plan_id", planListEntity?.id)
            intent.putExtra("show_price", planInfo?.show_price)
            intent.putExtra("plan_name", planListEntity?.name)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.not_activate).setOnClickListener {

            // Maps payMethod to payment options. For example, -1 shows only a toast, 0 shows
            // Alipay alone, 1 shows only the activation card, and 2 shows both.
            if(planInfo?.payMethod==-1){
                Toast.makeText(this,getString(R.string.plan_label_activate_not_support),Toast.LENGTH_LONG).show()
            }else{
                val configuration = PlanOrderConfiguration()
                configuration.image=planListEntity?.image_url
                configuration.planId=planListEntity?.id
                configuration.planName=planListEntity?.name
                configuration.loginName=loginName
                // A null planInfo or show_price defaults to hiding the price.
                configuration.isShowPrice= planInfo?.show_price?:false
                configuration.isShowAlipay=planInfo?.payMethod==0||planInfo?.payMethod==2
                configuration.isShowActivateCard=planInfo?.payMethod==1||(planInfo?.payMethod==2)
                Payment.planOrder(this,configuration)
            }
        }
    }

    /**
     * Both guards return before the loading layout is shown, so no spinner is left visible when
     * login name or plan id is missing.
     */
    private fun getDataByNet() {
        if (TextUtils.isEmpty(loginName)) {
            ToastUtils.showToast(this, "用户信息为空.")
            return
        }
        val id = planListEntity?.id
        // TextUtils.isEmpty treats null as empty, so id is non-null past this check.
        if (TextUtils.isEmpty(id)) {
            val toast = Toast.makeText(this, "计划Id为空", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        findViewById<View>(R.id.detail_refresh_data_layout).visibility = View.VISIBLE
        val apiPlan = ApiPlan()
        apiPlan.planInfo(loginName,id!!,object :Network.OnResponseModelListener<PlanInfoEntity> {
            override fun onSuccess(model: PlanInfoEntity?) {
                // A null model keeps the previous planInfo and returns before the refresh layout
                // is hidden.
                if(model==null){
                    return
                }
                planInfo=model
                initPlanInfo()
                findViewById<View>(R.id.detail_refresh_data_layout).visibility = View.GONE
            }

            override fun onFailure(status: Int, message: String) {
                findViewById<View>(R.id.detail_refresh_data_layout).visibility = View.GONE
                ToastUtils.showToast(this@PlanDetailActivity, message)
            }

            override fun onError(message: String) {
                findViewById<View>(R.id.detail_refresh_data_layout).visibility = View.GONE
                ToastUtils.showToast(this@PlanDetailActivity, message)
            }
        })

    }
    /**
     * Only request code 10000 is handled. Result 176 just refreshes, and 177 refreshes and then
     * reopens the add-course screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            when (resultCode) {
                176 -> {
                    //刷新数据
                    getDataByNet()
                }
                177 -> {
                    // The fetch is asynchronous, so the click below runs with the planInfo held
                    // before this refresh completes.
                    getDataByNet()
                    findViewById<TextView>(R.id.add_course_btn).callOnClick();
                }

            }
        }
    }
}
