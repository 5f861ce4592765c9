/*
 * Generic RecyclerView adapter: subclasses supply the row layout and the binding, while this class
 * inflates rows and counts items, with a null list counting as zero.
 */
package com.ixdalio.planmodulekotlin.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(private val listDatas: ArrayList<T>?,
                    private val listener: OnRecylerViewItemClickLister?
): RecyclerView.Adapter<BaseAdapter<T>.ViewHolder>() {
    override fun getItemCount(): Int {
        return listDatas?.size?:0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutResId(),parent,false)
        return ViewHolder(view,listener)
    }

    protected abstract fun getLayoutResId(): Int

    inner class ViewHolder(itemView: View,itemLister:OnRecylerViewItemClickLister?):RecyclerView.ViewHolder(itemView){
        init{
            // layoutPosition is read at click time, so it matches the row's current place even
            // after recycling.
            itemView.setOnClickListener {
                itemLister?.onItemClick(layoutPosition)
            }
        }
    }
}
