// Replacement for the page-indicator library's CirclePageIndicator (that library only exists for
// the old support library), for running the app in Robolectric: one dot per page of the
// ViewPager, the current page's dot filled, the others outlined.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    /**
     * Radius, colours and stroke width are fixed here (3 dp, white, 1 dp) rather than read from
     * the XML attributes, as the library's indicator does.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
    }

    /**
     * A pager with no adapter is accepted here and simply shows no dots, while the library's
     * indicator throws IllegalStateException for it.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are 2 radii wide with 2 radii between them, plus room for the outline.
        int count = getPageCount();
        int dotsWidth = (int) Math.ceil(count > 0 ? (4 * count - 2) * radius + strokePaint.getStrokeWidth() : 0);
        int dotsHeight = (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
        setMeasuredDimension(
                resolveSize(dotsWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dotsHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (4 * count - 2) * radius) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int page = 0; page < count; page++) {
            float centerX = left + radius + 4 * radius * page;
            canvas.drawCircle(centerX, centerY, radius, page == viewPager.getCurrentItem() ? fillPaint : strokePaint);
        }
    }
}
