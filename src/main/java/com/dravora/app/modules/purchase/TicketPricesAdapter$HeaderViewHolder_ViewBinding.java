/*
 * Connects a price-group header holder to its layout by looking up three required text views by id
 * and storing them in the holder's fields; unbind clears those fields and may be called only once.
 */
package com.dravora.app.modules.purchase;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class TicketPricesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TicketPricesAdapter.HeaderViewHolder target;

  public TicketPricesAdapter$HeaderViewHolder_ViewBinding(TicketPricesAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is not in source or the view is not a
    // TextView.
    target.ticketTypeHeader = Utils.findRequiredViewAsType(source, R.id.ticket_price_header_text, "field 'ticketTypeHeader'", TextView.class);
    target.ticketFacePrice = Utils.findRequiredViewAsType(source, R.id.ticket_face_price, "field 'ticketFacePrice'", TextView.class);
    target.ticketAveragePrice = Utils.findRequiredViewAsType(source, R.id.ticket_average_price, "field 'ticketAveragePrice'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketPricesAdapter.HeaderViewHolder target = this.target;
    // Nulling target right after this check makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketTypeHeader = null;
    target.ticketFacePrice = null;
    target.ticketAveragePrice = null;
  }
}
