/*
 * A ViewGroup that measures itself as its largest child plus an inset on every side and places
 * every child at that inset. It fills a rounded rectangle with a shadow layer behind the children
 * and strokes a border over them after they draw. The inset grows with the shadow radius and the
 * larger offset, so the shadow stays inside the view's bounds. updateShadow requests layout as
 * well as a redraw because the inset depends on the radius. setShadow must run before the first
 * draw, or the radius and offsets are zero.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.lanrorex.wifimonitor.free.R;

/**
 * Frames its children with a drop shadow and a border. The children are laid out inside a margin
 * wide enough for the shadow and its offset.
 */
public class ShadowViewGroup extends ViewGroup {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private float shadowRadius;
    private int shadowColor;
    private int cornerRadius;
    private int dx;
    private int dy;

    public ShadowViewGroup(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default. Without this call the shadow rectangle would never
        // be drawn.
        setWillNotDraw(false);
        shadowPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border colour is fixed here. Only its width changes later, through setBorderWidth.
        borderPaint.setColor(ResourceUtils.getColor(R.color.color_primary, context));
    }

    /**
     * isHeader is taken for the layout's attribute of that name and changes nothing here.
     */
    public void setShadow(float shadowRadius, int shadowColor, int cornerRadius, int dx, int dy, boolean isHeader) {
        this.shadowColor = shadowColor;
        this.cornerRadius = cornerRadius;
        this.dx = dx;
        this.dy = dy;
        updateShadow(shadowRadius);
    }

    public void updateShadow(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        shadowPaint.setColor(shadowColor);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        requestLayout();
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public float getBorderWidth() {
        return borderPaint.getStrokeWidth();
    }

    private int inset() {
        // For a radius of 4.5, dx 2 and dy -3: ceil gives 5, and the larger absolute offset is 3,
        // so the inset is 8 px.
        return (int) Math.ceil(shadowRadius) + Math.max(Math.abs(dx), Math.abs(dy));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild uses the parent's specs minus padding only, not the inset, so a child
            // may measure as large as the parent's own limit.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // A 100x40 child with an inset of 8 gives 116x56.
        setMeasuredDimension(width + 2 * inset(), height + 2 * inset());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inset = inset();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All children share the same top-left corner, so several children overlap rather than
            // stack.
            child.layout(inset, inset, inset + child.getMeasuredWidth(), inset + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int inset = inset();
        // frame is computed here and reused by dispatchDraw, so the border traces exactly the
        // shadowed rectangle.
        frame.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(frame, cornerRadius, cornerRadius, shadowPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, then the border over them.
        super.dispatchDraw(canvas);
        canvas.drawRoundRect(frame, cornerRadius, cornerRadius, borderPaint);
    }
}
