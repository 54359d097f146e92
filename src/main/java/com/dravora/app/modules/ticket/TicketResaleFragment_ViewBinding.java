/*
 * Ties TicketResaleFragment's view fields to views found under a given root, and connects the
 * resale button to onResaleSelected. Each lookup is required, so a missing id or a wrong view type
 * throws during construction. unbind clears every field, detaches the button listener and releases
 * the fragment, and it may run only once.
 */
package com.dravora.app.modules.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.SelectTicketPriceView;
import com.dravora.app.common.views.text.TimeTextView;

public class TicketResaleFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null means the bindings have been cleared.
     */
    private TicketResaleFragment target;

    /**
     * Keeps the resale button so unbind can remove its listener.
     */
    private View view7f090224;

    @UiThread
    public TicketResaleFragment_ViewBinding(final TicketResaleFragment target, View source) {
        this.target = target;

        View view;
        target.ticketImageView = Utils.findRequiredViewAsType(source, R.id.row_ticket_image, "field 'ticketImageView'", ImageView.class);
        target.ticketDateView = Utils.findRequiredViewAsType(source, R.id.row_ticket_date, "field 'ticketDateView'", DateTextView.class);
        target.ticketTimeView = Utils.findRequiredViewAsType(source, R.id.row_ticket_time, "field 'ticketTimeView'", TimeTextView.class);
        target.ticketEventNameView = Utils.findRequiredViewAsType(source, R.id.row_ticket_name, "field 'ticketEventNameView'", TextView.class);
        target.ticketEventPlaceView = Utils.findRequiredViewAsType(source, R.id.row_ticket_place, "field 'ticketEventPlaceView'", TextView.class);
        target.ticketStateImageView = Utils.findRequiredViewAsType(source, R.id.row_ticket_state_image_view, "field 'ticketStateImageView'", ImageView.class);
        target.originalPriceValueView = Utils.findRequiredViewAsType(source, R.id.ticket_resale_original_price_value, "field 'originalPriceValueView'", PriceTextView.class);
        target.averagePriceValueView = Utils.findRequiredViewAsType(source, R.id.ticket_resale_average_price_value, "field 'averagePriceValueView'", PriceTextView.class);
        target.newPriceValueView = Utils.findRequiredViewAsType(source, R.id.ticket_resale_new_price_value, "field 'newPriceValueView'", SelectTicketPriceView.class);
        target.acknowledgeView = Utils.findRequiredViewAsType(source, R.id.ticket_resale_acknowledge_view, "field 'acknowledgeView'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.ticket_resale_btn, "method 'onResaleSelected'");
        view7f090224 = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap runs the validation and opens the dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onResaleSelected();
            }
        });
    }

    @Override
    public void unbind() {
        TicketResaleFragment target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ticketImageView = null;
        target.ticketDateView = null;
        target.ticketTimeView = null;
        target.ticketEventNameView = null;
        target.ticketEventPlaceView = null;
        target.ticketStateImageView = null;
        target.originalPriceValueView = null;
        target.averagePriceValueView = null;
        target.newPriceValueView = null;
        target.acknowledgeView = null;

        // Removing the listener stops the button from holding a reference to the fragment.
        view7f090224.setOnClickListener(null);
        view7f090224 = null;
    }
}
