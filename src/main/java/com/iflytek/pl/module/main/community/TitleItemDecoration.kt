/*
 * Draws group headers into a RecyclerView whose layout position N shows lists[N - 1].
 * getItemOffsets reserves a titleHeight strip above the first entry and above each entry whose
 * non-null tag differs from the previous entry's tag. onDraw paints the header background and tag
 * into that strip, and onDrawOver paints a pinned header at the list's top padding. All three
 * methods share one Paint and one text-bounds Rect, and each call sets their colour and bounds
 * again before drawing.
 */
package com.iflytek.pl.module.main.community

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View

import com.iflytek.pl.lib.service.bean.CommunityBean

/**
 * lists is indexed by layout position minus one, so it needs one fewer entry than the adapter
 * shows; because it is a var, assigning a new list changes the headers on the next layout and
 * draw.
 */
class TitleItemDecoration(context: Context, var lists: List<CommunityBean>) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()

    private val backgroundColor: Int = Color.parseColor("#f4f4f4")
    private val titleColor: Int = Color.parseColor("#c9c9c9")

    /**
     * Converts 40dp to whole pixels: at a density of 3 this gives 120 px. The text size is
     * converted from 18sp in the same way.
     */
    private val titleHeight: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, context.resources.displayMetrics).toInt()
    private val titleTextSize: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.displayMetrics).toInt()

    init {
        paint.textSize = titleTextSize.toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val params = view.layoutParams as RecyclerView.LayoutParams
        // adapter position 0 has no entry in lists
        val position = params.viewLayoutPosition - 1

        // Position 0 (layout position 1) always gets a header strip. Layout position 0 gives -1
        // and skips both branches, so it keeps the zero offsets set by super.
        if (position == 0) {
            outRect.set(0, titleHeight, 0, 0)
        } else if (position > 0) {
            val currentTag = lists[position].tag
            val previousTag = lists[position-1].tag
            // A null tag never starts a group. For tags "A", "A", "B", strips go above positions 0
            // and 2 only.
            if (currentTag != null && currentTag != previousTag) {
                outRect.set(0, titleHeight, 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition - 1

            // This test must match the one in getItemOffsets; if they differ, headers are drawn
            // over items or reserved space stays blank.
            if (position == 0) {
                drawTitle(c, left, right, child, params, position)
            } else if (position > 0) {
                val currentTag = lists[position].tag
                val previousTag = lists[position - 1].tag
                if (currentTag != null && currentTag != previousTag) {
                    drawTitle(c, left, right, child, params, position)
                }
            }
        }
    }

    /**
     * 画分组头部
     */
    private fun drawTitle(c: Canvas, left: Int, right: Int, child: View, params: RecyclerView.LayoutParams, position: Int) {
        paint.color = backgroundColor
        // The background fills the reserved strip, from titleHeight above the child's top margin
        // down to the top margin.
        c.drawRect(left.toFloat(), (child.top - params.topMargin - titleHeight).toFloat(), right.toFloat(), (child.top - params.topMargin).toFloat(), paint)
        paint.color = titleColor
        // A null tag still gets a background but no text, which can happen at position 0.
        val tag = lists[position].tag ?: return
        paint.getTextBounds(tag, 0, tag.length, textBounds)
        // Centres the text vertically: with titleHeight 120 and a text height of 40, the baseline
        // sits 120/2 - 40/2 = 40 px above the bottom of the strip.
        c.drawText(tag, child.paddingLeft.toFloat(), (child.top - params.topMargin - (titleHeight / 2 - textBounds.height() / 2)).toFloat(), paint)
    }


    /**
     * The pinned header shows the tag of the first visible entry, if it has one, drawn over the
     * list at the top padding.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val layoutManager = parent.layoutManager as LinearLayoutManager
        // Despite the variable name, this is the first item that is even partly visible; a value
        // of 0 or -1 draws no pinned header.
        val firstCompleteVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstCompleteVisibleItemPosition >= 1) {
            val childViewHolder = parent.findViewHolderForLayoutPosition(firstCompleteVisibleItemPosition)
            // The !! throws if no view holder is laid out at that position.
            val child = childViewHolder!!.itemView
            val tag = lists[firstCompleteVisibleItemPosition - 1].tag ?: return
            paint.color = backgroundColor
            // Drawn after the children, so this strip covers whatever item is scrolled under the
            // top padding.
            c.drawRect(parent.paddingLeft.toFloat(),
                    parent.paddingTop.toFloat(),
                    (parent.right - parent.paddingRight).toFloat(),
                    (parent.paddingTop + titleHeight).toFloat(), paint)
            paint.color = titleColor
            paint.getTextBounds(tag, 0, tag.length, textBounds)
            c.drawText(tag, child.paddingLeft.toFloat(),
                    (parent.paddingTop + titleHeight - (titleHeight / 2 - textBounds.height() / 2)).toFloat(), paint)
        }
    }
}
