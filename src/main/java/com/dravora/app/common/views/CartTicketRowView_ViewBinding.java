/*
 * Connects CartTicketRowView's three fields to the views with matching ids in a source view, and
 * clears them again on unbind. The one-argument constructor uses the row itself as the source.
 */
package com.dravora.app.common.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;

public class CartTicketRowView_ViewBinding implements Unbinder {
    private CartTicketRowView target;

    public CartTicketRowView_ViewBinding(CartTicketRowView target) {
        this(target, target);
    }

    public CartTicketRowView_ViewBinding(CartTicketRowView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name appears in that error.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.cart_ticket_row_title, "field 'titleView'", TextView.class);
        target.quantityView = Utils.findRequiredViewAsType(source, R.id.cart_ticket_row_quantity, "field 'quantityView'", TextView.class);
        target.priceView = Utils.findRequiredViewAsType(source, R.id.cart_ticket_row_price, "field 'priceView'", PriceTextView.class);
    }

    @Override
    public void unbind() {
        CartTicketRowView target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.quantityView = null;
        target.priceView = null;
    }
}
