/*
 * Hosts the tickets screen: it inflates the activity layout, binds the toolbar and sets it up as
 * the action bar, and on a fresh start places a single TicketsListPagerFragment in R.id.container
 * under that fragment's tag. Child list fragments report ticket taps through
 * TicketsListFragment.Callback, and the activity turns each one into navigation through Navigator,
 * passing only ids. When the activity is recreated it adds nothing and leaves the fragment manager
 * to restore the pager.
 */
package com.dravora.app.modules.tickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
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
import com.dravora.app.common.Navigator;
import com.dravora.app.model.Ticket;

/**
 * TICKETS LIST MAIN ACTIVITY
 */
public class TicketsListActivity
        extends BaseActivity<BaseViewModel>
        implements TicketsListFragment.Callback {

    /**
     * Filled by ButterKnife.bind in onCreate and null until then, which is why binding has to come
     * before setUpActionBar.
     */
    @BindView(R.id.tickets_list_toolbar)
    protected Toolbar toolbar;

    /**
     * Builds the explicit intent that callers use to open this screen; it carries no extras.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, TicketsListActivity.class);
    }

    // ===========================================================================================
    // Protected methods
    // ===========================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setUpActionBar, which reads the bound toolbar.
        ButterKnife.bind(this);

        setUpActionBar();

        // Runs only on a first creation: after a configuration change or process restore, the
        // fragment manager has already restored the pager, and replacing it here would throw away
        // its saved state.
        if(savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            // Reuses a pager already registered under its tag; otherwise it creates one with no
            // arguments.
            Fragment fragment = fm.findFragmentByTag(TicketsListPagerFragment.TAG);
            if (fragment == null) {
                fragment = TicketsListPagerFragment.newInstance(null);
            }

            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, fragment, TicketsListPagerFragment.TAG);
            ft.commit();
            // Runs the commit now instead of on a later pass, so the pager is attached by the time
            // onCreate returns.
            fm.executePendingTransactions();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tickets_list;
    }

    /**
     * Left empty because this activity's views are prepared in onCreate and setUpActionBar.
     */
    @Override
    protected void setUpViews() {

    }

    // ===========================================================================================
    // Private methods
    // ===========================================================================================

    /**
     * Use the Toolbar for this activity.
     * Setup title and navigation icon
     */
    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        this.setTitle(R.string.title_activity_tickets_list);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Sets the back-arrow drawable on the toolbar after the toolbar has become the action bar.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    // ===========================================================================================
    // Interface implementation
    // ===========================================================================================

    @Override
    public void onValidateTicketSelected(@NonNull Ticket ticket) {
        // Opens the exchange screen, passing only the ticket id.
        Navigator.startExchangeTicketActivity(this, ticket.getId());
    }

    @Override
    public void onTicketItemClicked(@NonNull Ticket ticket) {
        goToTicketDetail(ticket);
    }

    // ===========================================================================================
    // Navigation
    // ===========================================================================================

    private void goToTicketDetail(@NonNull Ticket ticket) {
        // The detail screen needs both the ticket id and the id of its event.
        Navigator.startTicketDetailActivity(this, ticket.getId(), ticket.getEvent().getId());
    }

}
