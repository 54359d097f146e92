/*
 * Binds EventImageFragment's image field to the event_image_view view in the fragment's root.
 * unbind clears that field and the target, so a second unbind throws IllegalStateException.
 */
package com.dravora.app.modules.event;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class EventImageFragment_ViewBinding implements Unbinder {
  private EventImageFragment target;

  @UiThread
  public EventImageFragment_ViewBinding(EventImageFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an ImageView.
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.event_image_view, "field 'eventImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventImageView = null;
  }
}
