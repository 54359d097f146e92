/*
 * Looks up the ten views of a ticket list row by id and stores each one in the matching field of a
 * TicketsRecyclerAdapter.ViewHolder, then clears them all again on unbind. The constructor fills
 * every field, so the holder's views are set before any of them is used. unbind works once per
 * instance: it nulls its own target reference first, so a second call throws instead of repeating
 * the clearing.
 */
package com.dravora.app.modules.tickets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;

public class TicketsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards, which is how unbind tells that the
   * bindings were already cleared.
   */
  private TicketsRecyclerAdapter.ViewHolder target;

  public TicketsRecyclerAdapter$ViewHolder_ViewBinding(TicketsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so if the id is absent from source or the view is not of the given
    // class, Utils.findRequiredViewAsType fails and names the quoted field.
    target.ticketDetailLayout = Utils.findRequiredViewAsType(source, R.id.row_ticket_detail_layout, "field 'ticketDetailLayout'", ViewGroup.class);
    target.ticketStateLayout = Utils.findRequiredViewAsType(source, R.id.row_ticket_state_layout, "field 'ticketStateLayout'", ViewGroup.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.row_ticket_state_image_view, "field 'state'", ImageView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.row_ticket_state_action_view, "field 'actionTextView'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.row_ticket_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.row_ticket_name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.row_ticket_date, "field 'date'", DateTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.row_ticket_time, "field 'time'", TimeTextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.row_ticket_price, "field 'price'", PriceTextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.row_ticket_place, "field 'place'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local so it can be nulled before the views are released; a repeat
    // call then sees null and throws.
    TicketsRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.ticketDetailLayout = null;
    target.ticketStateLayout = null;
    target.state = null;
    target.actionTextView = null;
    target.image = null;
    target.name = null;
    target.date = null;
    target.time = null;
    target.price = null;
    target.place = null;
  }
}
