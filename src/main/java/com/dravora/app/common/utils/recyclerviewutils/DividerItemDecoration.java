/*
 * Draws the theme's android:listDivider drawable after each visible RecyclerView child: below it
 * in vertical mode, or to its right in horizontal mode. It also reserves matching space after
 * every item. The constructors read the drawable and check the orientation in init. onDraw then
 * picks drawVertical or drawHorizontal from mOrientation, and getItemOffsets uses the drawable's
 * intrinsic height or width as the gap. The showLast flag affects only drawing.
 */
package com.dravora.app.common.utils.recyclerviewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Allows adding custom styled dividers between recyclerview item layouts
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    /**
     * Attribute list for obtainStyledAttributes; index 0 of the returned TypedArray holds
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    private int mOrientation;

    /**
     * When false, the last adapter item gets no divider drawn, but its offset space is still
     * reserved by getItemOffsets.
     */
    private boolean showLast = true;

    public DividerItemDecoration(Context context, int orientation, boolean showLastItemDecoration) {
        this.showLast = showLastItemDecoration;
        init(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation) {
        init(context, orientation);
    }

    private void init(Context context, int orientation) {
        // Reads the divider from the context's theme; recycle() must follow the read so the
        // TypedArray can be reused.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted and anything else throws, so every constructor leaves
        // mOrientation at one of the two constants.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException(
                "invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Every divider spans the list's inner width, from the left padding to the right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Skips the child bound to the last adapter position; this needs a non-null adapter
            // whenever showLast is false.
            if (!showLast && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) continue;

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 200, a 4px bottom margin and a divider 2px high gets
            // bounds top 204 and bottom 206.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!showLast && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same layout turned sideways: the divider starts right after the child's right edge
            // plus its margin and spans the inner height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Every item, including the last, gets a gap equal to the divider's size, whatever
            // showLast says.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
