package com.ixdalio.rx.base

/** Turns a pager's visibility hints into first-visible and visible-change calls. */
class PageVisibility(private val firstVisible: () -> Unit, private val visibleChange: (Boolean) -> Unit) {
    private var first = true
    private var visible = false

    fun update(isVisible: Boolean) {
        if (isVisible && first) {
            first = false
            firstVisible()
        }
        if (isVisible != visible) {
            visible = isVisible
            visibleChange(isVisible)
        }
    }
}
