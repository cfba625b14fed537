/*
 * Item decoration that reserves a fixed-height strip above the rows titleAt names, and draws a
 * grey band with the title in it beneath those rows.
 */
package com.iflytek.pl.module.authentication.house

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View

/**
 * Puts a group title above the first row of the current community's houses (layout position 0,
 * the header view when there is one) and above the first row of the other communities' houses,
 * which follow the headerCount header rows and the groupSize current ones.
 */
class TitleItemDecoration(context: Context, private val groupSize: Int, private val headerCount: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    private val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, context.resources.displayMetrics).toInt()

    init {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }

    /**
     * e.g. with headerCount 1 and groupSize 3, rows 1 to 3 are current houses and row 4 gets the
     * second title. With both at 0 the first branch wins, so only the first title shows.
     */
    fun titleAt(position: Int): String? = when (position) {
        0 -> "当前小区"
        headerCount + groupSize -> "其他小区"
        else -> null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The layout position is used, so it matches the rows as they are laid out.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, if (titleAt(position) != null) titleHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val title = titleAt(params.viewLayoutPosition) ?: continue
            // Top edge of the row's margin; the band is drawn in the offset above it.
            val bottom = child.top - params.topMargin
            paint.color = Color.parseColor("#f4f4f4")
            c.drawRect(parent.paddingLeft.toFloat(), (bottom - titleHeight).toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), paint)
            paint.color = Color.parseColor("#999999")
            paint.getTextBounds(title, 0, title.length, textBounds)
            // The baseline sits (titleHeight - text height) / 2 above the band's bottom, e.g. 108
            // and 30 give 39 px, which centres the text; the text starts at the row's left
            // padding.
            c.drawText(title, (parent.paddingLeft + child.paddingLeft).toFloat(), (bottom - (titleHeight - textBounds.height()) / 2).toFloat(), paint)
        }
    }
}
