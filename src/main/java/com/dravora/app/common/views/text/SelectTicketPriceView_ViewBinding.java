/*
 * Connects SelectTicketPriceView to its inflated children. It looks up the amount field, the
 * currency label and the minus and plus layouts by id, stores them in the target's fields, and
 * sends text changes and clicks to onPriceChanged, onMinusClick and onPlusClick. The views and the
 * watcher it creates are kept in fields so that unbind can detach exactly those listeners and
 * clear the target's references. It must be built after the layout is inflated into the target,
 * and unbind may be called once.
 */
package com.dravora.app.common.views.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravora.app.R;

public class SelectTicketPriceView_ViewBinding implements Unbinder {
    private SelectTicketPriceView target;

    private View view2131296692;
    private TextWatcher view2131296692TextWatcher;
    private View view2131296687;
    private View view2131296689;

    public SelectTicketPriceView_ViewBinding(SelectTicketPriceView target) {
        // The view itself is the root to search, since init inflates the layout into it.
        this(target, target);
    }

    public SelectTicketPriceView_ViewBinding(final SelectTicketPriceView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing, and the description text names the field
        // and method in that failure.
        view = Utils.findRequiredView(source, R.id.select_ticket_price_value, "field 'priceValueView' and method 'onPriceChanged'");
        target.priceValueView = Utils.castView(view, R.id.select_ticket_price_value, "field 'priceValueView'", EditText.class);
        view2131296692 = view;
        view2131296692TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText from updateViews, so price is parsed
                // again after each button click.
                target.onPriceChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296692TextWatcher);
        target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.select_ticket_price_currency, "field 'currencyTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.select_ticket_price_minus_icon_layout, "method 'onMinusClick'");
        view2131296687 = view;
        // DebouncingOnClickListener suppresses clicks that follow too quickly on a previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMinusClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.select_ticket_price_plus_icon_layout, "method 'onPlusClick'");
        view2131296689 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlusClick();
            }
        });
    }

    @Override
    public void unbind() {
        SelectTicketPriceView target = this.target;
        // target is cleared first, so a second unbind throws instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.priceValueView = null;
        target.currencyTextView = null;

        ((TextView) view2131296692).removeTextChangedListener(view2131296692TextWatcher);
        view2131296692TextWatcher = null;
        view2131296692 = null;
        view2131296687.setOnClickListener(null);
        view2131296687 = null;
        view2131296689.setOnClickListener(null);
        view2131296689 = null;
    }
}
