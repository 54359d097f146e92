/*
 * Binds PurchaseTicketsActivity's toolbar field to the view with id purchase_tickets_toolbar,
 * searching the window's decor view when no source view is given, and clears the field again on
 * unbind.
 */
package com.dravora.app.modules.purchase;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class PurchaseTicketsActivity_ViewBinding implements Unbinder {
  private PurchaseTicketsActivity target;

  public PurchaseTicketsActivity_ViewBinding(PurchaseTicketsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PurchaseTicketsActivity_ViewBinding(PurchaseTicketsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.purchase_tickets_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PurchaseTicketsActivity target = this.target;
    // unbind can succeed only once, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
