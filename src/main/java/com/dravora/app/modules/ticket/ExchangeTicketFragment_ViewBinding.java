/*
 * Connects the fragment's annotated view fields to views in its inflated layout and clears them
 * again. The constructor looks up each id under the given root and casts it to the field's type,
 * failing with a message that names the field if the view is missing or of the wrong type. unbind
 * nulls every field and works only once per binding.
 */
package com.dravora.app.modules.ticket;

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

public class ExchangeTicketFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks this binding as already cleared.
   */
  private ExchangeTicketFragment target;

  public ExchangeTicketFragment_ViewBinding(ExchangeTicketFragment target, View source) {
    this.target = target;

    // Throws if the id is absent under the root or the view is not of the given class; the quoted
    // text names the field in that error.
    target.ticketLayout = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_ticket_layout, "field 'ticketLayout'", ViewGroup.class);
    target.ticketImageView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_detail_image_view, "field 'ticketImageView'", ImageView.class);
    target.ticketDateView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_detail_date_tv, "field 'ticketDateView'", DateTextView.class);
    target.ticketTimeView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_detail_time_tv, "field 'ticketTimeView'", TimeTextView.class);
    target.ticketPriceView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_detail_price, "field 'ticketPriceView'", PriceTextView.class);
    target.eventNameView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_event_name, "field 'eventNameView'", TextView.class);
    target.eventPlaceView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_event_place, "field 'eventPlaceView'", TextView.class);
    target.promoterTapView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_top_tap, "field 'promoterTapView'", ImageView.class);
    target.userTapView = Utils.findRequiredViewAsType(source, R.id.exchange_ticket_bottom_tap, "field 'userTapView'", ImageView.class);
    // The two section fields are plain View, so the lookup needs no cast.
    target.promoterSectionView = Utils.findRequiredView(source, R.id.exchange_ticket_promoter_section_view, "field 'promoterSectionView'");
    target.userSectionView = Utils.findRequiredView(source, R.id.exchange_ticket_user_section_view, "field 'userSectionView'");
  }

  @Override
  public void unbind() {
    ExchangeTicketFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer references the fragment once unbinding starts.
    this.target = null;

    // Nulling the fields drops the fragment's references to views of the layout being torn down.
    target.ticketLayout = null;
    target.ticketImageView = null;
    target.ticketDateView = null;
    target.ticketTimeView = null;
    target.ticketPriceView = null;
    target.eventNameView = null;
    target.eventPlaceView = null;
    target.promoterTapView = null;
    target.userTapView = null;
    target.promoterSectionView = null;
    target.userSectionView = null;
  }
}
