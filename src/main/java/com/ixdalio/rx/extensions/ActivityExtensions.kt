package com.ixdalio.rx.extensions

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager

/**
 * The size of the screen the activity shows on, in pixels.
 */
fun Activity.display(): DisplayMetrics {
    val metrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics
}

/**
 * Full screen: the status bar is hidden.
 */
fun Window.hideBar() {
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/**
 * Leaves full screen: the status bar shows again.
 */
fun Window.showBar() {
    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
