/*
 * Draws a thin light-grey rule along the top and bottom edges of an otherwise empty view, inset
 * horizontally by the left and right padding.
 */
package com.iflytek.pl.lib.service.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class HolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1.5f
        color = 0xFFEBEEF1.toInt()
    }

    override fun onDraw(canvas: Canvas) {

        canvas?.let {
            val startX = paddingLeft.toFloat()
            val endX = (it.width - paddingRight).toFloat()
            // Both lines sit exactly on the view's edges, so half of each 1.5px stroke falls
            // outside the canvas.
            val y = it.height.toFloat()

            it.drawLine(startX, 0f, endX, 0f, linePaint)
            it.drawLine(startX, y, endX, y, linePaint)
        }
    }
}
