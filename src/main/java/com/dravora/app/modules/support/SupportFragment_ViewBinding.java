/*
 * Binds SupportFragment's three text fields and connects the send button and the support link to
 * the fragment's click handlers. Both click handlers go through DebouncingOnClickListener, which
 * suppresses rapid repeat clicks. The fragment has no fields for those two views, so this binding
 * keeps them itself in order to remove their listeners on unbind.
 */
package com.dravora.app.modules.support;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class SupportFragment_ViewBinding implements Unbinder {
  private SupportFragment target;

  private View sendMessageButtonView;

  private View urlSupportView;

  @UiThread
  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    View view;
    target.supportEmailView = Utils.findRequiredViewAsType(source, R.id.support_email_et, "field 'supportEmailView'", EditText.class);
    target.supportNameView = Utils.findRequiredViewAsType(source, R.id.support_name_et, "field 'supportNameView'", EditText.class);
    target.supportMessageView = Utils.findRequiredViewAsType(source, R.id.support_message_et, "field 'supportMessageView'", EditText.class);
    // Only a method is bound here, so the description names no field and the view is never cast.
    view = Utils.findRequiredView(source, R.id.support_send_message_bt, "method 'onSendMessageSelected'");
    sendMessageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendMessageSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.support_url_tv, "method 'onUrlSupportSelected'");
    urlSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUrlSupportSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportFragment target = this.target;
    // Throws when called a second time, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supportEmailView = null;
    target.supportNameView = null;
    target.supportMessageView = null;

    // Clearing the listeners releases the anonymous listeners, which capture the fragment.
    sendMessageButtonView.setOnClickListener(null);
    sendMessageButtonView = null;
    urlSupportView.setOnClickListener(null);
    urlSupportView = null;
  }
}
