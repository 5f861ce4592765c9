package com.ixdalio.rx.listener;

/**
 * A tap on a RecyclerView row, given by its position.
 */
public interface OnRecyclerViewItemClickListener {
    void onClick(int position);
}
