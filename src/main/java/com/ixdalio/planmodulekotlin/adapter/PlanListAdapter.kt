/*
 * Binds each plan to an item_plan_list row and passes the tap listener on to BaseAdapter. It
 * indexes the same list the activity refills, so changes show after notifyDataSetChanged.
 */
package com.ixdalio.planmodulekotlin.adapter

import android.widget.ImageView
import android.widget.TextView

import com.ixdalio.planmodulekotlin.R
import com.ixdalio.planmodulekotlin.base.BaseAdapter
import com.ixdalio.planmodulekotlin.base.OnRecylerViewItemClickLister
import com.ixdalio.planmodulekotlin.entities.PlanListEntity
import com.jallevo.app.rx.base.image.BaseImage

/** Rows of the plan list: image, name, end time. */
class PlanListAdapter(private val plans: ArrayList<PlanListEntity>, listener: OnRecylerViewItemClickLister)
    : BaseAdapter<PlanListEntity>(plans, listener) {

    override fun getLayoutResId(): Int {
        return R.layout.item_plan_list
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plan = plans[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.plan_item_name).text = plan.name
            // end_at is shown as given, placed into the end_time format string without parsing.
            findViewById<TextView>(R.id.plan_item_end_time).text = context.getString(R.string.end_time, plan.end_at)
            BaseImage.showImage(plan.image_url, findViewById<ImageView>(R.id.plan_item_image))
        }
    }
}
