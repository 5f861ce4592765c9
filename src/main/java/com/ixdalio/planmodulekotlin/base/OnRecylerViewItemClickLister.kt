package com.ixdalio.planmodulekotlin.base

/** A tap on a list row, by its position. */
interface OnRecylerViewItemClickLister {
    fun onItemClick(position: Int)
}
