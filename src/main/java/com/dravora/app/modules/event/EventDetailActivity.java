/*
 * Hosts the event detail screen around one EventDetailFragment. createIntent puts the event id
 * into the launching Intent. onCreate binds the toolbar, makes it a back-navigating action bar
 * and, on first creation only, places the fragment in the container with the Intent extras as its
 * arguments. The fragment then calls back through the Callback methods here, which open the map
 * and ticket screens via Navigator, fade the toolbar once content is ready, and route back
 * navigation to the activity.
 */
package com.dravora.app.modules.event;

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
import com.dravora.app.common.Navigator;
import com.dravora.app.common.views.ToolbarFader;
import com.dravora.app.model.Location;

public class EventDetailActivity extends BaseActivity<BaseViewModel> implements EventDetailFragment.Callback {

    @BindView(R.id.event_detail_toolbar)
    Toolbar toolbar;

    public static Intent createIntent(Context context, int eventId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EventDetailFragment.EVENT_ID_KEY, eventId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setUpActionBar();

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding one here would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Reuses a fragment already registered under the tag; otherwise builds one from the
            // whole extras bundle, which holds the id createIntent stored under EVENT_ID_KEY.
            Fragment fragment = fragmentManager.findFragmentByTag(EventDetailFragment.TAG);
            if (fragment == null) {
                fragment = EventDetailFragment.newInstance(getIntent().getExtras());
            }

            transaction.replace(R.id.container, fragment, EventDetailFragment.TAG);
            transaction.commit();
        }

    }

    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        // An empty title leaves the toolbar showing just the navigation icon; the fragment shows
        // the event name in its own view.
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_detail;
    }

    @Override
    protected void setUpViews() {
    }

    @Override
    public void onContentLoaded() {
        // Called by the fragment from its map-ready callback, so the fade starts only after the
        // detail views and map are filled.
        ToolbarFader toolbarFader = new ToolbarFader(toolbar);
        toolbarFader.performFade(1000);
    }

    @Override
    public void onShowEventMap(Location location, String venueName, String venueAddress) {
        Navigator.startFullScreenMapActivity(this, location, venueName, venueAddress);
    }

    @Override
    public void onBuyTicketsSelected(int eventId) {
        Navigator.startPurchaseTicketsActivity(this, eventId);
    }

    @Override
    public void navigateBack() {
        // The fragment calls this after a failed load, so an error closes the screen the same way
        // the back key does.
        onBackPressed();
    }

}
