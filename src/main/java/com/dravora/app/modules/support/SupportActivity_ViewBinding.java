/*
 * Looks up SupportActivity's toolbar by id, either in the activity's window or in a given root
 * view, and clears it again on unbind.
 */
package com.dravora.app.modules.support;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  @UiThread
  public SupportActivity_ViewBinding(SupportActivity target) {
    // Using the window's decor view as the root lets the lookup search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportActivity_ViewBinding(SupportActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.support_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
