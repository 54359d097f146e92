/*
 * Binds MapSelectionActivity's toolbar field and releases it again. The one-argument constructor
 * searches the activity's decor view, the two-argument one any given root, failing if the id is
 * missing or not a Toolbar. unbind nulls the field and throws if called a second time.
 */
package com.dravora.app.modules.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class MapSelectionActivity_ViewBinding implements Unbinder {
  private MapSelectionActivity target;

  public MapSelectionActivity_ViewBinding(MapSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapSelectionActivity_ViewBinding(MapSelectionActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.map_selection_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MapSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
