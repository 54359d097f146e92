/*
 * Hosts the ticket exchange flow as two full-window fragments placed in android.R.id.content, one
 * after the other. The activity is started with a ticket id extra, opens on the exchange fragment,
 * swaps to the success fragment when the exchange fragment reports a confirmed ticket, and
 * finishes when that confirmation is accepted. Both fragments receive the same intent extras
 * bundle as their arguments.
 */
package com.dravora.app.modules.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;
import com.dravora.app.model.Ticket;

public class ExchangeTicketActivity extends BaseActivity<BaseViewModel> implements ExchangeTicketFragment.Callback,
		TicketExchangeSuccessFragment.Callback {

	/**
	 * Creates a new instance of this activity.
	 *
	 * @param context  The context.
	 * @param ticketId The ticket id.
	 * @return A created intent.
	 */
	public static Intent createIntent(Context context, int ticketId) {
		Intent intent = new Intent(context, ExchangeTicketActivity.class);
		// The id goes under the fragment's key because the whole extras bundle is handed to the
		// fragment unchanged as its arguments.
		intent.putExtra(ExchangeTicketFragment.TICKET_ID_KEY, ticketId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on a fresh start; after recreation the fragment manager restores the fragment
		// already in place, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentByTag(ExchangeTicketFragment.TAG);
			if (fragment == null) {
				fragment = ExchangeTicketFragment.newInstance(getIntent().getExtras());
			}

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// An enter animation of 0 means the new fragment appears without animation while the
			// old content fades out.
			transaction.setCustomAnimations(0, android.R.anim.fade_out);
			transaction.replace(android.R.id.content, fragment, ExchangeTicketFragment.TAG);
			transaction.commit();
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void setUpViews() {

	}

	@Override
	public void showValidationConfirmation(Ticket ticket) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(TicketExchangeSuccessFragment.TAG);
		if (fragment == null) {
			fragment = TicketExchangeSuccessFragment.newInstance(getIntent().getExtras());
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.replace(android.R.id.content, fragment, TicketExchangeSuccessFragment.TAG);
		// Called after a delay, possibly once the app has gone to the background and saved its
		// state; the exchange is already done, so the swap still happens.
		transaction.commitAllowingStateLoss();
		// Runs the replace at once, so the success fragment is in place before this method
		// returns.
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onNavigateBack() {
		// None of these transactions is added to the back stack, so back handling here acts on the
		// activity itself rather than returning to an earlier fragment.
		onBackPressed();
	}

	@Override
	public void onValidationAccepted() {
		// Accepting the confirmation ends the whole exchange flow.
		finish();
	}
}
