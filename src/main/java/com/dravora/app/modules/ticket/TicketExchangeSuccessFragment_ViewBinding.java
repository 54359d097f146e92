/*
 * Ties TicketExchangeSuccessFragment's view fields to views found under a given root, and connects
 * the confirmation button to onConfirmationButtonSelected. Each lookup is required, so a missing
 * id or a wrong view type throws during construction. unbind undoes this: it clears every field,
 * detaches the click listener and releases the fragment, and it may run only once.
 */
package com.dravora.app.modules.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;

public class TicketExchangeSuccessFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null means the bindings have been cleared.
     */
    private TicketExchangeSuccessFragment target;

    /**
     * Keeps the confirmation button so unbind can remove its listener.
     */
    private View view7f0900d3;

    @UiThread
    public TicketExchangeSuccessFragment_ViewBinding(final TicketExchangeSuccessFragment target, View source) {
        this.target = target;

        View view;
        target.ticketImageView = Utils.findRequiredViewAsType(source, R.id.row_ticket_image, "field 'ticketImageView'", ImageView.class);
        target.ticketDateView = Utils.findRequiredViewAsType(source, R.id.row_ticket_date, "field 'ticketDateView'", DateTextView.class);
        target.ticketTimeView = Utils.findRequiredViewAsType(source, R.id.row_ticket_time, "field 'ticketTimeView'", TimeTextView.class);
        target.ticketPriceView = Utils.findRequiredViewAsType(source, R.id.row_ticket_price, "field 'ticketPriceView'", PriceTextView.class);
        target.eventNameView = Utils.findRequiredViewAsType(source, R.id.row_ticket_name, "field 'eventNameView'", TextView.class);
        target.eventPlaceView = Utils.findRequiredViewAsType(source, R.id.row_ticket_place, "field 'eventPlaceView'", TextView.class);
        target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
        target.watermarkView = Utils.findRequiredViewAsType(source, R.id.row_ticket_state_image_view, "field 'watermarkView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.exchange_ticket_confirmation_button, "method 'onConfirmationButtonSelected'");
        view7f0900d3 = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onConfirmationButtonSelected();
            }
        });
    }

    @Override
    public void unbind() {
        TicketExchangeSuccessFragment target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ticketImageView = null;
        target.ticketDateView = null;
        target.ticketTimeView = null;
        target.ticketPriceView = null;
        target.eventNameView = null;
        target.eventPlaceView = null;
        target.separatorView = null;
        target.watermarkView = null;

        // Removing the listener stops the button from holding a reference to the fragment.
        view7f0900d3.setOnClickListener(null);
        view7f0900d3 = null;
    }
}
