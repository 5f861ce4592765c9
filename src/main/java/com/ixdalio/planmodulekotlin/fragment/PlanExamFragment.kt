/*
 * Lists the exam names of the plan that the hosting PlanDetailActivity has loaded, in the list
 * layout shared with the course page, through an inline BaseAdapter that binds item_plan_exam
 * rows. The exams are copied once when the view is made, so later changes to the plan are not
 * shown until the view is rebuilt.
 */
package com.ixdalio.planmodulekotlin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.activity.PlanDetailActivity
import com.ixdalio.planmodulekotlin.base.BaseAdapter
import com.ixdalio.planmodulekotlin.entities.ExamEntity

/** The plan detail's "考试" page: the exams of the plan its screen has loaded. */
class PlanExamFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_plan_list_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast to PlanDetailActivity throws for any other host; no plan info or no exams gives
        // an empty list.
        val exams = ArrayList((activity as PlanDetailActivity).planInfo?.exams ?: emptyList())
        val listView = view.findViewById<RecyclerView>(R.id.plan_page_list)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = object : BaseAdapter<ExamEntity>(exams, null) {
            override fun getLayoutResId(): Int = R.layout.item_plan_exam

            // Reads the name by position from exams, the same list handed to BaseAdapter.
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.exam_name).text = exams[position].name
            }
        }
    }
}
