package com.iflytek.pl.lib.service.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.iflytek.pl.lib.service.utils.dp

class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attributeSet, defStyleAttr) {

    /**
     * Fixed 400dp cap; it is not read from XML attributes.
     */
    private val maxHeight: Int = 400.dp(context)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Replaces the parent's height spec with AT_MOST the smaller of maxHeight and the parent's limit.
        // The list wraps its content up to 400dp even when the parent offers more or an exact height.
        val cap = if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(maxHeight, View.MeasureSpec.getSize(heightSpec))
        if (maxHeight > 0) super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(cap, View.MeasureSpec.AT_MOST)) else super.onMeasure(widthSpec, heightSpec)
    }
}
