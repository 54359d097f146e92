/*
 * Wires a ticket-purchase fragment to its inflated layout. The constructor looks up each required
 * view by id, casts it and stores it in the fragment's fields, then routes checkout button clicks
 * to the fragment's onCheckoutSelected. unbind may run only once, after construction; it drops
 * every view reference and detaches the click listener so the layout no longer reaches the
 * fragment.
 */
package com.dravora.app.modules.purchase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.TimeTextView;

public class PurchaseTicketsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private PurchaseTicketsFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was attached to.
   */
  private View checkoutButtonView;

  public PurchaseTicketsFragment_ViewBinding(final PurchaseTicketsFragment target, View source) {
    this.target = target;

    // Each lookup throws, with the field name in the message, if the id is absent from source or
    // the view is not of the given type.
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_image, "field 'eventImageView'", ImageView.class);
    target.eventDateView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_date_tv, "field 'eventDateView'", DateTextView.class);
    target.eventTimeView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_time_tv, "field 'eventTimeView'", TimeTextView.class);
    target.eventNameView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_name_tv, "field 'eventNameView'", TextView.class);
    target.eventPlaceNameView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_place_name_tv, "field 'eventPlaceNameView'", TextView.class);
    target.ticketPricesListView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_list_view, "field 'ticketPricesListView'", RecyclerView.class);
    target.ticketLimitLayout = Utils.findRequiredViewAsType(source, R.id.ticket_limit_layout, "field 'ticketLimitLayout'", ViewGroup.class);
    target.ticketLimitRemaining = Utils.findRequiredViewAsType(source, R.id.ticket_limit_remaining, "field 'ticketLimitRemaining'", TextView.class);
    // The checkout button is fetched as a plain View first because both the field and the click
    // listener need it; the description names both uses so a missing view reports them together.
    View view = Utils.findRequiredView(source, R.id.ticket_prices_checkout_button, "field 'checkoutButton' and method 'onCheckoutSelected'");
    target.checkoutButton = Utils.castView(view, R.id.ticket_prices_checkout_button, "field 'checkoutButton'", Button.class);
    checkoutButtonView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a double
    // tap does not start checkout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckoutSelected();
      }
    });
    target.checkoutButtonLayout = Utils.findRequiredViewAsType(source, R.id.ticket_prices_checkout_layout, "field 'checkoutButtonLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PurchaseTicketsFragment target = this.target;
    // Clearing this.target right after the check makes a second unbind throw instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventImageView = null;
    target.eventDateView = null;
    target.eventTimeView = null;
    target.eventNameView = null;
    target.eventPlaceNameView = null;
    target.ticketPricesListView = null;
    target.ticketLimitLayout = null;
    target.ticketLimitRemaining = null;
    target.checkoutButton = null;
    target.checkoutButtonLayout = null;

    // The anonymous listener captures the fragment, so removing it lets the fragment be released
    // even while the view is still alive.
    checkoutButtonView.setOnClickListener(null);
    checkoutButtonView = null;
  }
}
