/*
 * Shows a list of course entities as rows with name, thumbnail, class hours, an optional fee and a
 * required/optional badge, and lets the user order a course from its row. BaseAdapter inflates
 * item_unselected_course_list and counts the rows, and onBindViewHolder here fills each one.
 * Tapping a row's add button builds a PlanOrderConfiguration from that row's course, the adapter's
 * plan id and name, and the host activity's loginName, then passes it to Payment.planCourseOrder.
 * The item click listener is passed as null, so tapping the whole row does nothing.
 */
package com.ixdalio.planmodulekotlin.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.activity.UnselectedCourseActivity
import com.ixdalio.planmodulekotlin.base.BaseAdapter
import com.ixdalio.planmodulekotlin.entities.CourseEntity
import com.ixdalio.rx.payment.Payment
import com.ixdalio.rx.payment.model.PlanOrderConfiguration
import com.jallevo.app.rx.base.image.BaseImage

class UnselectedCourseAdapter(
    private val planId: String,
    private val planName: String,
    private val showPrice: Boolean,
    var activity: UnselectedCourseActivity,
    private val courses: ArrayList<CourseEntity>?
): BaseAdapter<CourseEntity>(courses,null) {
    override fun getLayoutResId(): Int {
        return R.layout.item_unselected_course_list
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This is the same list given to BaseAdapter, so every position it binds is within
        // getItemCount, and a null list produces no rows.
        val entity = courses?.get(position)
        if (entity!=null){
            with(holder.itemView){
                findViewById<TextView>(R.id.course_name).text = entity.name
                BaseImage.showImage(entity.image_url_s,findViewById<ImageView>(R.id.imageView))
                findViewById<TextView>(R.id.period).text = "${entity.class_hours}学时"
                // Both branches set visibility because rows are recycled; GONE rather than
                // INVISIBLE lets the row collapse the space of the hidden fee.
                if (showPrice) {
                    findViewById<TextView>(R.id.prices).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.prices).text = "￥${entity.class_fee}"
                }else{
                    findViewById<TextView>(R.id.prices).visibility = View.GONE
                }
                findViewById<ImageView>(R.id.course_style).setBackgroundResource(
                    if (entity.is_required()) R.drawable.required else R.drawable.optional
                )
                // The listener is replaced on every bind, so a recycled row always orders the
                // course it currently shows.
                findViewById<Button>(R.id.add_course_btn).setOnClickListener {
                    val configuration = PlanOrderConfiguration()
                    configuration.courseId = entity.id
                    configuration.courseName = entity.name
                    configuration.image = entity.image_url_s
                    configuration.planId = planId
                    configuration.planName = planName
                    // loginName is read from the activity at click time, not when the adapter is
                    // built.
                    configuration.loginName = activity.loginName
                    configuration.isShowPrice = showPrice
                    configuration.isShowAlipay = true
                    Payment.planCourseOrder(activity,configuration)
                }
            }
        }
    }
}
