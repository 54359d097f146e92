/*
 * Feeds the login pager one LoginImageFragment per item, with a page count equal to the list size
 * and an empty title for every page.
 */
package com.dravora.app.modules.login;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LoginImageFragmentAdapter extends FragmentPagerAdapter {

	private final List<LoginImageLayoutItem> items;

	public LoginImageFragmentAdapter(FragmentManager fragmentManager, List<LoginImageLayoutItem> items) {
		super(fragmentManager);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		// Wraps the position into the list, e.g. position 4 with three items becomes 1; positions
		// in range are unchanged.
		position = position % getCount();
		return LoginImageFragment.newInstance(items.get(position));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@NonNull
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
}
