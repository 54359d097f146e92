/*
 * Fills the toolbar and terms text fields of a TermsAndConditionsFragment from its view, and nulls
 * them on unbind.
 */
package com.dravora.app.modules.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  private TermsAndConditionsFragment target;

  @UiThread
  public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
    this.target = target;

    // Both lookups throw if the layout lacks the id or holds another view type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.termsAndConditionsView = Utils.findRequiredViewAsType(source, R.id.tac_content_tv, "field 'termsAndConditionsView'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    // Only the first unbind runs; later calls throw because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.toolbar = null;
    target.termsAndConditionsView = null;
  }
}
