/*
 * Hosts the gift ticket fragment under a toolbar with a back icon. It is started with a ticket id
 * extra, binds the toolbar, sets up the action bar, and on a fresh start places the fragment in
 * the container with the intent extras as its arguments. The fragment's back request goes through
 * the activity's normal back handling.
 */
package com.dravora.app.modules.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;

public class GiftTicketActivity extends BaseActivity<BaseViewModel> implements GiftTicketFragment.Callback {

	@BindView(R.id.gift_ticket_toolbar)
	Toolbar toolbar;

	/**
	 * Creates a new instance of this activity.
	 *
	 * @param context  The context.
	 * @param ticketId The ticket id.
	 * @return A created intent.
	 */
	public static Intent createIntent(Context context, int ticketId) {
		Intent intent = new Intent(context, GiftTicketActivity.class);
		// The id goes under the fragment's key because the whole extras bundle becomes the
		// fragment's arguments.
		intent.putExtra(GiftTicketFragment.TICKET_ID_KEY, ticketId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binding must come before setUpActionBar, which uses the toolbar field.
		ButterKnife.bind(this);

		setUpActionBar();

		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentByTag(GiftTicketFragment.TAG);
			if (fragment == null) {
				fragment = GiftTicketFragment.newInstance(getIntent().getExtras());
			}

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.container, fragment, GiftTicketFragment.TAG);
			transaction.commit();
		}
	}

	private void setUpActionBar() {
		setSupportActionBar(toolbar);
		setTitle(R.string.title_activity_gift_ticket);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		// The back icon is set on the toolbar directly once it has become the action bar.
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
	}

	@Override
	public void navigateBack() {
		// The transaction is not added to the back stack, so back acts on the activity itself.
		onBackPressed();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gift_ticket;
	}

	@Override
	protected void setUpViews() {

	}
}
