/*
 * Binds EventDetailActivity's toolbar field to its view. The one-argument constructor searches the
 * window's decor view. unbind clears both the field and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.dravora.app.modules.event;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class EventDetailActivity_ViewBinding implements Unbinder {
  private EventDetailActivity target;

  @UiThread
  public EventDetailActivity_ViewBinding(EventDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventDetailActivity_ViewBinding(EventDetailActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.event_detail_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
