/*
 * Binds each DocumentCategory name into an item_category_list row. A tap on a row is passed to the
 * listener as the row's layout position, which the caller maps back to its own list.
 */
package com.ixdalio.rx.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalio.qx.R
import com.ixdalio.rx.listener.OnRecyclerViewItemClickListener
import com.ixdalio.rx.network.document.DocumentCategory

/**
 * datas is kept by reference, so a caller that changes it must notify this adapter.
 */
class DocumentCategoryListAdapter(
    private var datas: ArrayList<DocumentCategory>,
    private var listener: OnRecyclerViewItemClickListener
) : RecyclerView.Adapter<DocumentCategoryListAdapter.MViewHolder>() {
    override fun onBindViewHolder(holder: MViewHolder, position: Int) {
        // With the safe call, no text is set if the row layout has no category_tv.
        holder.itemView.findViewById<TextView>(R.id.category_tv)?.text = datas[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_list, parent, false)
        return MViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MViewHolder(itemView: View, listener: OnRecyclerViewItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // layoutPosition is read at tap time, so it reflects where the row sits now, not where
            // it was first bound.
            itemView.setOnClickListener { listener.onClick(layoutPosition) }
        }
    }
}
