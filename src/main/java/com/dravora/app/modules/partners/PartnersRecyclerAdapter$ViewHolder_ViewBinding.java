/*
 * Connects a partner row's view holder to its layout. The constructor finds the required image
 * view in the row and stores it on the holder, and unbind clears it again.
 */
package com.dravora.app.modules.partners;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class PartnersRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PartnersRecyclerAdapter.ViewHolder target;

  @UiThread
  public PartnersRecyclerAdapter$ViewHolder_ViewBinding(PartnersRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.row_partner_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartnersRecyclerAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
