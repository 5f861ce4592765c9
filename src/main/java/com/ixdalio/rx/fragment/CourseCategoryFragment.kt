/*
 * Shows a two-level course category browser: a list of main categories next to a two-column grid
 * holding the selected category's sub-categories, plus an ad image picked by the selected main
 * position. onViewCreated connects both adapters to the shared mainCategories and subCategories
 * lists. Those lists are filled in place and redrawn with notifyDataSetChanged. getCourseCategory
 * loads the tree only while mainCategories is empty, selects the first entry and shows its
 * sub-categories and ad. A failed load shows a retry tip or a Snackbar, and tapping a sub-category
 * opens its course list or, for one id, trainAction.
 */
package com.ixdalio.rx.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.adsmodule.AdsUtil
import com.ixdalio.planmodulekotlin.PlanModuleKotlin
import com.ixdalio.planmodulekotlin.activity.PlanListActivity
import com.ixdalio.qx.R
import com.ixdalio.rx.activity.CourseListActivity
import com.ixdalio.rx.activity.CourseSearchActivity
import com.ixdalio.rx.activity.WelcomeActivity
import com.ixdalio.rx.adapter.CourseCategoryAdapter
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.ad.AdModel
import com.ixdalio.rx.network.course.ApiCourse
import com.ixdalio.rx.network.course.CourseCategoryModel
import com.ixdalio.rx.rongxueanalytics.RXAnalyties
import com.ixdalio.rx.utils.ToastUtils
import com.ixdalio.rx.utils.UserManager
import com.google.android.material.snackbar.Snackbar
import com.jallevo.app.rx.base.image.BaseImage
import com.umeng.analytics.MobclickAgent

import kotlin.jvm.JvmStatic

