/*
 * Hosts the settings screen. It installs the toolbar as the action bar with a back arrow and, on
 * first creation only, places a SettingsFragment in the container. createIntent builds the intent
 * that starts it.
 */
package com.dravora.app.modules.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;

public class SettingsActivity extends BaseActivity<BaseViewModel> {

    @BindView(R.id.settings_toolbar)
    Toolbar toolbar;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setUpActionBar();

        // Skipped on recreation because the fragment manager restores the SettingsFragment already
        // added under its TAG, so no second instance is created.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Passing null leaves the fragment without arguments, since newInstance only sets a
            // non-null bundle.
            transaction.replace(R.id.container, SettingsFragment.newInstance(null), SettingsFragment.TAG);
            transaction.commit();
        }
    }

    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected void setUpViews() {

    }

}
