/*
 * Builds a horizontal row of tab titles for a pager and keeps the highlight in step with it:
 * setViewPager creates one title per adapter page and registers for page changes, and highlightTab
 * recolours every title whenever a page is selected. Taps go to the pager only while paging is
 * enabled.
 */
package com.dravora.app.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravora.app.R;

/**
 * Tab strip for a ViewPager: one equally wide title per page, the selected one highlighted.
 * Tapping a title selects its page while paging is enabled.
 */
public class SlidingTabLayout extends LinearLayout {

    private boolean pagingEnabled = true;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /**
     * Builds the titles from the pager's adapter, which must be set first.
     */
    public void setViewPager(final ViewPager viewPager) {
        // Clearing first keeps a repeated call from stacking a second set of titles.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read at tap time, so setPagingEnabled also applies to tabs
                    // already built.
                    if (pagingEnabled) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally, e.g. three pages each get a third.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });
        // The listener fires only on later changes, so the page already showing is highlighted
        // here.
        highlightTab(viewPager.getCurrentItem());
    }

    private void highlightTab(int position) {
        // E.g. position 1 of 3 pages selects child 1 and gives children 0 and 2 the normal colour;
        // each child is cast to TextView, as setViewPager adds only titles.
        for (int i = 0; i < getChildCount(); i++) {
            int colorResId = i == position ? R.color.sliding_tab_selected_text_color : R.color.sliding_tab_text_color;
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), colorResId));
            getChildAt(i).setSelected(i == position);
        }
    }
}
