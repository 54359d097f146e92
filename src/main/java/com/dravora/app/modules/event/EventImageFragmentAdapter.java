/*
 * Feeds the event image pager one EventImageFragment per photo URL, in array order.
 */
package com.dravora.app.modules.event;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class EventImageFragmentAdapter extends FragmentPagerAdapter {

    private String[] photoUrlsArray;

    public EventImageFragmentAdapter(FragmentManager fragmentManager, String[] photoUrlsArray) {
        super(fragmentManager);
        this.photoUrlsArray = photoUrlsArray;
    }

    @Override
    public Fragment getItem(int i) {
        // ViewPager asks only for positions below getCount, so the modulo leaves them unchanged;
        // for example position 2 of 3 stays 2.
        return EventImageFragment.newInstance(photoUrlsArray[i % getCount()]);
    }

    @Override
    public int getCount() {
        return photoUrlsArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Empty titles, because CirclePageIndicator draws dots rather than text.
        return "";
    }

}
