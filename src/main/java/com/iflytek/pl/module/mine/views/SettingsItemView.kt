/*
 * Vertically centred text view that draws a 1.5-pixel line in the colour from R.color.white along
 * its bottom edge, inset by the horizontal padding and drawn over its content.
 */
package com.iflytek.pl.module.mine.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.iflytek.pl.module.mine.R

class SettingsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : TextView(context, attrs, defStyleAttr) {
    var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1.5f
        color = ContextCompat.getColor(context, R.color.white)
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The line sits at y = height, so half the stroke falls outside the view bounds; for example,
     * width 200 with 16 padding on each side draws from x 16 to 184.
     */
    override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)

        val startX = paddingLeft.toFloat()
        val endX = width.toFloat() - paddingRight.toFloat()
        val startY = height.toFloat()
        canvas?.drawLine(startX, startY, endX, startY, paint)
    }
}
