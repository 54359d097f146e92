/*
 * Lists the cart's ticket rows, the total ticket count and a total row inside a container. setData
 * stores the models and rebuilds the container: one CartTicketRowView and a divider for each model
 * with a positive selected quantity, then a CartTotalView and a divider built from the whole list.
 * getTotalPrice reads that total row, so it only works after setData.
 */
package com.dravora.app.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.modules.purchase.TicketPriceViewModel;

import java.util.List;

public class CartView extends FrameLayout {
    @BindView(R.id.ticket_rows_container)
    LinearLayout ticketRowsLayout;

    @BindView(R.id.checkout_cart_size)
    TextView cartSizeView;

    private List<TicketPriceViewModel> priceModels;
    private CartTotalView cartTotalView;
    private LayoutInflater inflater;

    public CartView(Context context) {
        super(context);
        init();
    }

    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_cart, this);
        ButterKnife.bind(this);
    }

    public void setData(List<TicketPriceViewModel> priceModels) {
        this.priceModels = priceModels;
        updateViews();
    }

    private void updateViews() {
        // Clearing first keeps repeated setData calls from stacking old rows under new ones.
        ticketRowsLayout.removeAllViews();
        int totalTickets = 0;
        for (TicketPriceViewModel priceModel : priceModels) {
            final int selectedQty = priceModel.getSelectedQuantity();
            if (selectedQty > 0) {
                CartTicketRowView rowView = (CartTicketRowView)
                    inflater.inflate(R.layout.view_cart_ticket_row, ticketRowsLayout, false);
                rowView.setData(priceModel);
                ticketRowsLayout.addView(rowView);
                ticketRowsLayout.addView(inflater.inflate(R.layout.summary_divider, ticketRowsLayout, false));
                // Example: selected quantities 2, 0 and 3 give two rows and a count of 5.
                totalTickets += selectedQty;
            }
        }

        cartSizeView.setText(String.valueOf(totalTickets));

        cartTotalView = (CartTotalView) inflater.inflate(R.layout.view_cart_total_row, ticketRowsLayout, false);
        // The total row gets the full list; models with zero selected quantity add nothing to the
        // sum.
        cartTotalView.setData(priceModels);
        ticketRowsLayout.addView(cartTotalView);
        ticketRowsLayout.addView(inflater.inflate(R.layout.summary_divider, ticketRowsLayout, false));
    }

    public float getTotalPrice() {
        return cartTotalView.getTotal();
    }
}
