/*
 * Hosts the login flow and acts as the login fragment's Callback: it shows the login fragment in
 * the content area, swaps in the terms fragment on request and starts the main screen when the
 * fragment reports a login. The window title follows the fragment on screen.
 */
package com.dravora.app.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.Navigator;

public class LoginActivity extends BaseActivity<LoginViewModel> implements LoginFragment.Callback {
	/**
	 * Builds an explicit intent that opens this activity.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, LoginActivity.class);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void setUpViews() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the login fragment itself, so it is only
		// added on a fresh start; adding it again would stack a second copy.
		if (savedInstanceState == null) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(android.R.id.content, LoginFragment.newInstance(null), LoginFragment.TAG);
			transaction.commit();
		}
	}

	@Override
	public void onShowTermsAndConditions() {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(android.R.id.content, TermsAndConditionsFragment.newInstance(null), TermsAndConditionsFragment.TAG);
		// Putting the swap on the back stack lets Back return to the login fragment.
		transaction.addToBackStack(null);
		transaction.commit();
		// The title is set here and set back when Back pops the terms fragment.
		setTitle(R.string.terms_and_conditions_title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setTitle(R.string.app_name);
	}

	@Override
	public void onShowMainScreen() {
		Navigator.startMainActivity(this);
	}
}
