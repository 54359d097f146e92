/*
 * The app's main screen. It puts the events list fragment in the container once, shows the
 * signed-in user's profile when the view model posts it, and builds a menu that changes with
 * whether a session is active. Logging out runs through the view model, and its success restarts
 * the app at the splash screen. The fragment reports event taps and filter requests through its
 * Callback, which opens the detail and filter screens. The filters are cleared only when this
 * activity finishes for good.
 */
package com.dravora.app.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.Navigator;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.dravora.app.model.User;

/**
 * Hosts the events list, whose fragment owns the search and filter items. The activity's menu
 * leads to the other screens and to logging in or out; with a session, the user's profile shows
 * above the list.
 */
public class MainActivity extends BaseActivity<MainViewModel> implements EventsListFragment.Callback {

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            // The tag lets the list fragment be found again by that name.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, EventsListFragment.newInstance(null), EventsListFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void setUpViews() {
        // The toolbar must be the action bar before onCreateOptionsMenu, so the menu lands on it.
        setSupportActionBar(findViewById(R.id.main_toolbar));

        // Loads the profile only with a session; without one nothing is ever posted.
        viewModel.getUserResource().observe(this, new Observer<Resource<User>>() {
            @Override
            public void onChanged(@Nullable Resource<User> resource) {
                if (resource != null) {
                    // There is no LOADING case, so no progress is shown while the profile loads.
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            showProfile(resource.getData());
                            break;

                        case ERROR:
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });

        viewModel.getLoggedOutResource().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            // Signed out, the app starts over from the splash, which fetches the
                            // service token the cleared session took with it.
                            Navigator.startSplashActivity(MainActivity.this);
                            break;

                        case LOADING:
                            showLoading();
                            break;

                        case ERROR:
                            hideLoading();
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });
    }

    private void showProfile(User user) {
        // The profile block is shown only once a user arrives.
        findViewById(R.id.main_profile_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.main_profile_name_tv)).setText(user.getName());
        new PicassoImageLoader(this).loadRoundedImage(this, user.getProfileUrl(), findViewById(R.id.main_profile_image_view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Visibility is decided when the menu is built, from whether a session is active at that
        // moment.
        boolean sessionActive = viewModel.isSessionActive();
        menu.findItem(R.id.action_my_tickets).setVisible(sessionActive);
        menu.findItem(R.id.action_settings).setVisible(sessionActive);
        menu.findItem(R.id.action_log_out).setVisible(sessionActive);
        // Log in appears only without a session; support and partners are never hidden here.
        menu.findItem(R.id.action_log_in).setVisible(!sessionActive);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_tickets:
                Navigator.startTicketsListActivity(this);
                return true;
            case R.id.action_settings:
                Navigator.startSettingsActivity(this);
                return true;
            case R.id.action_support:
                Navigator.startSupportActivity(this);
                return true;
            case R.id.action_partners:
                Navigator.startPartnersActivity(this);
                return true;
            case R.id.action_log_in:
                Navigator.startLoginActivity(this, false);
                return true;
            case R.id.action_log_out:
                // The result comes back through the getLoggedOutResource observer.
                viewModel.logOut();
                return true;
        }
        // Items not handled here go to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A filter lasts while the main screen does, so the next visit starts unfiltered.
        if (isFinishing()) {
            // isFinishing is false during a configuration change such as rotation, so the filter
            // survives a recreate and is cleared only when the screen really closes.
            viewModel.clearFilters();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(Event item) {
        // The list fragment calls this through EventsListFragment.Callback when an event is
        // tapped.
        Navigator.startEventDetailActivity(this, item.getId());
    }

    @Override
    public void notifyGoToFilter() {
        Navigator.startEventFilterActivity(this);
    }
}
