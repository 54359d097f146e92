/*
 * Attaches the fragment's ticket views and action buttons from the inflated layout and routes taps
 * on the seven buttons to the fragment's handlers. The constructor first lets the parent binding
 * attach the inherited event views, then looks up each view, assigns it to the fragment's field
 * and, for buttons, installs a debouncing click listener that calls the matching handler.
 * References to the clicked views are kept so unbind can detach their listeners. unbind may run
 * only once: it clears the fragment's fields and listeners and then lets the parent release its
 * own bindings.
 */
package com.dravora.app.modules.ticket;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.TicketActionView;
import com.dravora.app.modules.event.EventDetailFragment_ViewBinding;

public class TicketDetailFragment_ViewBinding extends EventDetailFragment_ViewBinding {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private TicketDetailFragment target;

  /**
   * Kept only so unbind can remove the click listeners from the same views they were installed on.
   */
  private View boundValidateView;
  private View boundGiveView;
  private View boundCancelGiftView;
  private View boundAcceptGiftView;
  private View boundResaleView;
  private View boundCancelResaleView;
  private View boundCancelView;

  @UiThread
  public TicketDetailFragment_ViewBinding(final TicketDetailFragment target, View source) {
    // Parent bindings come first so the inherited event views exist before the ticket views are
    // attached.
    super(target, source);

    this.target = target;

    target.eventAttendingView = Utils.findRequiredViewAsType(source, R.id.event_detail_attending, "field 'eventAttendingView'", TextView.class);
    target.buttonsSeparator = Utils.findRequiredView(source, R.id.event_buttons_separator, "field 'buttonsSeparator'");
    View view;
    // Each required lookup fails with an exception naming the field and method in the description
    // string when the layout lacks the id, so a layout edit that drops a button fails at binding
    // time.
    view = Utils.findRequiredView(source, R.id.ticket_validate_button, "field 'ticketValidateButton' and method 'onValidateTicketSelected'");
    target.ticketValidateButton = Utils.castView(view, R.id.ticket_validate_button, "field 'ticketValidateButton'", TicketActionView.class);
    boundValidateView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a double tap does not open two
    // dialogs or start two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateTicketSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_give_button, "field 'ticketGiveButton' and method 'onGiveTicketSelected'");
    target.ticketGiveButton = Utils.castView(view, R.id.ticket_give_button, "field 'ticketGiveButton'", TicketActionView.class);
    boundGiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiveTicketSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_cancel_gift_button, "field 'ticketCancelGiftButton' and method 'onCancelGiftTicketSelected'");
    target.ticketCancelGiftButton = Utils.castView(view, R.id.ticket_cancel_gift_button, "field 'ticketCancelGiftButton'", TicketActionView.class);
    boundCancelGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelGiftTicketSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_accept_gift_button, "field 'ticketAcceptGiftButton' and method 'onAcceptGiftTicketSelected'");
    target.ticketAcceptGiftButton = Utils.castView(view, R.id.ticket_accept_gift_button, "field 'ticketAcceptGiftButton'", TicketActionView.class);
    boundAcceptGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptGiftTicketSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_resale_button, "field 'ticketResaleButton' and method 'onTicketResaleSelected'");
    target.ticketResaleButton = Utils.castView(view, R.id.ticket_resale_button, "field 'ticketResaleButton'", TicketActionView.class);
    boundResaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTicketResaleSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_cancel_resale_button, "field 'ticketCancelResaleButton' and method 'onCancelTicketResaleSelected'");
    target.ticketCancelResaleButton = Utils.castView(view, R.id.ticket_cancel_resale_button, "field 'ticketCancelResaleButton'", TicketActionView.class);
    boundCancelResaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelTicketResaleSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_cancel_button, "field 'ticketCancelButton' and method 'onCancelTicketSelected'");
    target.ticketCancelButton = Utils.castView(view, R.id.ticket_cancel_button, "field 'ticketCancelButton'", TicketActionView.class);
    boundCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelTicketSelected();
      }
    });
  }

  @Override
  public void unbind() {
    TicketDetailFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the fragment.
    this.target = null;

    target.eventAttendingView = null;
    target.buttonsSeparator = null;
    target.ticketValidateButton = null;
    target.ticketGiveButton = null;
    target.ticketCancelGiftButton = null;
    target.ticketAcceptGiftButton = null;
    target.ticketResaleButton = null;
    target.ticketCancelResaleButton = null;
    target.ticketCancelButton = null;

    // Removing the listeners drops their reference to the fragment through target, so the views no
    // longer keep it reachable.
    boundValidateView.setOnClickListener(null);
    boundValidateView = null;
    boundGiveView.setOnClickListener(null);
    boundGiveView = null;
    boundCancelGiftView.setOnClickListener(null);
    boundCancelGiftView = null;
    boundAcceptGiftView.setOnClickListener(null);
    boundAcceptGiftView = null;
    boundResaleView.setOnClickListener(null);
    boundResaleView = null;
    boundCancelResaleView.setOnClickListener(null);
    boundCancelResaleView = null;
    boundCancelView.setOnClickListener(null);
    boundCancelView = null;

    // The parent unbinds last, mirroring the constructor's order in reverse.
    super.unbind();
  }
}
