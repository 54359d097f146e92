/*
 * Connects a LoginFragment to its view: the constructor fills the four view fields and attaches
 * click listeners for the login button and the terms text, and unbind reverses all of it. Each
 * instance binds one target and can be unbound once.
 */
package com.dravora.app.modules.login;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.facebook.login.widget.LoginButton;
import com.viewpagerindicator.CirclePageIndicator;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private LoginFragment target;
  /**
   * Views that got listeners are kept so unbind can remove them; the terms text has no field in
   * the fragment.
   */
  private View loginButtonView;
  private View tacView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws with this description when the layout lacks the id, so a missing
    // view fails at bind time.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onLoginSelected'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // The debouncing listener ignores repeat clicks until its posted re-enable runs, so a quick
    // double tap calls onLoginSelected once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginSelected();
      }
    });
    target.facebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'facebookLoginButton'", LoginButton.class);
    target.textsViewPager = Utils.findRequiredViewAsType(source, R.id.login_texts_view_pager, "field 'textsViewPager'", ViewPager.class);
    target.titleIndicator = Utils.findRequiredViewAsType(source, R.id.images_title_indicator, "field 'titleIndicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.tac_tv, "method 'showTermsAndConditions'");
    tacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showTermsAndConditions();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws rather than touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.loginButton = null;
    target.facebookLoginButton = null;
    target.textsViewPager = null;
    target.titleIndicator = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    tacView.setOnClickListener(null);
    tacView = null;
  }
}
