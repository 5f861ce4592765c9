/*
 * Pages the plan detail: position 0 is the courses fragment and every later position an exam
 * fragment. The page count follows the titles list, so titles must be in that order.
 */
package com.ixdalio.planmodulekotlin.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ixdalio.planmodulekotlin.fragment.PlanCourseFragment
import com.ixdalio.planmodulekotlin.fragment.PlanExamFragment

/** The plan detail's pages, one per title: the selected courses, then the exams. */
class PlanDetailPageAdapter(fm: FragmentManager, private val titles: ArrayList<String>)
    : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment =
            if (position == 0) PlanCourseFragment() else PlanExamFragment()

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
