/*
 * Builds a white background drawable with the user's login name and the app version written again
 * and again in faint, slanted rows.
 */
package com.ixdalio.planmodulekotlin.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A window background that repeats the user's name and the app's version, slanted, over white. */
object WaterMarkTextUtil {

    fun waterMark(context: Context, loginName: String, versionName: String): Drawable {
        // Sizes are given in dp and multiplied by density, so the pattern keeps its size across
        // screen densities; at density 2 the text is 28 px.
        val density = context.resources.displayMetrics.density
        val text = "$loginName $versionName"
        return object : Drawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Black at alpha 40 of 255, so the text shows as light grey over the white fill.
                color = Color.argb(40, 0, 0, 0)
                textSize = 14 * density
            }

            override fun draw(canvas: Canvas) {
                canvas.drawColor(Color.WHITE)
                val width = bounds.width().toFloat()
                val height = bounds.height().toFloat()
                // The horizontal step is the text's own width plus a 40 dp gap; for example, 200
                // px of text at density 2 gives 280 px, with rows 160 px apart.
                val stepX = paint.measureText(text) + 40 * density
                val stepY = 80 * density
                canvas.save()
                // Tilts by 20 degrees about the centre. The loops below start at minus one size
                // and run to twice it, so the rotated grid still covers the corners.
                canvas.rotate(-20f, width / 2, height / 2)
                var y = -height
                while (y < height * 2) {
                    var x = -width
                    while (x < width * 2) {
                        canvas.drawText(text, x, y, paint)
                        x += stepX
                    }
                    y += stepY
                }
                canvas.restore()
            }

            override fun setAlpha(alpha: Int) {
                // Alpha and the colour filter apply to the text only; the white fill is unchanged.
                paint.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
            }

            /**
             * Reported as opaque because draw first fills the whole canvas with white.
             */
            @Suppress("OverridingDeprecatedMember")
            override fun getOpacity(): Int = PixelFormat.OPAQUE
        }
    }
}
