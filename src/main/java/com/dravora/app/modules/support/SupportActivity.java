/*
 * Hosts SupportFragment under a toolbar that shows a back-arrow navigation icon. onCreate binds
 * the toolbar, sets it up as the action bar, and adds the fragment only on a fresh start. On
 * recreation the fragment manager restores the existing fragment instead. The class implements
 * SupportFragment.Callback because the fragment refuses to attach to any activity that does not.
 */
package com.dravora.app.modules.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;

public class SupportActivity extends BaseActivity<BaseViewModel>
    implements SupportFragment.Callback {
  @BindView(R.id.support_toolbar) protected Toolbar toolbar;

  /**
   * Carries no extras, so the fragment is always created with null data.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, SupportActivity.class);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_support;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding must come before setUpActionBar, since that method reads the toolbar field.
    ButterKnife.bind(this);
    setUpActionBar();

    if (savedInstanceState == null) {
      final FragmentManager fm = getSupportFragmentManager();
      final FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.container, SupportFragment.newInstance(null), SupportFragment.TAG);
      ft.commit();
      // Runs the commit immediately, so the fragment is attached by the time onCreate returns
      // instead of later in the frame.
      fm.executePendingTransactions();
    }
  }

  private void setUpActionBar() {
    setSupportActionBar(toolbar);
    setTitle(R.string.title_activity_support);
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
