/*
 * Tabbed container for the three ticket lists, built on BaseTabsFragment's view pager and sliding
 * tab layout. Its adapter maps position 0 to MyTicketsListFragment, 1 to
 * PendingTicketsListFragment and 2 to HistoryTicketsListFragment, reuses a child fragment already
 * found under its tag, and supplies the matching tab title.
 */
package com.dravora.app.modules.tickets;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravora.app.R;
import com.dravora.app.common.BaseTabsFragment;

/**
 * Tabbed fragment holding the tickets lists
 */
public class TicketsListPagerFragment extends BaseTabsFragment {

    public static final String TAG = TicketsListPagerFragment.class.getSimpleName();

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param arguments Any parameters if needed.
     * @return A new instance of fragment {@link TicketsListPagerFragment}.
     */
    public static TicketsListPagerFragment newInstance(@Nullable final Bundle arguments) {
        final TicketsListPagerFragment fragment = new TicketsListPagerFragment();
        // Arguments are set only when given, so newInstance(null) leaves getArguments() null.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    // ===========================================================================================
    // Lifecycle
    // ===========================================================================================

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With three pages and a limit of 2, every tab's fragment stays alive whichever tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        // Swiping between pages is enabled on both the pager and the tab strip.
        viewPager.setPagingEnabled(true);
        slidingTabLayout.setPagingEnabled(true);
    }

    // ===========================================================================================
    // Protected methods
    // ===========================================================================================

    @Override
    protected FragmentPagerAdapter getFragmentPagerAdapter() {
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        return new TicketsListPagerAdapter(getChildFragmentManager());
    }

    // ===========================================================================================
    // Nested classes
    // ===========================================================================================

    private class TicketsListPagerAdapter extends FragmentPagerAdapter {

        public TicketsListPagerAdapter(@NonNull final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Fragment result;

            // Each position first looks for an existing child fragment by tag, and creates a new
            // one with no arguments only when none is found.
            switch (position) {
                case 1:
                    result = getChildFragmentManager().findFragmentByTag(PendingTicketsListFragment.TAG);

                    if (result == null) {
                        return PendingTicketsListFragment.newInstance(null);
                    }
                    break;

                case 2:
                    result = getChildFragmentManager().findFragmentByTag(HistoryTicketsListFragment.TAG);

                    if (result == null) {
                        return HistoryTicketsListFragment.newInstance(null);
                    }
                    break;

                case 0:
                // Position 0 and any unexpected position fall back to the my-tickets list, so
                // every position yields a fragment.
                default:
                    result = getChildFragmentManager().findFragmentByTag(MyTicketsListFragment.TAG);

                    if (result == null) {
                        return MyTicketsListFragment.newInstance(null);
                    }
                    break;
            }

            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final CharSequence result;

            switch (position) {
                // Titles follow the same positions as getItem: 1 is gifted, 2 is resale, and
                // anything else is my tickets.
                case 1:
                    result = getString(R.string.tickets_list_gifted);
                    break;

                case 2:
                    result = getString(R.string.tickets_list_resale);
                    break;

                case 0:
                default:
                    result = getString(R.string.tickets_list_my_tickets);
                    break;
            }

            return result;
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle.
            return 3;
        }
    }
}
