/*
 * Connects a quantity stepper view to its child views: the constructor looks up each required id
 * under the source view, stores it in the target's fields, and wires the plus and minus icons to
 * the target's click handlers. unbind reverses this once, clearing the fields and detaching the
 * listeners, after which the binding is spent.
 */
package com.dravora.app.common.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;

public class SelectTicketQuantityView_ViewBinding implements Unbinder {
    private SelectTicketQuantityView target;

    /**
     * The raw icon views are kept here so unbind can still detach their listeners after the
     * target's fields are nulled.
     */
    private View plusIconView;
    private View minusIconView;

    public SelectTicketQuantityView_ViewBinding(SelectTicketQuantityView target) {
        // With no separate source, the target's own hierarchy is searched, so its children must
        // already be inflated.
        this(target, target);
    }

    /**
     * Resolves the stepper's views and sends the plus and minus clicks to the view; a missing id or
     * wrong type throws.
     */
    public SelectTicketQuantityView_ViewBinding(final SelectTicketQuantityView target, View source) {
        this.target = target;

        View view;
        target.selectTicketPriceView = Utils.findRequiredViewAsType(source, R.id.select_ticket_price_tv, "field 'selectTicketPriceView'", PriceTextView.class);
        target.selectTicketBestPriceView = Utils.findRequiredViewAsType(source, R.id.select_ticket_best_price_tv, "field 'selectTicketBestPriceView'", TextView.class);
        target.selectTicketQtyValueView = Utils.findRequiredViewAsType(source, R.id.select_ticket_qty_value, "field 'selectTicketQtyValueView'", TextView.class);
        target.selectTicketQtyDescView = Utils.findRequiredViewAsType(source, R.id.select_ticket_qty_desc, "field 'selectTicketQtyDescView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.select_ticket_qty_plus_icon_view, "field 'plusIconView' and method 'onPlusClick'");
        target.plusIconView = Utils.castView(view, R.id.select_ticket_qty_plus_icon_view, "field 'plusIconView'", ImageView.class);
        plusIconView = view;
        // DebouncingOnClickListener collapses clicks that arrive in quick succession, so a fast
        // double tap reaches onPlusClick once; the minus icon below is wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlusClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.select_ticket_qty_minus_icon_view, "field 'minusIconView' and method 'onMinusClick'");
        target.minusIconView = Utils.castView(view, R.id.select_ticket_qty_minus_icon_view, "field 'minusIconView'", ImageView.class);
        minusIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMinusClick();
            }
        });
        target.selectTicketPriceLayout = Utils.findRequiredViewAsType(source, R.id.select_ticket_qty_price_layout, "field 'selectTicketPriceLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SelectTicketQuantityView target = this.target;
        // A second unbind throws instead of doing nothing, because target is set to null by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectTicketPriceView = null;
        target.selectTicketBestPriceView = null;
        target.selectTicketQtyValueView = null;
        target.selectTicketQtyDescView = null;
        target.plusIconView = null;
        target.minusIconView = null;
        target.selectTicketPriceLayout = null;

        // Removing the listeners drops the anonymous classes' hold on the target, so the icon
        // views no longer keep it reachable.
        plusIconView.setOnClickListener(null);
        plusIconView = null;
        minusIconView.setOnClickListener(null);
        minusIconView = null;
    }
}
