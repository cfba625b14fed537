/*
 * Draws one horizontal line per page of the ViewPager's adapter, sized from padding, page count
 * and density-based line, gap and stroke widths. The page count is read afresh on each measure and
 * draw. onPageSelected chooses which line gets the opaque paint.
 */
package com.iflytek.gandroid.lib.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.gandroid.lib.view.pager.PageIndicator;

/**
 * One short line per page, the current page's line opaque and the others faint.
 */
public class LinePageIndicator extends View implements PageIndicator {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;
    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        strokeWidth = 2 * density;
        selectedPaint.setColor(0xFFFFFFFF);
        selectedPaint.setStrokeWidth(strokeWidth);
        unselectedPaint.setColor(0x88FFFFFF);
        unselectedPaint.setStrokeWidth(strokeWidth);
    }

    private int count() {
        // With no pager or no adapter the count is zero, so the view measures to its padding alone
        // and draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = 0;
        // The width depends on the page count, so a new pager needs a new measure as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // At density 2 with three pages and no padding, the view is 3 * 24 + 2 * 8 = 88 px wide
        // and 4 px tall. The max keeps zero pages from subtracting a gap.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * gapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // The line's centre sits half a stroke below the top padding, so the whole stroke fits in
        // the measured height.
        float y = getPaddingTop() + strokeWidth / 2;
        for (int i = 0; i < count; i++) {
            float x = getPaddingLeft() + i * (lineWidth + gapWidth);
            canvas.drawLine(x, y, x + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = count();
        currentPage = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
