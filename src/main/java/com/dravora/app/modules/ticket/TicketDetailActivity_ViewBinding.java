/*
 * Binds the ticket detail activity's toolbar field to its view and clears it on unbind. The
 * one-argument constructor searches the window's decor view, and unbind throws
 * IllegalStateException once the bindings have already been cleared.
 */
package com.dravora.app.modules.ticket;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class TicketDetailActivity_ViewBinding implements Unbinder {
  private TicketDetailActivity target;

  public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TicketDetailActivity_ViewBinding(TicketDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ticket_detail_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
