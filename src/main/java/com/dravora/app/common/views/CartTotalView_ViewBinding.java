/*
 * Connects CartTotalView's price field to the view with id cart_total_price in a source view, and
 * nulls it on unbind. The one-argument constructor uses the view itself as the source.
 */
package com.dravora.app.common.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;

public class CartTotalView_ViewBinding implements Unbinder {
    private CartTotalView target;

    public CartTotalView_ViewBinding(CartTotalView target) {
        this(target, target);
    }

    public CartTotalView_ViewBinding(CartTotalView target, View source) {
        this.target = target;

        target.priceView = Utils.findRequiredViewAsType(source, R.id.cart_total_price, "field 'priceView'", PriceTextView.class);
    }

    @Override
    public void unbind() {
        CartTotalView target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.priceView = null;
    }
}
