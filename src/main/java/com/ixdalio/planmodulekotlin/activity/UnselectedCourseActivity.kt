/*
 * Shows the courses still open in one plan, loaded by getDataByNet into the courses list that
 * UnselectedCourseAdapter shares. The adapter also gets the plan's id, name and price flag, plus
 * this activity as the host whose onActivityResult receives the payment outcome. A result of
 * Payment.RESULT_SUCCESS under Payment.REQUEST_CODE triggers a fresh load.
 */
package com.ixdalio.planmodulekotlin.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.adapter.UnselectedCourseAdapter
import com.ixdalio.planmodulekotlin.base.BaseActivity
import com.ixdalio.planmodulekotlin.entities.CourseEntity
import com.ixdalio.planmodulekotlin.entities.PlanInfoEntity
import com.ixdalio.planmodulekotlin.network.ApiPlan
import com.ixdalio.planmodulekotlin.utils.ToastUtils
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.payment.Payment

/**
 * The courses a plan leaves open to pick (extras plan_id, plan_name, show_price); each row's add
 * button orders the course, and the list reloads after a course is taken.
 */
class UnselectedCourseActivity : BaseActivity() {
    private val courses = ArrayList<CourseEntity>()
    /**
     * Empty when the extra is missing; it is still sent to the server as is.
     */
    private lateinit var planId: String

    override fun getLayoutResId(): Int {
        return R.layout.activity_unselected_course
    }

    override fun init() {
        title = getString(R.string.plan_label_select_course)
        currentPage = "培训计划选课"
        planId = intent.getStringExtra("plan_id") ?: ""
        val listView = findViewById<RecyclerView>(R.id.unselected_course_list)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = UnselectedCourseAdapter(planId, intent.getStringExtra("plan_name") ?: "",
                intent.getBooleanExtra("show_price", false), this, courses)
        getDataByNet()
    }

    private fun getDataByNet() {
        // Each call replaces the whole list with the answer, so repeated loads don't duplicate
        // rows.
        ApiPlan().unselectedCourses(loginName, planId, null, null, null, 1, object : Network.OnResponseModelListener<PlanInfoEntity> {
            override fun onSuccess(model: PlanInfoEntity?) {
                courses.clear()
                // A null model or null course list leaves the list empty, and the empty text
                // shows.
                model?.courses?.let { courses.addAll(it) }
                // Notifies after the in-place refill, because the adapter reads the same courses
                // list.
                findViewById<RecyclerView>(R.id.unselected_course_list).adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.unselected_course_empty).visibility = if (courses.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(status: Int, message: String) {
                ToastUtils.showToast(this@UnselectedCourseActivity, message)
            }

            override fun onError(message: String) {
                ToastUtils.showToast(this@UnselectedCourseActivity, message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as a cancelled or failed payment, leave the list as it is.
        if (requestCode == Payment.REQUEST_CODE && resultCode == Payment.RESULT_SUCCESS) {
            getDataByNet()
        }
    }
}
