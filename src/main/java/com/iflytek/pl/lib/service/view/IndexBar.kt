/*
 * Draws a vertical strip of index labels and turns touches on it into selections. onSizeChanged
 * splits the height into equal centred rows, and onDraw paints each label with a circle behind the
 * current one. onTouchEvent maps the finger's y to a row, updates mCurrentIndex, shows the label
 * in the optional mPressedShowTextView and notifies mOnIndexChangedListener.
 */
package com.iflytek.pl.lib.service.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.iflytek.pl.lib.service.R

class IndexBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {

    /**
     * Labels are drawn top to bottom in array order; after the array is replaced, row height is
     * only recomputed on the next size change.
     */
    var mIndexDatas: Array<String> =
        arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textColor: Int = Color.parseColor("#999999")
    private var pressBackgroundColor: Int = Color.parseColor("#ffffff")
    var mPressedShowTextView: TextView? = null
    var mOnIndexChangedListener: OnIndexTouchedChangedListener? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var indexItemHeight: Int = 0
    private var topOffset: Int = 0
    var mCurrentIndex: Int = 0
    private var indicatorColor: Int = Color.parseColor("#ff7372")

    init {
        val ta = context.resources.obtainAttributes(attributeSet, R.styleable.IndexBar)
        val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt()
        val textSize = ta.getDimensionPixelSize(R.styleable.IndexBar_indexBarTextSize, defaultSize)
        pressBackgroundColor = ta.getColor(R.styleable.IndexBar_indexBarPressBackground, pressBackgroundColor)
        ta.recycle()

        paint.textSize = textSize.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val length = mIndexDatas.size
        for (i in 0 until length) {
            val index = mIndexDatas[i]
            val fontMetrics = paint.fontMetrics

            if (i == mCurrentIndex) {
                paint.color = indicatorColor
                // The circle radius is a fixed 24px, independent of row height and text size.
                canvas?.drawCircle(
                    (viewWidth / 2).toFloat(),
                    (indexItemHeight * i + indexItemHeight / 2 + topOffset).toFloat(), 24f, paint
                )

                paint.color = pressBackgroundColor
            } else {
                paint.color = textColor
            }

            // The baseline is the row centre plus half the font height minus its descent, which
            // centres the glyph box: row height 20, top -12 and bottom 3 give 10 + 7.5 - 3 = 14.5
            // below the row top.
            canvas?.drawText(
                index, (viewWidth - paint.measureText(index)) / 2f,
                (indexItemHeight / 2).toFloat() + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom + indexItemHeight * i + topOffset, paint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = width
        viewHeight = h
        // Integer division leaves a remainder that topOffset splits above and below: height 550
        // with 27 labels gives rows of 20 and an offset of (550 - 540) / 2 = 5. An empty array
        // makes this division throw.
        indexItemHeight = h / mIndexDatas.size
        topOffset = (h - indexItemHeight * mIndexDatas.size) / 2
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Clamping pins drags above or below the strip to the first or last label.
                var index = (event!!.y / indexItemHeight).toInt()
                val length = mIndexDatas.size
                index = when {
                    index < 0 -> 0
                    index >= length -> length - 1
                    else -> index
                }
                // Only a change of row updates state and notifies, so moving within one row fires
                // the listener once.
                if (index in 0 until length && index != mCurrentIndex) {
                    mCurrentIndex = index
                    mPressedShowTextView?.visibility = View.VISIBLE
                    mPressedShowTextView?.text = mIndexDatas[index]
                    mOnIndexChangedListener?.onIndexChanged(mIndexDatas[index], index)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mPressedShowTextView?.visibility = View.GONE
            }
        }
        // Consuming every event keeps MOVE and UP events coming after DOWN.
        return true
    }

    /**
     * There is no range check; an index outside the array leaves no row highlighted.
     */
    fun setCurrentIndex(index: Int) {
        mCurrentIndex = index
        invalidate()
    }

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(item: String, index: Int)
    }
}
