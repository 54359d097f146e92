/*
 * Lets the user put a ticket up for resale. It loads the ticket whose id is in the arguments,
 * shows the event row and the original and average prices, and starts the price selector at the
 * ticket's price. Tapping the resale button checks the acknowledgement toggle and a non-zero
 * price, stores that price in the view model and asks for confirmation; the dialog's positive
 * button starts the resale. Two observed resources drive the screen. The ticket resource redraws
 * the view, and the resold resource either shows success, opens the tickets list and calls the
 * host's Callback, or shows an error.
 */
package com.dravora.app.modules.ticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.Navigator;
import com.dravora.app.common.utils.image.ImageLoader;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.SelectTicketPriceView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;

public class TicketResaleFragment extends BaseFragment<TicketResaleViewModel> {


    public static final String TAG = TicketResaleFragment.class.getSimpleName();
    /**
     * TicketResaleActivity.createIntent writes under this key and onCreate reads it; a missing key
     * reads as 0.
     */
    public static final String TICKET_ID_KEY = "ticket_id_key";

    /**
     * ButterKnife.bind in onCreateView fills these fields; every bound id must exist in
     * fragment_ticket_resale with a matching view type.
     */
    @BindView(R.id.row_ticket_image)
    ImageView ticketImageView;
    @BindView(R.id.row_ticket_date)
    DateTextView ticketDateView;
    @BindView(R.id.row_ticket_time)
    TimeTextView ticketTimeView;
    @BindView(R.id.row_ticket_name)
    TextView ticketEventNameView;
    @BindView(R.id.row_ticket_place)
    TextView ticketEventPlaceView;
    @BindView(R.id.row_ticket_state_image_view)
    ImageView ticketStateImageView;

    @BindView(R.id.ticket_resale_original_price_value)
    PriceTextView originalPriceValueView;

    @BindView(R.id.ticket_resale_average_price_value)
    PriceTextView averagePriceValueView;

    @BindView(R.id.ticket_resale_new_price_value)
    SelectTicketPriceView newPriceValueView;

    @BindView(R.id.ticket_resale_acknowledge_view)
    ToggleButton acknowledgeView;

    ImageLoader imageLoader = new PicassoImageLoader(getContext());

    private int ticketId;
    private Ticket ticket;
    float imageAlpha;
    private Callback callback;

