/*
 * Connects CartView's row container and cart size text to the views with matching ids in a source
 * view, and nulls both on unbind. The one-argument constructor looks them up inside the CartView
 * itself.
 */
package com.dravora.app.common.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class CartView_ViewBinding implements Unbinder {
    private CartView target;

    public CartView_ViewBinding(CartView target) {
        this(target, target);
    }

    public CartView_ViewBinding(CartView target, View source) {
        this.target = target;

        target.ticketRowsLayout = Utils.findRequiredViewAsType(source, R.id.ticket_rows_container, "field 'ticketRowsLayout'", LinearLayout.class);
        target.cartSizeView = Utils.findRequiredViewAsType(source, R.id.checkout_cart_size, "field 'cartSizeView'", TextView.class);
    }

    @Override
    public void unbind() {
        CartView target = this.target;
        // Unbinding twice throws because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ticketRowsLayout = null;
        target.cartSizeView = null;
    }
}
