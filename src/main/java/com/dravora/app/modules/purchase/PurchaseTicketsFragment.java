/*
 * Lets the user choose ticket quantities per price for one event and then start checkout.
 * setUpViews observes three view model resources: the event fills the header and the per-user
 * limit, the price list fills the adapter, and the reserved tickets are turned into an id array
 * and sent to the host through Callback. Every full adapter change recomputes the remaining
 * per-user tickets and the checkout button's total, and refreshes the sticky headers. onStart
 * reloads the event each time the fragment becomes visible.
 */
package com.dravora.app.modules.purchase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.utils.recyclerviewutils.DividerItemDecoration;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Event;
import com.dravora.app.model.Ticket;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTicketsFragment extends BaseFragment<TicketSelectionViewModel> {

  public static final String EVENT_ID_KEY = "event_key";
  public static final String TAG = PurchaseTicketsFragment.class.getSimpleName();

  /**
   * The activity passes its own intent extras here, which carry the event id under EVENT_ID_KEY.
   */
  public static PurchaseTicketsFragment newInstance(Bundle arguments) {
    PurchaseTicketsFragment fragment = new PurchaseTicketsFragment();
    if (arguments != null) {
      fragment.setArguments(arguments);
    }
    return fragment;
  }

  private Callback callback;

  @BindView(R.id.ticket_limit_layout) ViewGroup ticketLimitLayout;
  @BindView(R.id.ticket_limit_remaining) TextView ticketLimitRemaining;

  @BindView(R.id.ticket_prices_event_image) ImageView eventImageView;
  @BindView(R.id.ticket_prices_event_name_tv) TextView
      eventNameView;
  @BindView(R.id.ticket_prices_event_date_tv) DateTextView eventDateView;
  @BindView(R.id.ticket_prices_event_time_tv) TimeTextView eventTimeView;
  @BindView(R.id.ticket_prices_event_place_name_tv) TextView eventPlaceNameView;
  @BindView(R.id.ticket_prices_checkout_layout) FrameLayout checkoutButtonLayout;
  @BindView(R.id.ticket_prices_checkout_button) Button checkoutButton;
  @BindView(R.id.ticket_prices_list_view) RecyclerView ticketPricesListView;

  private TicketPricesAdapter ticketPricesAdapter;
  private StickyRecyclerHeadersDecoration headersDecoration;

  /**
   * Both values come from the event in refreshEventView; a maximum of 0 or less means there is no
   * per-user limit.
   */
  private int initialMaxNumTickets;
  private int initialCurrentNumTickets;

  private int eventId;


  /**
   * The host must implement Callback; any other host fails here with IllegalStateException rather
   * than later at checkout.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = getActivity();
    if (!(activity instanceof Callback)) {
      throw new IllegalStateException("Activity must implement Callback interface");
    } else {
      callback = (Callback) activity;
    }

    eventId = getArguments().getInt(EVENT_ID_KEY);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // An alpha of 200 out of 255 makes the checkout bar background partly see-through.
    checkoutButtonLayout.getBackground().setAlpha(200);
  }

  @Override protected void setUpViews() {
    // The button stays disabled until updateTotalPrice finds a selected quantity.
    checkoutButton.setEnabled(false);
    checkoutButton.setText("CHECKOUT");

    ticketPricesAdapter = new TicketPricesAdapter(getActivity());
    // Only full-change notifications reach onChanged; range notifications go to observer methods
    // that are not overridden here.
    ticketPricesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        if (shouldLimitTickets()) {
          updateRemainingTicketsPerUser();
        }
        updateTotalPrice();
      }
    });

    ticketPricesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        // headersDecoration is assigned below, before the adapter is attached, so it already
        // exists when change notifications arrive.
        headersDecoration.invalidateHeaders();
      }
    });

    int orientation = getLayoutManagerOrientation(this.getResources().getConfiguration().orientation);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), orientation, false);
    ticketPricesListView.setLayoutManager(layoutManager);
    ticketPricesListView.setLayoutManager(new LinearLayoutManager(getActivity()));
    ticketPricesListView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));

    headersDecoration = new StickyRecyclerHeadersDecoration(ticketPricesAdapter);
    ticketPricesListView.addItemDecoration(headersDecoration);
    ticketPricesListView.setAdapter(ticketPricesAdapter);
    viewModel.getEventResource().observe(getViewLifecycleOwner(), result -> {
      if (result != null) {
        switch (result.getStatus()) {
          case LOADING:
            showLoading();
            break;
          case SUCCESS:
            hideLoading();
            refreshEventView(result.getData());
            break;
          case ERROR:
            hideLoading();
            if (result.getErrorMessage() != null) {
              showError(result.getErrorMessage());
            }
            break;
        }
      }
    });

    viewModel.getTicketsPricesResource().observe(getViewLifecycleOwner(), result -> {
      if (result != null) {
        switch (result.getStatus()) {
          case LOADING:
            showLoading();
            break;
          case SUCCESS:
            hideLoading();
            // initPricesList reads the limits set by refreshEventView, which marks prices that
            // arrived before the event.
            initPricesList(result.getData());
            break;
          case ERROR:
            hideLoading();
            if (result.getErrorMessage() != null) {
              showError(result.getErrorMessage());
            }
            break;
        }
      }
    });

    // The tickets resource reports the reservation made by onCheckoutSelected. The ids are paired
    // with the current price list and handed to the host.
    viewModel.getTicketsResource().observe(getViewLifecycleOwner(), result -> {
      if (result != null) {
        switch (result.getStatus()) {
          case LOADING:
            showLoading();
            break;
          case SUCCESS:
            hideLoading();
            List<Ticket> tickets = result.getData();
            int[] ticketIds = new int[tickets.size()];
            for (int i = 0; i < tickets.size(); i++) {
              ticketIds[i] = tickets.get(i).getId();
            }
            showCheckout(ticketIds, viewModel.getTicketsPricesResource().getValue().getData());
            // Resetting the value means a value re-delivered on re-observation is null, which the
            // observer ignores, so checkout is not opened a second time.
            viewModel.getTicketsResource().setValue(null);
            break;
          case ERROR:
            hideLoading();
            if (result.getErrorMessage() != null) {
              showError(result.getErrorMessage());
            }
            break;
        }
      }

    });
  }

  private boolean shouldLimitTickets() {
    return initialMaxNumTickets > 0;
  }

  /**
   * Left empty; reloading happens in onStart instead.
   */
  @Override protected void refresh() {
  }

  @Override public void onStart() {
    super.onStart();
    // onStart runs each time the fragment becomes visible, including on return from the summary,
    // so the event and prices are fetched again.
    viewModel.onRefresh(eventId);
  }

  /**
   * Clears the list and refills it, giving every price the remaining count with nothing selected.
   * For example, a maximum of 6 with 2 already held gives 4.
   */
  public void initPricesList(List<TicketPriceViewModel> pricesList) {
    ticketPricesAdapter.clear();
    for (TicketPriceViewModel ticket : pricesList) {
      ticket.shouldLimitTickets(initialMaxNumTickets > 0);
      ticket.setUserRemainingTickets(getUserRemainingTickets(0));
    }
    ticketPricesAdapter.addAll(pricesList);
  }

  /**
   * The limit applies per user across all prices, so the selected quantities are summed once and
   * every row gets the same remaining count. For example, a maximum of 6, 2 held and selections of
   * 1 and 2 leave 1, which the label also shows.
   */
  private void updateRemainingTicketsPerUser() {
    int numTicketPrices = ticketPricesAdapter.getItemCount();
    int selectedTickets = 0;

    for (int i = 0; i < numTicketPrices; i++) {
      selectedTickets += ticketPricesAdapter.getItem(i).getSelectedQuantity();
    }

    for (int i = 0; i < numTicketPrices; i++) {
      ticketPricesAdapter.getItem(i).setUserRemainingTickets(getUserRemainingTickets(selectedTickets));
    }
    ticketLimitRemaining.setText(String.valueOf(initialMaxNumTickets - initialCurrentNumTickets - selectedTickets));
  }

  private int getUserRemainingTickets(int selectedTickets) {
    return initialMaxNumTickets - initialCurrentNumTickets - selectedTickets;
  }

  /**
   * The total is the sum of price times quantity; for example, 2 × 15.0 + 1 × 8.5 = 38.5. Any
   * quantity above 0 enables the button, even when the selected tickets are free and the total is
   * 0.
   */
  private void updateTotalPrice() {
    int numTicketPrices = ticketPricesAdapter.getItemCount();
    float totalPrice = 0;
    boolean isSelected = false;

    for (int i = 0; i < numTicketPrices; i++) {
      TicketPriceViewModel ticketPrice = ticketPricesAdapter.getItem(i);
      if (ticketPrice.getSelectedQuantity() > 0) {
        isSelected = true;
      }
      float price = ticketPrice.getPrice() * ticketPrice.getSelectedQuantity();
      totalPrice += price;
    }

    if (!isSelected) {
      checkoutButton.setEnabled(false);
      checkoutButton.setText("CHECKOUT");
    } else {
      checkoutButton.setEnabled(true);
      String currency = getString(R.string.currency);
      checkoutButton.setText(getString(R.string.tickets_purchase_checkout_summary, totalPrice, currency));
    }
  }

  /**
   * Sends every price row, including those with quantity 0; the view model's answer arrives
   * through getTicketsResource.
   */
  @OnClick(R.id.ticket_prices_checkout_button) void onCheckoutSelected() {
    int numPrices = ticketPricesAdapter.getItemCount();

    List<TicketPriceViewModel> selectedItems = new ArrayList<>();
    for (int i = 0; i < numPrices; i++) {
      selectedItems.add(ticketPricesAdapter.getItem(i));
    }

    viewModel.onCheckoutSelected(selectedItems);
  }

  /**
   * Navigates to ticket purchase summary.
   */
  public void showCheckout(int[] ticketIds, List<TicketPriceViewModel> ticketPrices) {
    callback.onCheckoutSelected(ticketIds, ticketPrices);
  }

  /**
   * Stores the limits before toggling the limit panel, because shouldLimitTickets reads them, and
   * applies them to prices already listed. The image uses the first photo URL, both date and time
   * views get the same start timestamp, and a missing venue shows an empty name.
   */
  public void refreshEventView(Event event) {
    initialMaxNumTickets = event.getMaxTicketsPerUser();
    initialCurrentNumTickets = event.getCurrentNumTickets();
    ticketLimitLayout.setVisibility(shouldLimitTickets() ? View.VISIBLE : View.GONE);
    for (int i = 0; i < ticketPricesAdapter.getItemCount(); i++) {
      ticketPricesAdapter.getItem(i).shouldLimitTickets(shouldLimitTickets());
    }
    ticketPricesAdapter.notifyDataSetChanged();
    new PicassoImageLoader(getContext())
        .loadImage(getActivity(), event.getPhotoUrlsList().peekFirst(), eventImageView);
    eventNameView.setText(event.getName());
    long date = event.getStartDate();
    eventDateView.setText(date);
    eventTimeView.setText(date);
    if (event.getVenue() == null) {
      eventPlaceNameView.setText("");
    } else {
      eventPlaceNameView.setText(event.getVenue().getName());
    }
  }

  /**
   * Portrait gives a vertical list; every other orientation gives a horizontal one.
   */
  private int getLayoutManagerOrientation(int screenOrientation) {
    return screenOrientation == Configuration.ORIENTATION_PORTRAIT
        ? LinearLayoutManager.VERTICAL
        : LinearLayoutManager.HORIZONTAL;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_purchase_tickets;
  }

  /**
   * The host activity must implement this interface, which onCreate enforces;
   * PurchaseTicketsActivity does.
   */
  public interface Callback {

    void onCheckoutSelected(int[] ticketIds, List<TicketPriceViewModel> ticketPrices);
  }
}
