/*
 * Hosts TicketResaleFragment below a toolbar. createIntent puts the ticket id in the intent
 * extras, and onCreate hands all extras to the fragment as its arguments. The activity finishes
 * when the fragment asks to show the tickets list. The fragment is added only on a fresh start,
 * since the fragment manager restores it after recreation.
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

public class TicketResaleActivity extends BaseActivity<BaseViewModel> implements TicketResaleFragment.Callback {

    @BindView(R.id.ticket_resale_toolbar)
    Toolbar toolbar;

    /**
     * The extra is stored under TicketResaleFragment.TICKET_ID_KEY, the same key the fragment
     * reads in its onCreate.
     */
    public static Intent createIntent(Context context, int ticketId) {
        Intent intent = new Intent(context, TicketResaleActivity.class);
        intent.putExtra(TicketResaleFragment.TICKET_ID_KEY, ticketId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ticket_resale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before setUpActionBar, which uses the toolbar field.
        ButterKnife.bind(this);

        setUpActionBar();


        // After recreation the saved state brings the fragment back, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            String tag = TicketResaleFragment.TAG;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);

            // A fragment already registered under the tag is reused; otherwise a new one is built
            // from the intent extras.
            if (fragment == null) {
                fragment = TicketResaleFragment.newInstance(getIntent().getExtras());
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Registering with the tag lets findFragmentByTag locate this fragment on a later
            // pass.
            fragmentTransaction.replace(R.id.container, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void setUpViews() {}

    /**
     * It sets a toolbar configuration.
     */
    private void setUpActionBar() {
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_ticket_resale);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    public void onShowTicketsList() {
        // The fragment calls this after a successful resale, so this screen closes.
        this.finish();
    }
}
