/*
 * Provides a plus/minus control for choosing how many tickets of one price group to buy. The
 * choice is written straight into the shared TicketPriceViewModel. init inflates and binds the
 * views and shows them in the unselected look. setData must run before any click, since it
 * supplies the model, the format string for the remaining count and the callback. Each click
 * changes the selected quantity within the model's limits and redraws through updateViews. It then
 * calls onQuantityChanged, except when the per-user limit blocks a plus click.
 */
package com.dravora.app.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.modules.purchase.TicketPriceViewModel;

public class SelectTicketQuantityView extends FrameLayout {

    @BindView(R.id.select_ticket_price_tv)
    PriceTextView selectTicketPriceView;

    @BindView(R.id.select_ticket_best_price_tv)
    TextView selectTicketBestPriceView;

    @BindView(R.id.select_ticket_qty_value)
    TextView selectTicketQtyValueView;

    @BindView(R.id.select_ticket_qty_desc)
    TextView selectTicketQtyDescView;

    @BindView(R.id.select_ticket_qty_plus_icon_view)
    ImageView plusIconView;

    @BindView(R.id.select_ticket_qty_minus_icon_view)
    ImageView minusIconView;

    @BindView(R.id.select_ticket_qty_price_layout)
    ViewGroup selectTicketPriceLayout;

    private static final int selectedColorResId = R.color.select_ticket_selected_quantity_text_color;

    private static final int unselectedColorResId = R.color.select_ticket_unselected_quantity_text_color;

    /**
     * Colour ints resolved once in init from the two resource ids.
     */
    private int unselectedColor;

    private int selectedColor;

    private TicketPriceViewModel ticketPriceViewModel;

    private int remainingTicketsStringResId;

    private Callback callback;

    public interface Callback {
        void onQuantityChanged();
    }

    public SelectTicketQuantityView(Context context) {
        super(context);
        init();
    }

    public SelectTicketQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectTicketQuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater
            .from(getContext())
            .inflate(R.layout.view_select_ticket_quantity, this, true);
        ButterKnife.bind(this);

        // String.valueOf makes this literal text, since an int would be taken as a string resource
        // id.
        selectTicketQtyValueView.setText(String.valueOf(0));

        selectedColor = getResources().getColor(selectedColorResId);
        unselectedColor = getResources().getColor(unselectedColorResId);

        // Only init tints the minus icon; updateViews switches just the plus icon's colour with
        // the selection.
        minusIconView.setColorFilter(unselectedColor);
    }

    public void setData(
        TicketPriceViewModel ticketPriceViewModel,
        int remainingTicketsStringResId,
        Callback callback) {
        this.ticketPriceViewModel = ticketPriceViewModel;
        this.remainingTicketsStringResId = remainingTicketsStringResId;
        this.callback = callback;

        selectTicketPriceView.setText(ticketPriceViewModel.getPrice());
        selectTicketBestPriceView.setVisibility(ticketPriceViewModel.isBestPrice() ? VISIBLE : GONE); //best price toggle

        updateViews();
    }

    @OnClick(R.id.select_ticket_qty_minus_icon_view)
    void onMinusClick() {
        // The quantity never goes below zero; at zero the callback still fires with nothing
        // changed.
        if (ticketPriceViewModel.getSelectedQuantity() > 0) {
            ticketPriceViewModel.decrementQuantitySelected();
            updateViews();
        }
        callback.onQuantityChanged();
    }

    @OnClick(R.id.select_ticket_qty_plus_icon_view)
    void onPlusClick() {
        // When the model limits tickets per user and this user has none left, the click shows a
        // toast and returns without notifying the callback.
        if (ticketPriceViewModel.isShouldLimitTickets() && ticketPriceViewModel.getUserRemainingTickets() == 0) {
            Toast
                .makeText(getContext(), R.string.ticket_selection_limit_error, Toast.LENGTH_SHORT)
                .show();
            return;
        }
        final int ticketsAvailable = ticketPriceViewModel.getQuantity();
        // Caps the selection at the group's available quantity: with 4 available and 4 selected,
        // the click changes nothing but still notifies.
        if (ticketPriceViewModel.getSelectedQuantity() < ticketsAvailable) {
            ticketPriceViewModel.incrementQuantitySelected();
            updateViews();
        }
        callback.onQuantityChanged();
    }

    private void updateViews() {
        final int selectedQuantity = ticketPriceViewModel.getSelectedQuantity();
        // Example: 10 available with 3 selected shows 7 through the format string, which must take
        // one integer argument.
        final int remainingTickets = ticketPriceViewModel.getQuantity() - selectedQuantity;

        selectTicketQtyDescView.setText(getContext().getString(remainingTicketsStringResId, remainingTickets));
        selectTicketQtyValueView.setText(String.valueOf(selectedQuantity));

        // The selected state lets the value, price layout and best-price views switch their
        // state-dependent drawables or colours.
        if (selectedQuantity > 0) {
            selectTicketQtyValueView.setSelected(true);
            plusIconView.setColorFilter(selectedColor);

            selectTicketPriceLayout.setSelected(true);
            selectTicketBestPriceView.setSelected(true);
        } else {
            selectTicketQtyValueView.setSelected(false);
            plusIconView.setColorFilter(unselectedColor);

            selectTicketPriceLayout.setSelected(false);
            selectTicketBestPriceView.setSelected(false);
        }
    }
}
