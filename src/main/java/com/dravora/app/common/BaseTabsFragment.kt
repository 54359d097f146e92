/*
 * Hosts a pager of fragment pages under a row of tab titles: the shared layout is inflated, both
 * views are looked up once it exists, and the subclass's adapter is installed before the tab strip
 * is built from it.
 */
package com.dravora.app.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.dravora.app.R
import com.dravora.app.common.views.LockableViewPager
import com.dravora.app.common.views.SlidingTabLayout

/**
 * A tab strip over a pager whose pages come from getFragmentPagerAdapter. Subclasses may use
 * viewPager and slidingTabLayout after calling super.onViewCreated.
 */
abstract class BaseTabsFragment : Fragment() {

    protected lateinit var viewPager: LockableViewPager

    protected lateinit var slidingTabLayout: SlidingTabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.base_tabs_view_pager)
        slidingTabLayout = view.findViewById(R.id.base_tabs_sliding_layout)

        // The adapter has to be in place first, since setViewPager reads its page count and
        // titles; a new adapter is asked for each time the view is created.
        viewPager.adapter = getFragmentPagerAdapter()
        slidingTabLayout.setViewPager(viewPager)
    }

    protected abstract fun getFragmentPagerAdapter(): FragmentPagerAdapter
}
