/*
 * Fills the three view fields of a LoginImageFragment from its view and clears them on unbind; no
 * click handlers are involved.
 */
package com.dravora.app.modules.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class LoginImageFragment_ViewBinding implements Unbinder {
  private LoginImageFragment target;

  @UiThread
  public LoginImageFragment_ViewBinding(LoginImageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // fails at bind time.
    target.promotionalTextView = Utils.findRequiredViewAsType(source, R.id.promotional_text_tv, "field 'promotionalTextView'", TextView.class);
    target.promotionalHeaderView = Utils.findRequiredViewAsType(source, R.id.promotional_header_tv, "field 'promotionalHeaderView'", TextView.class);
    target.promotionalImageView = Utils.findRequiredViewAsType(source, R.id.promotional_image_view, "field 'promotionalImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginImageFragment target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.promotionalTextView = null;
    target.promotionalHeaderView = null;
    target.promotionalImageView = null;
  }
}
