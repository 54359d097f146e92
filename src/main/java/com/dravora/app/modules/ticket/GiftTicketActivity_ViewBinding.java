/*
 * Binds the gift-ticket activity's toolbar field to the toolbar view in its layout, and clears
 * that field again on unbind. The one-argument constructor searches the window's decor view.
 * unbind works only once: it drops the target, so a second call throws IllegalStateException.
 */
package com.dravora.app.modules.ticket;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class GiftTicketActivity_ViewBinding implements Unbinder {
  private GiftTicketActivity target;

  public GiftTicketActivity_ViewBinding(GiftTicketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GiftTicketActivity_ViewBinding(GiftTicketActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.gift_ticket_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