class CourseCategoryFragment : Fragment() {
    private var mainListAdapter: CourseCategoryAdapter? = null
    private var subListAdapter: CourseCategoryAdapter? = null
    private var selectedMainCategory: CourseCategoryModel.ListModel? = null
    private var currentAd: AdModel? = null
    /**
     * Both adapters keep references to these two lists, so they are changed with clear and addAll
     * and never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private val mainCategories = ArrayList<CourseCategoryModel.ListModel>()
    private val subCategories = ArrayList<CourseCategoryModel.ListModel>()
    /**
     * Read once in onViewCreated and applied by the sub-list decoration on every side of each
     * cell.
     */
    private var subListItemMargin: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.toolbar_action_search).setOnClickListener {
            startActivity(Intent(context, CourseSearchActivity::class.java))
        }
        subListItemMargin = resources.getDimensionPixelSize(R.dimen.course_list_category_item_margin)
        val llm = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.course_category_list).layoutManager = llm
        // The divider follows the vertical orientation; the custom drawable is set only when a
        // context is available.
        val dividerItemDecoration = DividerItemDecoration(context, llm.orientation)
        context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.base_standard_shape_item_divider
            )
        }?.let { dividerItemDecoration.setDrawable(it) }
        requireView().findViewById<RecyclerView>(R.id.course_category_list).addItemDecoration(dividerItemDecoration)
        // On a main-list tap the fragment remembers the category. It then either opens that
        // category's course list and hides the grid, or copies the children into subCategories and
        // shows the grid. The ad is updated in both cases.
        mainListAdapter = CourseCategoryAdapter(
            CourseCategoryAdapter.VIEW_TYPE_MAIN, mainCategories
        ) { position ->
            selectedMainCategory = mainCategories[position]
            if (selectedMainCategory?.list.isNullOrEmpty()) {
                //直接进入列表
                val intent = Intent(context, CourseListActivity::class.java).apply {
                    putExtra("CategoryId", selectedMainCategory?.id)
                    putExtra("CategoryName", selectedMainCategory?.name)
                }
                startActivity(intent)
                //二级分类隐藏
                requireView().findViewById<RecyclerView>(R.id.course_category_sub_list).visibility = View.GONE
            } else {
                //刷新二级分类
                subCategories.clear()
                selectedMainCategory?.list?.let { subCategories.addAll(it) }
                subListAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.course_category_sub_list).visibility = View.VISIBLE
            }
            showAd(position)
        }
        mainListAdapter!!.setCheckable(true)
        requireView().findViewById<RecyclerView>(R.id.course_category_list).adapter = mainListAdapter

        // Sub-categories are laid out two per row.
        val glm = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.course_category_sub_list).layoutManager = glm
        subListAdapter = CourseCategoryAdapter(
            CourseCategoryAdapter.VIEW_TYPE_SUB, subCategories
        ) { position ->
            //培训行动入口
            if (subCategories[position].id == "6131") {
                // This one id launches the training module in place of a course list.
                trainAction()
                // The labelled return leaves only this click lambda, so the list launch below is
                // skipped.
                return@CourseCategoryAdapter
            }
            //进入列表
            val intent = Intent(context, CourseListActivity::class.java).apply {
                putExtra("CategoryId", subCategories[position].id)
                putExtra("CategoryName", subCategories[position].name)
            }
            startActivity(intent)
        }
        requireView().findViewById<RecyclerView>(R.id.course_category_sub_list).adapter = subListAdapter
        requireView().findViewById<RecyclerView>(R.id.course_category_sub_list)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Each cell gets the margin on all four sides, so neighbouring cells sit twice
                    // the margin apart; an 8px margin gives a 16px gap.
                    outRect.set(subListItemMargin, subListItemMargin, subListItemMargin, subListItemMargin)
                }
            })

        // Tapping the empty or error tip requests the categories again.
        requireView().findViewById<TextView>(R.id.no_data_tips).setOnClickListener { getCourseCategory() }
        requireView().findViewById<ImageView>(R.id.course_category_ad)
            .setOnClickListener {
                // currentAd is set only by showAd, so before the first ad is shown this tap does
                // nothing.
                currentAd?.let { ad -> context?.let { ctx -> WelcomeActivity.adClick(ad, ctx) } }
            }
        //首次初始化
        if (mainCategories.isEmpty()) {
            // The lists are fields of the fragment, so a recreated view reuses data that is
            // already loaded and makes no new request.
            getCourseCategory()
        }
    }

    fun getFragmentToolbar(): View? {
        // Returns null before the view exists or after it is destroyed.
        return view?.findViewById(R.id.toolbar)
    }

    private fun trainAction() {
        //启动培训行动模组
        activity?.run {
            // A user who is not logged in is returned from silently, with no message.
            if (!UserManager.isLogin(this)) {
                return
            }
            if (!UserManager.isInternal(this)) {
                ToastUtils.showToast(this, "您的账号为非培训账号.")
                return
            }
            // A listener is stored on PlanModuleKotlin before the launch, so ad taps inside the
            // plan module reach AdModel.adClick with this activity as context. Each launch
            // replaces the stored listener.
            PlanModuleKotlin.adClickListener = object : PlanModuleKotlin.PlanAdClickListener {
                override fun onClick(position: Int) {
                    AdModel.adClick(this@run, position)
                }
            }
            val intent = Intent(this, PlanListActivity::class.java)
            // The fragment is named explicitly because inside run, this is the activity.
            this@CourseCategoryFragment.startActivity(intent)
        }
    }

    /**
     * Switches between the content (both lists and the label) and the tip. The tip text is set
     * even when it is hidden; with the default empty tips it reads only the retry line.
     */
    private fun showList(isShow: Boolean, tips: String = "") {
        requireView().findViewById<RecyclerView>(R.id.course_category_list).visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.course_category_sub_list).visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.course_category_list_label).visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.no_data_tips).visibility = if (isShow) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.no_data_tips).text = "$tips\n点击重试"
    }

    private fun showAd(position: Int) {
        //显示广告图
        if (position in 0 until AdsUtil.courseCategoryAd.size){
            currentAd = AdsUtil.courseCategoryAd[position]
            requireView().findViewById<ImageView>(R.id.course_category_ad).visibility = View.VISIBLE
            currentAd?.let { BaseImage.showRoundImage(it.imageUrl, requireView().findViewById(R.id.course_category_ad)) }
        } else {
            requireView().findViewById<ImageView>(R.id.course_category_ad).visibility = View.GONE
        }
    }

    private fun getCourseCategory(): Unit {
        // An empty login name is sent when the context is already gone.
        val loginName = context?.let { UserManager.getLoginName(it) } ?: ""
        ApiCourse.category(loginName, object : Network.OnResponseListListener<CourseCategoryModel.ListModel>{
            override fun onSuccess(dataList: List<CourseCategoryModel.ListModel>?) {
                // An answer that arrives after the user left the screen finds no view and is dropped.
                if (view == null) return
                // A null or empty result shows the no-data tip in place of the lists.
                if (dataList.isNullOrEmpty()) {
                    showList(false, getString(R.string.no_data_tips))
                    return
                }
                //遍历，一级分类下没有二级分类，添加一个二级分类与一级同名，且直接跳转列表
                mainCategories.clear()
                for (mainItem in dataList) {
                    // For example, a main item with id A and name B and no children gets one child
                    // (A, B). The grid then shows a single cell that opens that same category's
                    // list.
                    if (mainItem.list.isNullOrEmpty()) {
                        mainItem.list = ArrayList()
                        mainItem.list.add(CourseCategoryModel.ListModel(mainItem.id, mainItem.name))
                    }
                }
                mainCategories.addAll(dataList)
                // dataList is non-empty at this point, so index 0 exists.
                selectedMainCategory = mainCategories[0]
                //选择第一条
                selectedMainCategory?.run {
                    // A blank id skips the preselection and leaves the grid unchanged.
                    if (TextUtils.isEmpty(this.id)) {
                        return@run
                    }
                    mainListAdapter?.setSelectedId(this.id)
                    subCategories.clear()
                    subCategories.addAll(this.list)
                    subListAdapter?.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.course_category_sub_list).visibility = View.VISIBLE
                }
                // The main list is redrawn after setSelectedId so the selection shows.
                mainListAdapter?.notifyDataSetChanged()
                showList(true)
                //选择第一条后显示广告
                showAd(0)
            }

            // When nothing is loaded yet, the full-screen tip with retry is shown. Otherwise a
            // Snackbar with the status and message appears and the current lists stay.
            override fun onFailure(status: Int, message: String) {
                if (view == null) return
                if (mainCategories.isEmpty()) {
                    showList(false, message)
                } else {
                    Snackbar.make(requireView().findViewById(R.id.course_category_list), "$status $message",
                        Snackbar.LENGTH_SHORT).show()
                }

            }

            // This works the same way as onFailure but has no status code.
            override fun onError(message: String) {
                if (view == null) return
                if (mainCategories.isEmpty()) {
                    showList(false, message)
                } else {
                    Snackbar.make(requireView().findViewById(R.id.course_category_list), message,
                        Snackbar.LENGTH_SHORT).show()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Page start here is paired with page end in onPause, for both analytics calls.
        MobclickAgent.onPageStart("淘课分类页")
        RXAnalyties.onResume(this, "淘课分类页")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("淘课分类页")
        RXAnalyties.onPuase(this, "淘课分类页")
    }

    companion object {
        /**
         * JvmStatic lets Java callers write CourseCategoryFragment.newInstance().
         */
        @JvmStatic
        fun newInstance() = CourseCategoryFragment()
    }
}
