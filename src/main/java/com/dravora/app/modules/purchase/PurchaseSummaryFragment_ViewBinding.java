/*
 * Wires the summary fragment's annotated fields and handlers to its inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it. It
 * attaches a checked-change listener to the credits switch and a debouncing click listener to the
 * pay button, and both call back into the fragment. Those two views are kept in fields so unbind
 * can detach their listeners after nulling every bound field. A second unbind fails.
 */
package com.dravora.app.modules.purchase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.CartView;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;

public class PurchaseSummaryFragment_ViewBinding implements Unbinder {
  private PurchaseSummaryFragment target;

  /**
   * Holds the credits switch so its listener can be removed in unbind.
   */
  private View view7f090081;

  /**
   * Holds the pay button for the same reason.
   */
  private View view7f09007f;

  @UiThread
  public PurchaseSummaryFragment_ViewBinding(final PurchaseSummaryFragment target, View source) {
    this.target = target;

    View view;
    target.eventImageView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_image, "field 'eventImageView'", ImageView.class);
    target.eventDateView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_date_tv, "field 'eventDateView'", DateTextView.class);
    target.eventTimeView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_time_tv, "field 'eventTimeView'", TimeTextView.class);
    target.eventNameView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_name_tv, "field 'eventNameView'", TextView.class);
    target.eventPlaceNameView = Utils.findRequiredViewAsType(source, R.id.ticket_prices_event_place_name_tv, "field 'eventPlaceNameView'", TextView.class);
    target.cartView = Utils.findRequiredViewAsType(source, R.id.checkout_cart_view, "field 'cartView'", CartView.class);
    target.useCreditsLayout = Utils.findRequiredViewAsType(source, R.id.checkout_use_credits_layout, "field 'useCreditsLayout'", ViewGroup.class);
    target.availableCreditsView = Utils.findRequiredViewAsType(source, R.id.checkout_available_credits, "field 'availableCreditsView'", PriceTextView.class);
    // The switch is looked up as a plain View first, because it is needed both for the field cast
    // and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.checkout_use_credits_switch, "field 'useCreditsSwitch' and method 'onUseCreditsSwitchChanged'");
    target.useCreditsSwitch = Utils.castView(view, R.id.checkout_use_credits_switch, "field 'useCreditsSwitch'", SwitchCompat.class);
    view7f090081 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onUseCreditsSwitchChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkout_pay_button, "field 'payButton' and method 'onPaySelected'");
    target.payButton = Utils.castView(view, R.id.checkout_pay_button, "field 'payButton'", Button.class);
    view7f09007f = view;
    // DebouncingOnClickListener drops clicks that come too soon after an earlier one, so a fast
    // double tap calls onPaySelected once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaySelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before the views are cleared, so a repeated unbind hits the check above.
    this.target = null;

    target.eventImageView = null;
    target.eventDateView = null;
    target.eventTimeView = null;
    target.eventNameView = null;
    target.eventPlaceNameView = null;
    target.cartView = null;
    target.useCreditsLayout = null;
    target.availableCreditsView = null;
    target.useCreditsSwitch = null;
    target.payButton = null;

    ((CompoundButton) view7f090081).setOnCheckedChangeListener(null);
    view7f090081 = null;
    // The listeners are removed so these views no longer call into the fragment after unbinding.
    view7f09007f.setOnClickListener(null);
    view7f09007f = null;
  }
}
