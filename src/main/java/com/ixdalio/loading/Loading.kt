package com.ixdalio.loading

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

private const val LOADING_TAG = "com.ixdalio.loading"

/**
 * Covers the page with a spinner until [hideLoading] is called. The spinner is laid over the
 * page as the group's last child; calling it again while it shows does nothing.
 */
fun ViewGroup.listPageLoading() {
    if (findViewWithTag<FrameLayout>(LOADING_TAG) != null) return
    val cover = FrameLayout(context)
    cover.tag = LOADING_TAG
    cover.isClickable = true
    cover.elevation = 100f
    cover.setBackgroundColor(Color.WHITE)
    cover.addView(ProgressBar(context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    addView(cover, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
}

/**
 * Removes the spinner that [listPageLoading] laid over the page.
 */
fun ViewGroup.hideLoading() {
    findViewWithTag<FrameLayout>(LOADING_TAG)?.let { removeView(it) }
}
