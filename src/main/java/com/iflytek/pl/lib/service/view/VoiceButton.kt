/*
 * Draws a stroked circle that fills the view with a microphone icon centred inside it, and
 * defaults to 200px per side when the parent does not force a size. The icon drawable is
 * rasterised once into a bitmap at construction, so later draws only blit it. A repeating 3-second
 * ValueAnimator is created on the first draw and cancelled and cleared on detach, so a re-attached
 * view builds a new one.
 */
package com.iflytek.pl.lib.service.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.iflytek.pl.lib.service.R

class VoiceButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var micDrawable: Drawable? = null
    private var micBitmap: Bitmap
    private var pressed: Boolean = false
    private var animator: ValueAnimator? = null

    init {
        paint.strokeWidth = 8f
        paint.style = Paint.Style.STROKE
        paint.color = 0xFF24A4FE.toInt()

        micDrawable = ContextCompat.getDrawable(context, R.drawable.ic_microphone)
        // The drawable must exist with a positive intrinsic size; a missing drawable makes !!
        // throw during construction.
        micBitmap = Bitmap.createBitmap(micDrawable?.intrinsicWidth!!, micDrawable?.intrinsicHeight!!, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(micBitmap)
        micDrawable?.setBounds(0, 0, canvas.width, canvas.height)
        micDrawable?.draw(canvas)

    }

    /**
     * With a default of 200: EXACTLY 300 gives 300, AT_MOST 150 gives 150, AT_MOST 500 gives 200,
     * and UNSPECIFIED gives 200.
     */
    private fun computeMeasuredSize(defaultSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        var measuredSize = defaultSize
        when (mode) {
            MeasureSpec.EXACTLY -> measuredSize = size
            MeasureSpec.AT_MOST -> measuredSize = Math.min(defaultSize, size)
            else -> measuredSize = defaultSize
        }
        return measuredSize
    }

    override fun onDraw(canvas: Canvas) {
        // Subtracting the stroke width keeps the 8px stroke, centred on the radius, inside the
        // view: width 200 gives radius 96, so the ring spans 92 to 100.
        val width = this.width - paint.strokeWidth

        if (animator == null) animator = ValueAnimator.ofFloat(width * 0.8f, width * 1.0f, width * 0.8f).apply {

            repeatCount = ValueAnimator.INFINITE
            duration = 3000L
            addUpdateListener { }
            start()
        }


        canvas.drawCircle((this.width shr 1).toFloat(), (height shr 1).toFloat(), width / 2, paint)
        val x = (this.width - micBitmap.width) shr 1
        val y = (height - micBitmap.height) shr 1
        canvas.drawBitmap(micBitmap, x.toFloat(), y.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // setMeasuredDimension below immediately replaces the measurement made by super.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = computeMeasuredSize(200, widthMeasureSpec)
        val h = computeMeasuredSize(200, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> pressed = true
            MotionEvent.ACTION_CANCEL -> pressed = false
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }


}
