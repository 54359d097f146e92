/*
 * Shows the checkout summary for the chosen tickets of one event and starts the purchase. onCreate
 * reads the ticket ids, prices and event id from the arguments, and onViewCreated hands them to
 * the view model. setUpViews fills the cart and subscribes to the view model's event, user,
 * credits, money price and order results. The pay button and credits switch only forward to the
 * view model. Its order result either ends the purchase, when no order id comes back, or opens the
 * payment activity. Loading and error states from each resource drive the shared loading indicator
 * and error display.
 */
package com.dravora.app.modules.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.Navigator;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.views.CartView;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Event;
import com.dravora.app.model.PurchaseUiConstants;
import com.dravora.app.model.Resource;
import com.dravora.app.model.TicketsCheckoutParcel;
import com.dravora.app.model.User;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSummaryFragment extends BaseFragment<PurchaseSummaryViewModel> {

    public static final String TAG = PurchaseSummaryFragment.class.getSimpleName();

    @BindView(R.id.ticket_prices_event_image) ImageView eventImageView;
    @BindView(R.id.ticket_prices_event_date_tv) DateTextView eventDateView;
    @BindView(R.id.ticket_prices_event_time_tv) TimeTextView eventTimeView;
    @BindView(R.id.ticket_prices_event_name_tv) TextView eventNameView;
    @BindView(R.id.ticket_prices_event_place_name_tv) TextView eventPlaceNameView;
    @BindView(R.id.checkout_cart_view) CartView cartView;
    @BindView(R.id.checkout_use_credits_layout) ViewGroup useCreditsLayout;
    @BindView(R.id.checkout_available_credits) PriceTextView availableCreditsView;
    @BindView(R.id.checkout_use_credits_switch) SwitchCompat useCreditsSwitch;
    @BindView(R.id.checkout_pay_button) Button payButton;

    /**
     * The host activity must implement this. onShowMyTickets is called after a purchase that
     * needed no payment screen.
     */
    public interface Callback {
        void onPaySelected(@NonNull int[] ticketIds, float priceInMoney, float priceInCredits);

        void onShowMyTickets();
    }

    /**
     * A null bundle leaves the arguments unset, but onCreate reads them, so callers need to pass
     * the ticket parcel and the event id.
     */
    public static PurchaseSummaryFragment newInstance(@Nullable Bundle args) {
        PurchaseSummaryFragment fragment = new PurchaseSummaryFragment();

        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    private Callback callback;
    private int eventId;
    private int[] ticketIds;
    private List<TicketPriceViewModel> ticketPrices;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        this.callback = (Callback) activity;

        // The parcel must be present under this key. Its ids and prices are kept for the view
        // model and the cart.
        TicketsCheckoutParcel parcel = getArguments().getParcelable(PurchaseUiConstants.TICKETS_KEY);
        ticketIds = parcel.getIds();
        ticketPrices = parcel.getPrices();

        // Reads 0 if no event id was put in the arguments.
        eventId = getArguments().getInt(PurchaseUiConstants.EVENT_ID_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase_summary;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class inflates the layout, so the annotated fields stay
        // null until this line.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument values reach the view model only once the view exists.
        viewModel.initialize(eventId, ticketIds, ticketPrices);
    }

    @Override
    protected void setUpViews() {
        cartView.setData(ticketPrices);

        // Example: a cart totalling 25.5 shows "25.5" until the view model's money price arrives
        // and updatePriceInMoney formats it with the currency.
        final float priceInMoney = cartView.getTotalPrice();
        payButton.setText(String.valueOf(priceInMoney));

        viewModel.getEventResource().observe(this, new Observer<Resource<Event>>() {
            @Override
            public void onChanged(Resource<Event> eventResource) {
                if (eventResource != null) {
                    switch (eventResource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            refreshEventView(eventResource.getData());
                            break;
                        case LOADING:
                            showLoading();
                            break;
                        case ERROR:
                            hideLoading();
                            if (eventResource.getErrorMessage() != null) {
                                showError(eventResource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });

        viewModel.getUserResource().observe(this, new Observer<Resource<User>>() {
            @Override
            public void onChanged(Resource<User> userResource) {
                if (userResource != null) {
                    switch (userResource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            // A loaded user flips the credits switch. Through the binding's change
                            // listener, this also reports the new state to the view model.
                            toggleSwitchCredits();
                            break;
                        case LOADING:
                            showLoading();
                            break;
                        case ERROR:
                            hideLoading();
                            if (userResource.getErrorMessage() != null) {
                                showError(userResource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });

        viewModel.getUserCredits().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float credits) {
                // Visibility follows the view model's rule, while the amount is updated only when
                // a value is present.
                if (viewModel.shouldShowUseCredits()) {
                    showUseCredits();

                    if (credits != null) {
                        updateAvailableCredits(credits);
                    }
                } else {
                    hideUseCredits();
                }
            }
        });

        viewModel.getPriceInMoney().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float priceInMoney) {
                if (priceInMoney != null) {
                    updatePriceInMoney(priceInMoney);
                }
            }
        });

        viewModel.getOrderIdResource().observe(this, new Observer<Resource<Integer>>() {
            @Override
            public void onChanged(Resource<Integer> orderIdResource) {
                if (orderIdResource != null) {
                    switch (orderIdResource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            // A null order id means the purchase finished without a payment step.
                            // A message is shown and the host is asked to show the user's tickets.
                            if (orderIdResource.getData() == null) {
                                showPurchaseTicketsSuccess();
                                showMyTickets();
                            } else {
                                // Ticket ids are copied from the view model into a boxed list for
                                // the payment activity's intent. The list stays empty if the view
                                // model has no ids.
                                int[] tIds = viewModel.getTicketIds();
                                List<Integer> ids = new ArrayList<>();

                                if (tIds != null) {
                                    for (int id : tIds)
                                        ids.add(id);
                                }

                                showPaymentScreen(orderIdResource.getData(), ids);
                            }
                            break;

                        case LOADING:
                            showLoading();
                            break;

                        case ERROR:
                            hideLoading();
                            if (orderIdResource.getErrorMessage() != null) {
                                showError(orderIdResource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });
    }

    public void updatePriceInMoney(float priceInMoney) {
        // Uses the checkout_pay_total_price string, passing the amount and the currency string as
        // its arguments.
        payButton.setText(getString(R.string.checkout_pay_total_price, priceInMoney, getString(R.string.currency)));
    }

    public void updateAvailableCredits(float credits) {
        availableCreditsView.setText(credits);
    }

    public void showPaymentScreen(int orderId, List<Integer> ticketsIds) {
        Navigator.startPaymentActivity(getActivity(), orderId, ticketsIds);
    }

    @OnCheckedChanged(R.id.checkout_use_credits_switch)
    void onUseCreditsSwitchChanged() {
        // The switch state is read here because the binding passes none, so changes made from code
        // and by the user are reported the same way.
        viewModel.onUseCreditsSelectionChanged(useCreditsSwitch.isChecked());
    }

    @OnClick(R.id.checkout_pay_button)
    void onPaySelected() {
        viewModel.onPaySelected();
    }

    public void showPurchaseTicketsSuccess() {
        // Reuses the error display to show the success text.
        showError(getString(R.string.purchase_tickets_success));
    }


    public void showMyTickets() {
        // Hands control to the host activity, which decides how the user's tickets are shown.
        callback.onShowMyTickets();
    }

    @Override
    protected void refresh() {
    }

    public void showUseCredits() {
        useCreditsLayout.setVisibility(View.VISIBLE);
    }

    public void toggleSwitchCredits() {
        // Posted to the switch's message queue, so the flip runs after the current observer call
        // returns. Each loaded user inverts the current state rather than setting a fixed one.
        useCreditsSwitch.post(new Runnable() {
            @Override
            public void run() {
                useCreditsSwitch.setChecked(!useCreditsSwitch.isChecked());
            }
        });
    }

    public void hideUseCredits() {
        useCreditsLayout.setVisibility(View.GONE);
    }

    public void refreshEventView(Event event) {
        PicassoImageLoader picassoImageLoader = new PicassoImageLoader(getContext());
        // Only the first photo URL from the event's list is loaded into the image.
        picassoImageLoader.loadImage(getActivity(), event.getPhotoUrlsList().peekFirst(), eventImageView);

        eventNameView.setText(event.getName());

        long startDateMillis = event.getStartDate();
        // The same start time in milliseconds feeds both the date view and the time view.
        eventDateView.setText(startDateMillis);
        eventTimeView.setText(startDateMillis);

        // A missing venue clears the place name instead of leaving earlier text.
        if (event.getVenue() == null) {
            eventPlaceNameView.setText("");
        } else {
            eventPlaceNameView.setText(event.getVenue().getName());
        }
    }
}
