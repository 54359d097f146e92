/*
 * Inflates the cart ticket layout into itself and shows one ticket group's description, selected
 * quantity and price. Each constructor runs init, which inflates the layout and then binds the
 * three fields with ButterKnife. setData stores the model and fills the texts, so the row shows
 * nothing meaningful until setData is called.
 */
package com.dravora.app.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.modules.purchase.TicketPriceViewModel;

public class CartTicketRowView extends FrameLayout {

    @BindView(R.id.cart_ticket_row_title)
    TextView titleView;

    @BindView(R.id.cart_ticket_row_quantity)
    TextView quantityView;

    @BindView(R.id.cart_ticket_row_price)
    PriceTextView priceView;

    private TicketPriceViewModel priceModel;

    public CartTicketRowView(Context context) {
        super(context);
        init();
    }

    public CartTicketRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartTicketRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater
            .from(getContext())
            .inflate(R.layout.view_cart_ticket, this);
        // Binding must come after inflation because the bound views come from the layout just
        // added to this view.
        ButterKnife.bind(this);
    }

    public void setData(TicketPriceViewModel priceModel) {
        this.priceModel = priceModel;
        updateViews();
    }

    private void updateViews() {
        titleView.setText(priceModel.getGroupDescription());
        // String.valueOf is needed because an int passed to setText would be read as a string
        // resource id.
        quantityView.setText(String.valueOf(priceModel.getSelectedQuantity()));
        priceView.setText(priceModel.getPrice());
    }
}
