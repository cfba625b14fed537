/*
 * A ConstraintLayout that paints a filled shape behind its children: a rectangle across the top,
 * closed at the bottom by a quadratic curve that bulges downward, filled with a vertical linear
 * gradient. onSizeChanged rebuilds the rectangle, the curve's end and control points and the
 * gradient from the new size. dispatchDraw appends the curve and paints the path before the
 * children draw. setColor swaps the gradient colours and requests a redraw. Both colours start as
 * the same value, so the fill is a single colour until setColor supplies two different ones.
 */
package com.iflytek.pl.module.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * 上面是曲线下面是颜色渐变的的view
 *
 */

public class ArcHeaderView extends ConstraintLayout {
    /**
     * Reset and given the rectangle in onSizeChanged; dispatchDraw then appends the curve to it.
     */
    public Path path=new Path();
    public PointF startPoint;
    public PointF controlPoint;
    public PointF endPoint;
    /**
     * How far above the computed height the rectangle stops and the curve begins.
     */
    public int arcOffset=150;//y轴偏移的距离
    public int width;
    /**
     * Three fifths of the view's real height, not the full height.
     */
    public int height;
    public Paint paint;
    public int endColor;
    public int startColor;
    public LinearGradient linearGradient;

    public ArcHeaderView(Context context) {
        super(context);
        initPaint();
    }

    public ArcHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ArcHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Called from every constructor before any size is known, so all three points start at the
     * origin; being final, the constructors cannot dispatch to a subclass override.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        startPoint=new PointF(0,0);
        endPoint=new PointF(0,0);
        controlPoint=new PointF(0,0);
        startColor = Color.parseColor("#209ef2");
        endColor = Color.parseColor("#209ef2");
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Replaces the sweep shader set in onSizeChanged, so the linear gradient is what fills the
        // path.
        paint.setShader(linearGradient);
        path.moveTo(startPoint.x,startPoint.y);
        path.quadTo(controlPoint.x,controlPoint.y,endPoint.x,endPoint.y);
        canvas.drawPath(path,paint);
        // Calling super after drawPath lets the children paint over the shape.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        // Example: w=1080, h=1000 gives height 600, a rectangle from y 0 to 450, and curve ends at
        // (0,450) and (1080,450).
        height=h*3/5;
        path.reset();
        path.moveTo(0, 0);
        path.addRect(0, 0, width, height - arcOffset, Path.Direction.CCW);
        startPoint.x=0;
        startPoint.y=height-arcOffset;

        endPoint.x=width;
        endPoint.y=height-arcOffset;

        // Half the width less 50, and 100 below height; for the example above the control point is
        // (490,700), pulling the curve below the rectangle.
        controlPoint.x=(width>>1)-50;
        controlPoint.y=height+100;

        // Runs straight down the centre line from y 0 to height; MIRROR reflects the colours past
        // that length.
        linearGradient  = new LinearGradient((width>>1), 0, (width>>1), height, startColor, endColor, Shader.TileMode.MIRROR);

        SweepGradient sweepGradient = new SweepGradient(endPoint.x / 2, endPoint.y / 2, startColor, endColor);
        paint.setShader(sweepGradient);
        invalidate();
    }

    public void setColor(@ColorInt int startColor, @ColorInt int endColor){
        this.startColor = startColor;
        this.endColor = endColor;

        // Uses the current width and height; before the first layout both are 0, and onSizeChanged
        // later rebuilds the gradient with the colours stored here.
        linearGradient  = new LinearGradient((width>>1), 0, (width>>1), height, this.startColor, this.endColor, Shader.TileMode.MIRROR);

        invalidate();
    }
}
