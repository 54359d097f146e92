/*
 * Connects EventDetailFragment's view fields and its buy-tickets click to views found in the
 * fragment's inflated root. The constructor looks up each id in source, checks its type and stores
 * it on the target. It also keeps the buy button so unbind can detach that listener. unbind nulls
 * every field, removes the click listener and the target, and a second call throws
 * IllegalStateException.
 */
package com.dravora.app.modules.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.viewpagerindicator.CirclePageIndicator;

public class EventDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private EventDetailFragment target;

  /**
   * Kept apart from the target's field so the listener can still be removed after the target's
   * fields are nulled.
   */
  private View buyTicketsClickView;

  @UiThread
  public EventDetailFragment_ViewBinding(EventDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.imagesViewPager = Utils.findRequiredViewAsType(source, R.id.event_detail_images_view_pager, "field 'imagesViewPager'", ViewPager.class);
    target.titleIndicator = Utils.findRequiredViewAsType(source, R.id.event_detail_images_title_indicator, "field 'titleIndicator'", CirclePageIndicator.class);
    target.eventNameView = Utils.findRequiredViewAsType(source, R.id.event_detail_name_tv, "field 'eventNameView'", TextView.class);
    target.eventDateView = Utils.findRequiredViewAsType(source, R.id.event_detail_date_tv, "field 'eventDateView'", DateTextView.class);
    target.eventTimeView = Utils.findRequiredViewAsType(source, R.id.event_detail_time_tv, "field 'eventTimeView'", TimeTextView.class);
    target.eventPriceLabelView = Utils.findRequiredViewAsType(source, R.id.event_detail_price_label, "field 'eventPriceLabelView'", TextView.class);
    target.eventPriceView = Utils.findRequiredViewAsType(source, R.id.event_detail_price_tv, "field 'eventPriceView'", PriceTextView.class);
    target.faceValueLabelView = Utils.findRequiredViewAsType(source, R.id.event_detail_face_value_tv, "field 'faceValueLabelView'", TextView.class);
    target.eventPlaceNameView = Utils.findRequiredViewAsType(source, R.id.event_detail_place_name, "field 'eventPlaceNameView'", TextView.class);
    // Separators are bound as plain View, so no type check applies to them.
    target.eventLocationSeparatorView = Utils.findRequiredView(source, R.id.event_detail_location_separator, "field 'eventLocationSeparatorView'");
    target.eventMapContainerView = Utils.findRequiredViewAsType(source, R.id.event_detail_map_container, "field 'eventMapContainerView'", ViewGroup.class);
    target.eventPlaceAddressIconView = Utils.findRequiredViewAsType(source, R.id.event_detail_place_address_ic, "field 'eventPlaceAddressIconView'", ImageView.class);
    target.eventPlaceAddressView = Utils.findRequiredViewAsType(source, R.id.event_detail_place_address, "field 'eventPlaceAddressView'", TextView.class);
    target.eventConditionsSeparatorView = Utils.findRequiredView(source, R.id.event_detail_conditions_separator, "field 'eventConditionsSeparatorView'");
    target.eventConditions = Utils.findRequiredViewAsType(source, R.id.event_detail_conditions, "field 'eventConditions'", TextView.class);
    target.eventDescriptionSeparatorView = Utils.findRequiredView(source, R.id.event_detail_description_separator, "field 'eventDescriptionSeparatorView'");
    target.eventDescription = Utils.findRequiredViewAsType(source, R.id.event_detail_description, "field 'eventDescription'", TextView.class);
    // One lookup serves both the field and the click handler, so the error text names both if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.event_detail_buy_tickets_btn, "field 'buyTicketsButton' and method 'onBuyTickets'");
    target.buyTicketsButton = Utils.castView(view, R.id.event_detail_buy_tickets_btn, "field 'buyTicketsButton'", Button.class);
    buyTicketsClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // calls onBuyTickets only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyTickets();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeat call fail the null check above.
    this.target = null;

    // Nulling the views lets the released view hierarchy be collected while the fragment object
    // stays alive.
    target.imagesViewPager = null;
    target.titleIndicator = null;
    target.eventNameView = null;
    target.eventDateView = null;
    target.eventTimeView = null;
    target.eventPriceLabelView = null;
    target.eventPriceView = null;
    target.faceValueLabelView = null;
    target.eventPlaceNameView = null;
    target.eventLocationSeparatorView = null;
    target.eventMapContainerView = null;
    target.eventPlaceAddressIconView = null;
    target.eventPlaceAddressView = null;
    target.eventConditionsSeparatorView = null;
    target.eventConditions = null;
    target.eventDescriptionSeparatorView = null;
    target.eventDescription = null;
    target.buyTicketsButton = null;

    // Removing the listener stops the button from keeping the fragment reachable through the
    // anonymous click handler.
    buyTicketsClickView.setOnClickListener(null);
    buyTicketsClickView = null;
  }
}
