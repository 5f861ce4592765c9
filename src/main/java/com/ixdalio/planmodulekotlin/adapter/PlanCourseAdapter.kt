/*
 * Binds each selected course of a plan to an item_plan_course row. It reads the same courses list
 * it hands to BaseAdapter and passes null as the click listener.
 */
package com.ixdalio.planmodulekotlin.adapter

import android.widget.ImageView
import android.widget.TextView

import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.base.BaseAdapter
import com.ixdalio.planmodulekotlin.entities.CourseEntity
import com.jallevo.app.rx.base.image.BaseImage

/** The plan's selected courses with how far the user has studied each. */
class PlanCourseAdapter(private val courses: ArrayList<CourseEntity>) : BaseAdapter<CourseEntity>(courses, null) {

    override fun getLayoutResId(): Int {
        return R.layout.item_plan_course
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = courses[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.course_name).text = course.name
            BaseImage.showImage(course.image_url_s, findViewById<ImageView>(R.id.imageView))
            findViewById<TextView>(R.id.period).text = "${course.class_hours}学时"
            // progress is an int placed into plan_format_progress; any percent sign comes from
            // that string.
            findViewById<TextView>(R.id.course_progress).text = context.getString(R.string.plan_format_progress, course.progress)
            // is_required picks the badge drawable: required, otherwise optional.
            findViewById<ImageView>(R.id.course_style).setBackgroundResource(
                    if (course.is_required()) R.drawable.required else R.drawable.optional)
        }
    }
}