    /**
     * Callers must pass a non-null bundle that holds TICKET_ID_KEY, because onCreate reads
     * getArguments() without a null check.
     */
    public static TicketResaleFragment newInstance(Bundle args) {
        TicketResaleFragment fragment = new TicketResaleFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // A host without Callback fails here at creation, before any button can need it.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
            ticketId = getArguments().getInt(TICKET_ID_KEY);
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.event_image_alpha, typedValue, true);
        imageAlpha = typedValue.getFloat();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_resale;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the ticket; the result comes back through getTicketResource.
        viewModel.getTicketDetail(ticketId);
    }


    @Override
    protected void setUpViews() {

        // Each successful ticket result redraws the whole row, and an error with no message only
        // hides the indicator.
        viewModel.getTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;

                        case SUCCESS:
                            hideLoading();
                            refreshTicketView(resource.getData());
                            break;

                        case ERROR:
                            hideLoading();
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });

        // Reports the outcome of the resale started from the confirmation dialog.
        viewModel.getTicketReselledResource().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;

                        case SUCCESS:
                            hideLoading();
                            // Only Boolean.TRUE counts as sold. A null or FALSE result goes to
                            // onResellTicketError with an empty string, which shows the generic
                            // resale error.
                            if (resource.getData() != null && resource.getData()) {
                                showResellTicketSuccess();
                                // Order matters: the success message and the tickets-list activity
                                // come first, and then the host is told to close.
                                showTicketsList();
                            } else {
                                onResellTicketError("");
                            }
                            break;

                        case ERROR:
                            hideLoading();
                            // The message goes through onResellTicketError, so an empty one still
                            // falls back to the generic text; a null one shows nothing.
                            if (resource.getErrorMessage() != null) {
                                onResellTicketError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order. With the toggle off, the acknowledge error shows even for a
     * valid price. With the toggle on and a price of 0, the invalid-price error shows. With the
     * toggle on and 15.0, setNewPrice(15.0) runs and then the dialog opens.
     */
    @OnClick(R.id.ticket_resale_btn)
    public void onResaleSelected() {
        float newPrice = newPriceValueView.getPrice();
        if (!acknowledgeView.isChecked()) {
            showAcknowledgeError();
            return;
        }

        // Only an exact zero is rejected here; any other value, including a negative one, passes
        // on to the view model.
        if (newPrice == 0) {
            showError(getString(R.string.ticket_resale_invalid_price_error));
            return;
        }

        // The price is stored before the dialog, because the positive button calls
        // onResellConfirmationSelected without passing a price.
        viewModel.setNewPrice(newPrice);
        showResellTicketConfirmation();
    }

    public void showAcknowledgeError() {
        showError(getString(R.string.ticket_resale_acknowledge_error));
    }

    public void showResellTicketConfirmation() {
        // The negative button does nothing beyond the dialog closing itself, so nothing is sent.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.ticket_resale_confirmation_dialog_title)
                .setMessage(R.string.ticket_resale_confirmation_dialog_message)
                .setNegativeButton(R.string.ticket_resale_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.ticket_resale_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.onResellConfirmationSelected();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The success text is shown through showError, and then the tickets list activity is started.
     */
    public void showResellTicketSuccess() {
        showError(getString(R.string.ticket_resale_success));
        Navigator.startTicketsListActivity(this.getActivity());
    }

    public void showTicketsList() {
        // callback is never null here, because onCreate throws unless the activity implements
        // Callback.
        this.callback.onShowTicketsList();
    }

    /**
     * Needs a non-null ticket with an event and a photo list; the ticket is also stored in the
     * ticket field.
     */
    public void refreshTicketView(Ticket ticket) {
        this.ticket = ticket;
        Event event = ticket.getEvent();

        imageLoader.loadImage(getActivity(), event.getPhotoUrlsList().peekFirst(), ticketImageView);
        ticketImageView.setAlpha(imageAlpha);
        // Date
        long eventStartDate = event.getStartDate();
        ticketDateView.setText(eventStartDate);
        // Time
        ticketTimeView.setText(eventStartDate);
        // Name
        ticketEventNameView.setText(event.getName());
        // Place
        if (event.getVenue() == null) {
            ticketEventPlaceView.setText("");
        } else {
            ticketEventPlaceView.setText(event.getVenue().getName());
        }

        // The state icon is always ic_no_action on this screen, whatever the ticket holds.
        imageLoader.loadImage(getActivity(), R.drawable.ic_no_action, ticketStateImageView);

        // The original price comes from the ticket and the average from its event.
        originalPriceValueView.setText(ticket.getPrice());
        averagePriceValueView.setText(event.getAveragePrice());

        // The selector starts at the current price, so the user adjusts from that value.
        newPriceValueView.setData(ticket.getPrice());

    }

    /**
     * Does nothing; the only load happens in onViewCreated.
     */
    @Override
    protected void refresh() {

    }

    /**
     * Shows the message exactly as given, with no fallback.
     */
    public void showResellTicketError(String errorMessage) {
        showError(errorMessage);
    }

    /**
     * A null or empty message falls back to ticket_resale_error. For example, "" shows the generic
     * text and "Sold out" is shown as written.
     */
    private void onResellTicketError(String errorMessage) {
        if (errorMessage != null && errorMessage.length() > 0) {
            showResellTicketError(errorMessage);
        } else {
            showError(getString(R.string.ticket_resale_error));
        }
    }

    /**
     * The host activity implements this so it can close once the resale succeeds.
     */
    public interface Callback {
        void onShowTicketsList();
    }
}
