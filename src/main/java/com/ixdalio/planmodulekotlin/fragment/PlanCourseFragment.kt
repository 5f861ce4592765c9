/*
 * Shows the courses of the plan that the hosting PlanDetailActivity has loaded, as a vertical list
 * in the layout it shares with the exam page. The courses are read once, when the view is made, so
 * a plan loaded later appears only after the view is rebuilt.
 */
package com.ixdalio.planmodulekotlin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.activity.PlanDetailActivity
import com.ixdalio.planmodulekotlin.adapter.PlanCourseAdapter

/** The plan detail's "已选课程" page: the courses of the plan its screen has loaded. */
class PlanCourseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_plan_list_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val listView = view.findViewById<RecyclerView>(R.id.plan_page_list)
        listView.layoutManager = LinearLayoutManager(context)
        // The host must be PlanDetailActivity or the cast throws; a null planInfo or course list
        // gives an empty list, and the adapter gets its own copy.
        listView.adapter = PlanCourseAdapter(ArrayList((activity as PlanDetailActivity).planInfo?.courses ?: emptyList()))
    }
}
