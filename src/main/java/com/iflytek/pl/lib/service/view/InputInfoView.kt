/*
 * Builds a form row with a title TextView on the left, an EditText on the right and a divider
 * along the bottom, configured from XML attributes read once in init. mode picks the behaviour. In
 * mode 1 the row is a picker: the EditText cannot focus, shows a trailing icon and never gets
 * touches because the row intercepts them. Mode 2 only blocks focus, and any other value leaves
 * the field editable. Callers read and write the text through inputValue or reach the EditText
 * directly.
 */
package com.iflytek.pl.lib.service.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.utils.getColorInt

@SuppressLint("ClickableViewAccessibility")
class InputInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var title: String
    var inputKey = ""
    @DrawableRes
    private var iconResId: Int

    private var mode: Int
    private var required: Boolean
    private var editEnabled: Boolean
    private var textSize: Float
    private var maxLines: Int
    private var hint: String
    private val editText: EditText
    private val linePaint: Paint

    init {
        isClickable = true
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.InputInfoView)
        title = obtainStyledAttributes.getString(R.styleable.InputInfoView_title) ?: ""
        // -1 marks that no icon was set; mode 1 then falls back to the right-arrow drawable.
        iconResId = obtainStyledAttributes.getResourceId(R.styleable.InputInfoView_icon, -1)

        mode = obtainStyledAttributes.getInt(R.styleable.InputInfoView_mode, 1)
        required = obtainStyledAttributes.getBoolean(R.styleable.InputInfoView_isRequired, false)
        editEnabled = obtainStyledAttributes.getBoolean(R.styleable.InputInfoView_isEditEnable, true)
        // In px: the attribute is read as a dimension, and the default is 14sp.
        textSize = obtainStyledAttributes.getDimension(R.styleable.InputInfoView_inputSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics))
        maxLines = obtainStyledAttributes.getInt(R.styleable.InputInfoView_lines, 1)
        // Without a hint attribute, the default text depends on whether mode is the picker mode 1.
        hint = obtainStyledAttributes.getString(R.styleable.InputInfoView_hint)
            ?: if (mode == 1) "请选择" else "请输入"

        obtainStyledAttributes.recycle()

        val titleView = TextView(context).apply {
            id = ViewCompat.generateViewId()
            text = title
            setTextColor(context.getColorInt(R.color.common_text_color))
            gravity = Gravity.CENTER_VERTICAL
            minWidth = resources.displayMetrics.widthPixels / 3
            if (required) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_required, 0, 0, 0)
            }
        }

        addView(
            titleView,
            (if (attrs == null) generateDefaultLayoutParams() as LayoutParams else generateLayoutParams(attrs)).apply {
                // RelativeLayout treats any non-zero subject as true for this verb, so the
                // generated id just switches the rule on.
                addRule(ALIGN_PARENT_LEFT, titleView.id)
                // shr 2 gives a quarter of the screen width, e.g. 270px on a 1080px screen.
                width = resources.displayMetrics.widthPixels shr 2
            })

        editText = EditText(context).apply {
            id = ViewCompat.generateViewId()
            isEnabled = editEnabled
            this.hint = this@InputInfoView.hint
            setHintTextColor(context.getColorInt(R.color.colorPrimary))
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            // textSize is already in pixels, so the PX unit keeps it from being scaled a second
            // time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@InputInfoView.textSize)
            ViewCompat.setBackground(this, null)
            // A lines value of 1 or less falls through to single-line mode, where END ellipsis
            // truncates long text.
            if (this@InputInfoView.maxLines > 1) {
                this.maxLines = this@InputInfoView.maxLines
            } else {
                setSingleLine()
            }

            ellipsize = TextUtils.TruncateAt.END
        }

        addView(
            editText,
            (if (attrs == null) generateDefaultLayoutParams() as LayoutParams else generateLayoutParams(attrs)).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(RIGHT_OF, titleView.id)
                editText.compoundDrawablePadding = 2.dp(context)
            })

        var srcId = if (iconResId == -1) R.drawable.ic_arrow_right else iconResId
        when (mode) {
            1 -> {
                editText.run {
                    isFocusable = false
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, srcId, 0)
                }
            }
            2 -> {
                editText.isFocusable = false
            }
        }

        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 1.5f
            color = ContextCompat.getColor(context, R.color.line_color)
        }
    }

    /**
     * Drawing in dispatchDraw, after the children, puts the divider on top of them and paints it
     * even when the layout skips onDraw.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas?.let {
            val startX = paddingLeft.toFloat()
            val endX = (it.width - paddingRight).toFloat()
            val y = it.height.toFloat()

            it.drawLine(startX, y, endX, y, linePaint)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true in mode 1 routes every event to this clickable row, so a click listener
        // on the row handles taps instead of the EditText.
        return if (mode == 1) true else super.onInterceptTouchEvent(ev)
    }

    var inputValue: String
        get() = editText.text.toString().trim()
        set(input) {
            editText.setText(input)
        }

    fun getEditText(): EditText {
        return editText
    }

    /**
     * Only the enabled state changes; the focusability set by mode stays as it was.
     */
    fun setEditEnable(isEnable: Boolean) {
        editText.isEnabled = isEnable
    }
}
