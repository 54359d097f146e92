/*
 * Shows the cart's grand total in a price text view, computed from a list of ticket price models.
 * setData stores the list and refreshes the text from getTotal. getTotal sums selected quantity
 * times price over every model.
 */
package com.dravora.app.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.modules.purchase.TicketPriceViewModel;

import java.util.List;

public class CartTotalView extends FrameLayout {
    @BindView(R.id.cart_total_price)
    PriceTextView priceView;

    private List<TicketPriceViewModel> priceModels;

    public CartTotalView(Context context) {
        super(context);
        init();
    }

    public CartTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_cart_total, this);
        ButterKnife.bind(this);
    }

    public void setData(List<TicketPriceViewModel> priceModels) {
        this.priceModels = priceModels;
        updateViews();
    }

    private void updateViews() {
        priceView.setText(getTotal());
    }

    /**
     * Example: models with 2 at 10.5 and 1 at 4 give 25.0, and an empty list gives 0. Calling this
     * before setData fails because priceModels is still null.
     */
    public float getTotal() {
        float total = 0;
        for (TicketPriceViewModel priceModel : priceModels) {
            total += priceModel.getSelectedQuantity() * priceModel.getPrice();
        }
        return total;
    }
}
