/*
 * Draws a horizontal step indicator: numbered circles joined by line segments, with a text label
 * under each circle. onSizeChanged sets the vertical center lineY and fills thumbPositions with
 * evenly spaced x positions across the padded width. onDraw draws all segments first, then a label
 * and a circle for each position, so circles cover the segment ends. Steps up to completedPosition
 * use the progress paint and the primary color, and later ones use the bar paint and gray. The
 * public setters change a paint or completedPosition and call invalidate to redraw.
 */
package com.iflytek.pl.module.authentication.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.iflytek.pl.module.authentication.R

class StepsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * barPaint outlines pending circles and draws pending segments with lineHeight as the stroke
     * width; progressPaint fills completed circles and draws completed segments 2px wide.
     */
    private val barPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val numberPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val lineHeight: Float
    private val radius: Float

    private var progressColor: Int = ContextCompat.getColor(context, R.color.colorPrimary)
    private var barColor: Int = 0xFFCCCCCC.toInt()

    /**
     * Holds the x coordinate of each step, rebuilt only in onSizeChanged; onDraw iterates over
     * this list, not over stepCount.
     */
    private val thumbPositions = ArrayList<Float>()

    private val textSize: Int
    private val labelMargin: Int
    private var lineY: Float = 0.toFloat()

    private var stepCount = 0

    /**
     * Read by step index, so drawing step i uses labels[i].
     */
    private val labels = arrayOf<CharSequence>(
            "证件信息",
            "房屋信息",
            "基础资料")

    /**
     * Step i counts as done when i <= completedPosition, and segment i (from step i to i+1) when i
     * < completedPosition.
     */
    private var completedPosition: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StepsView)
        // The fallback dimensions here are raw pixel values, so a missing sv_radius gives a radius
        // of 24px.
        stepCount = a.getInt(R.styleable.StepsView_sv_numOfSteps, 0)
        lineHeight = a.getDimensionPixelSize(R.styleable.StepsView_sv_lineHeight, 2).toFloat()
        radius = a.getDimensionPixelSize(R.styleable.StepsView_sv_radius, 24).toFloat()
        textSize = a.getDimensionPixelSize(R.styleable.StepsView_sv_textSize, 13)
        labelMargin = a.getDimensionPixelSize(R.styleable.StepsView_sv_labelMargin, 4)

        a.recycle()

        barPaint.color = barColor
        barPaint.style = Paint.Style.STROKE
        barPaint.strokeWidth = lineHeight

        progressPaint.color = progressColor
        progressPaint.style = Paint.Style.FILL
        progressPaint.strokeWidth = 2f

        numberPaint.color = Color.GRAY
        numberPaint.style = Paint.Style.FILL
        // Treats radius / 2 as dp and converts it to pixels: a radius of 24 gives 12dp, which is
        // 24px at density 2.
        numberPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius / 2, resources.displayMetrics)

        labelPaint.color = Color.GRAY
        labelPaint.style = Paint.Style.FILL
        labelPaint.textSize = textSize.toFloat()
    }

    /**
     * Draw the number in circle
     */
    private fun drawStepCircle(canvas: Canvas, index: Int, xPos: Float, count: Int) {
        val text = (index + 1).toString()
        val textWidth = IntArray(1)
        val rectBounds = Rect()
        numberPaint.getTextBounds(text, 0, text.length, rectBounds)
        // Every number is centered using the width of "2", so all single digits share one
        // horizontal offset.
        textWidth[0] = numberPaint.measureText("2").toInt()

        // Lowering the baseline by half the text height puts the digits roughly at the circle's
        // vertical center.
        val textPosition = lineY + (rectBounds.height() shr 1)

        //Completed steps get a white number, pending ones a gray one
        if (index <= completedPosition) {
            numberPaint.color = Color.WHITE
        } else {
            numberPaint.color = Color.GRAY
        }
        // The first label is left-aligned at xPos and the last is right-aligned to end there, so
        // the end circles move inward by half their label width to sit centered over them.
        if (index == 0) {
            canvas.drawCircle(xPos + (labelPaint.measureText(labels[0].toString()).toInt() shr 1), lineY, radius, if (index <= completedPosition) progressPaint else barPaint)
            canvas.drawText(text, xPos + (labelPaint.measureText(labels[0].toString()).toInt() shr 1) - (textWidth[0] shr 1), textPosition, numberPaint)
        } else if (index == count - 1) {
            canvas.drawCircle(xPos - (labelPaint.measureText(labels[index].toString()).toInt() shr 1), lineY, radius, if (index <= completedPosition) progressPaint else barPaint)
            canvas.drawText(text, xPos - (labelPaint.measureText(labels[index].toString()).toInt() shr 1) - (textWidth[0] shr 1), textPosition, numberPaint)
        } else {
            canvas.drawCircle(xPos, lineY, radius, if (index <= completedPosition) progressPaint else barPaint)
            canvas.drawText(text, xPos - (textWidth[0] shr 1), textPosition, numberPaint)
        }
    }

    /**
     * Draw the label
     */
    private fun drawLabel(canvas: Canvas, labelIndex: Int, xPos: Float, count: Int) {
        val rectBounds = Rect()
        val text = labels[labelIndex].toString()
        labelPaint.getTextBounds(text, 0, text.length, rectBounds)
        // With radius 24, paddingTop 0, labelMargin 4 and a 30px text height, the baseline is at
        // 48 + 0 + 4 + 30 = 82.
        val textPosition = radius * 2 + paddingTop.toFloat() + labelMargin + rectBounds.height()

        if (labelIndex <= completedPosition) {
            labelPaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            labelPaint.color = Color.GRAY
        }

        if (labelIndex == 0) {
            canvas.drawText(labels[labelIndex].toString(), xPos, textPosition, labelPaint)
        } else if (labelIndex == count - 1) {
            canvas.drawText(labels[labelIndex].toString(), xPos - rectBounds.width(), textPosition, labelPaint)
        } else {
            canvas.drawText(labels[labelIndex].toString(), xPos - (rectBounds.width() shr 1), textPosition, labelPaint)
        }
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With no positions this is -1, and both loops below run zero times.
        val lastPosition = thumbPositions.size - 1

        // The segments go first so that the circles drawn later cover their ends; each segment is
        // trimmed by radius at both ends.
        for (i in 0..lastPosition - 1) {
            val startX = thumbPositions[i]
            val endX = thumbPositions[i + 1]
            if (i == 0) {
                // Starts from the edge of the first circle, which is shifted right by half of its
                // label width.
                canvas.drawLine(startX + radius + (labelPaint.measureText(labels[0].toString()).toInt() shr 1), lineY,
                        endX - radius, lineY, if (i < completedPosition) progressPaint else barPaint)
            } else if (i == lastPosition - 1) {
                canvas.drawLine(startX + radius, lineY,
                        endX - radius - (labelPaint.measureText(labels[lastPosition - 1].toString()).toInt() shr 1), lineY, if (i < completedPosition) progressPaint else barPaint)
            } else {
                canvas.drawLine(startX + radius, lineY,
                        endX - radius, lineY, if (i < completedPosition) progressPaint else barPaint)
            }
        }

        for (i in 0..lastPosition) {
            val startX = thumbPositions[i]

            drawLabel(canvas, i, startX, lastPosition + 1)
            drawStepCircle(canvas, i, startX, lastPosition + 1)
        }
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w: Int
        var h: Int

        //Width Measure to fill parent
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            w = 200 //Default Constant Value to Use
        } else {
            w = View.MeasureSpec.getSize(widthMeasureSpec)
        }

        val pHorizontal = paddingTop
        val pVertical = paddingBottom
        val fontMetrics = labelPaint.fontMetricsInt
        // Circle diameter plus margin plus label line height plus both paddings: radius 24, margin
        // 4, line height 20 and no padding give 48 + 4 + 20 = 72.
        h = (radius * 2 + labelMargin + fontMetrics.descent - fontMetrics.ascent + pHorizontal + pVertical).toInt()

        //Height Measure must be WRAP_CONTENT
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            //Must be this Size
        } else {
            //Can't be bigger than...
            h = Math.min(h, View.MeasureSpec.getSize(heightMeasureSpec))
        }

        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        //Get draw start line Y-Cor
        val padding = paddingTop
        // The circle top sits 2px below the top padding: paddingTop 10 and radius 24 give lineY =
        // 36.
        lineY = padding + radius + 2

        //Get draw start XPos
        val xPos = paddingLeft.toFloat()
        val endPos = (width - paddingRight).toFloat()
        val length = endPos - xPos
        // A 300px padded width with 3 steps gives 150, so the positions are 0, 150 and 300 plus
        // paddingLeft.
        val dpPerStep = length / (stepCount - 1)

        thumbPositions.clear()

        //First element
        thumbPositions.add(xPos)

        // Adds only the interior positions 1 to stepCount - 2; the first and last positions are
        // added outside the loop whatever the count.
        for (i in 1..stepCount - 1 - 1) {
            //Add the left slider position
            thumbPositions.add(dpPerStep * i + xPos)
        }

        //Last element
        thumbPositions.add(endPos)
    }

    /**
     * Sets completedPosition to 0, so step 0 stays drawn as completed.
     */
    fun reset() {
        setCompletedPosition(0)
        invalidate()
    }

    fun setBarColor(barColor: Int) {
        this.barColor = barColor
        barPaint.color = barColor
        invalidate()
    }

    /**
     * No range check: a value past the last index marks every step done, and a negative value
     * marks none.
     */
    fun setCompletedPosition(position: Int) {
        completedPosition = position
        invalidate()
    }

    fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
        progressPaint.color = progressColor
        invalidate()
    }

    /**
     * Only the count changes here; positions follow it once onSizeChanged rebuilds thumbPositions.
     */
    fun setStepSize(size: Int) {
        stepCount = size
        invalidate()
    }
}
