/*
 * Connects the seven view fields of an event row holder to the row layout. The constructor looks
 * up each view by its row id and casts it to the field's type, such as PriceTextView for the
 * price. unbind sets every field back to null and forgets the holder, so each instance can be
 * unbound only once.
 */
package com.dravora.app.modules.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;

public class EventsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventsRecyclerAdapter.ViewHolder target;

  public EventsRecyclerAdapter$ViewHolder_ViewBinding(EventsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.row_event_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.row_event_name, "field 'name'", TextView.class);
    target.priceLabel = Utils.findRequiredViewAsType(source, R.id.row_event_price_label, "field 'priceLabel'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.row_event_price, "field 'price'", PriceTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.row_event_date, "field 'date'", DateTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.row_event_time, "field 'time'", TimeTextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.row_event_place, "field 'place'", TextView.class);
  }

  @Override
  public void unbind() {
    EventsRecyclerAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so repeating unbind throws instead of clearing a
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.priceLabel = null;
    target.price = null;
    target.date = null;
    target.time = null;
    target.place = null;
  }
}
