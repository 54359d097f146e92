/*
 * Base for a paged, swipe-to-refresh list of tickets backed by TicketsListViewModel. On each
 * resume it asks the view model for page 1, and scrolling to the end asks for the next page; the
 * observed tickets resource then either replaces the adapter contents (page 1) or appends to them.
 * Four more resources report the results of cancelling a gift, refusing a gift, accepting a gift
 * and cancelling a resale, and each removes the affected ticket on success. Row actions either
 * open confirmation dialogs whose buttons call the view model, or are passed on to the host
 * activity, which must implement Callback. lastPage and hasMore are shared between the observers
 * and the scroll listener to avoid duplicate page requests.
 */
package com.dravora.app.modules.tickets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.recyclerviewutils.RecyclerScrollListener;
import com.dravora.app.common.utils.recyclerviewutils.SwipeRefreshView;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;

import java.util.List;

/**
 * FRAGMENT THAT REPRESENTS A LIST OF TICKETS
 */
public abstract class TicketsListFragment
        extends BaseFragment<TicketsListViewModel>
        implements SwipeRefreshView,
        TicketsRecyclerAdapter.Callback {

    // ===========================================================================================
    // Fragment components
    // ===========================================================================================

    public static final String TAG = TicketsListFragment.class.getSimpleName();

    /**
     * Bound by ButterKnife in onCreateView; showLoading and hideLoading look it up again by id if
     * it is still null.
     */
    @BindView(R.id.refresh_zone)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tickets_list_view)
    RecyclerView ticketsListView;

    /**
     * Created once and then reused; see getTicketsRecyclerAdapter.
     */
    private TicketsRecyclerAdapter ticketsAdapter;

    /**
     * The host activity, cast in onCreate; item clicks and validate requests are forwarded to it.
     */
    private Callback callback;

    /**
     * Highest page number requested so far, reset to 1 on resume and on refresh. The scroll
     * listener only asks for a page above it: with lastPage 3, a computed next page of 3 is
     * skipped.
     */
    private int lastPage;
    /**
     * Whether the last loaded page reported more data. It starts true and is overwritten by each
     * successful load, and the scroll listener requests nothing while it is false.
     */
    private boolean hasMore = true;

    // ===========================================================================================
    // Lifecycle
    // ===========================================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();
        // Fails fast at creation if the host cannot receive Callback events, rather than failing
        // when a ticket is first tapped.
        if (!(activity instanceof Callback)) {
            throw new IllegalStateException("Activity must implement Callback interface");
        }

        callback = (Callback) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the fields against the layout returned by the base class; setUpViews relies on
        // them being non-null.
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from page 1, which replaces the list; paging then starts again.
        lastPage = 1;
        viewModel.onGetTicketsList(lastPage);
    }

    // ===========================================================================================
    // Protected methods
    // ===========================================================================================

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tickets_list;
    }

    @Override
    protected void setUpViews() {
        // Sets up the list first so the adapter exists before any observer delivers data.
        initializeTicketsListView();

        // Paging starts at page 1, matching the first request made in onResume.
        lastPage = 1;

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.brand_color, R.color.secondary_brand_color);
        enableSwipeRefresh();

        // Observing with the view's lifecycle ties the observers to this view, so a recreated view
        // does not add a second set. LOADING shows the spinner; SUCCESS and ERROR hide it.
        viewModel.getTicketsResource().observe(getViewLifecycleOwner(), new Observer<Resource<List<Ticket>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Ticket>> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            // The view model's current page number decides the update: page 1
                            // replaces the whole list (first load, resume or pull-to-refresh), and
                            // any later page is appended.
                            if (viewModel.getPageNumber() == 1) {
                                refreshTickets(resource.getData(), viewModel.getHasMore());
                            } else {
                                addMoreTickets(resource.getData(), viewModel.getHasMore());
                            }
                            break;

                        case LOADING:
                            showLoading();
                            break;

                        case ERROR:
                            hideLoading();
                            // An error without a message only hides the spinner.
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });
        viewModel.getCancelledGiftTicketResource().observe(getViewLifecycleOwner(), new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            // The success text is displayed through showError, the same display
                            // path that failures use.
                            showCancelTicketGiftSuccess();
                            // Drops the ticket from the list locally; the list is not reloaded.
                            removeTicket(resource.getData());
                            break;

                        case LOADING:
                            showLoading();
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

        viewModel.getRefusedGiftTicketResource().observe(getViewLifecycleOwner(), new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            showRefuseTicketGiftSuccess();
                            // As with a cancelled gift, the refused ticket is removed locally
                            // without reloading.
                            removeTicket(resource.getData());
                            break;

                        case LOADING:
                            showLoading();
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

        viewModel.getAcceptedGiftTicketResource().observe(getViewLifecycleOwner(), new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            showAcceptTicketGiftSuccess();
                            // The accepted ticket is removed from this list locally as well.
                            removeTicket(resource.getData());
                            break;

                        case LOADING:
                            showLoading();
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

        viewModel.getCancelledResaleTicketResource().observe(getViewLifecycleOwner(), new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            showCancelTicketResaleSuccess();
                            // The ticket whose resale was cancelled is removed from this list
                            // locally.
                            removeTicket(resource.getData());
                            break;

                        case LOADING:
                            showLoading();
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
    }

    /**
     * Called on pull-to-refresh. Resetting lastPage lets the scroll listener request page 2 onward
     * again once the list has been replaced.
     */
    @Override
    protected void refresh() {
        lastPage = 1;
        viewModel.onRefreshTicketsList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(false);
    }

    public void hideSwipeRefreshLayout() {
        // setRefreshing is posted to the layout's message queue instead of being called directly,
        // so it runs after the current work on the main thread, and successive show and hide calls
        // take effect in the order they were posted.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void showSwipeRefreshLayout() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showLoading() {
        // If the field is null, falls back to finding the layout in the current view; with no view
        // either, no spinner is shown.
        if (swipeRefreshLayout != null) {
            showSwipeRefreshLayout();
        } else if (getView() != null) {
            swipeRefreshLayout = getView().findViewById(R.id.refresh_zone);
            showSwipeRefreshLayout();
        }
    }

    @Override
    public void hideLoading() {
        // Uses the same fallback lookup as showLoading; with neither the field nor a view, the
        // call does nothing.
        if (swipeRefreshLayout == null && getView() != null) {
            swipeRefreshLayout = getView().findViewById(R.id.refresh_zone);
        }
        if (swipeRefreshLayout != null) {
            hideSwipeRefreshLayout();
        }
    }

    // ===========================================================================================
    // Private methods
    // ===========================================================================================

    private void initializeTicketsListView() {
        // Attaches a vertical linear layout, the default item animations and the paging scroll
        // listener.
        ticketsAdapter = getTicketsRecyclerAdapter();
        ticketsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ticketsListView.setAdapter(ticketsAdapter);
        ticketsListView.setItemAnimator(new DefaultItemAnimator());
        ticketsListView.addOnScrollListener(new ScrollListener());
    }

    @NonNull
    private TicketsRecyclerAdapter getTicketsRecyclerAdapter() {
        // Returns the existing adapter when there is one, so a second call keeps the same adapter
        // and the tickets it already holds.
        if (ticketsAdapter == null) {
            ticketsAdapter = new TicketsRecyclerAdapter(getActivity(), this);
        }

        return ticketsAdapter;
    }

    public void refreshTickets(@NonNull List<Ticket> ticketsList, boolean hasMore) {
        // Stores hasMore before updating the list, so the scroll listener sees the new value.
        this.hasMore = hasMore;
        // set replaces the adapter's items, and a full notify is used because the whole list may
        // change.
        ticketsAdapter.set(ticketsList);
        ticketsAdapter.notifyDataSetChanged();
    }

    public void addMoreTickets(@NonNull List<Ticket> ticketsList, boolean hasMore) {
        this.hasMore = hasMore;
        Log.d(TAG, "hasMore: " + hasMore);
        Log.d(TAG, "ticketList: " + ticketsList.size());
        ticketsAdapter.addAll(ticketsList);
        // addAll has already grown the count, so the insert starts at count minus the added size:
        // 20 items plus 10 new gives a count of 30, a start of 20 and a range of 10.
        ticketsAdapter.notifyItemRangeInserted(ticketsAdapter.getItemCount() - ticketsList.size(),
                ticketsList.size());
        Log.d(TAG, "ticketsAdapter.getItemCount(): " + ticketsAdapter.getItemCount());
    }

    public void showCancelTicketGiftConfirmation(@NonNull final Ticket ticket) {
        // This dialog names the ticket's recipient (getToUser).
        final String name = ticket.getToUser().getName();
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.cancel_gift_confirmation_dialog_title)
                .setMessage(getString(R.string.cancel_gift_confirmation_dialog_message, name))
                .setNegativeButton(R.string.cancel_gift_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    // The negative button does nothing beyond the dialog's default dismissal.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }
                })
                .setPositiveButton(R.string.cancel_gift_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Only the positive button starts the cancellation, and the result arrives
                        // through getCancelledGiftTicketResource.
                        viewModel.onCancelGiftConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void removeTicket(@NonNull Ticket ticket) {
        // Removal relies on the adapter's own matching, and a full notify redraws every row.
        ticketsAdapter.remove(ticket);
        ticketsAdapter.notifyDataSetChanged();
    }

    public void showCancelTicketGiftSuccess() {
        showError(getString(R.string.cancel_ticket_gift_success));
    }


    public void showAcceptOrRefuseTicketGiftConfirmation(@NonNull final Ticket ticket) {
        // This dialog names the ticket's sender (getFromUser).
        final String name = ticket.getFromUser().getName();

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.accept_or_refuse_gift_confirmation_dialog_title)
                .setMessage(getString(R.string.accept_or_refuse_gift_confirmation_dialog_message, name))
                .setNegativeButton(R.string.accept_or_refuse_gift_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Here the negative button is not a plain dismissal: it refuses the gift,
                        // while the positive button accepts it. Both results come back through
                        // their own observed resources.
                        viewModel.onRefuseGiftConfirmationSelected(ticket);
                    }
                })
                .setPositiveButton(R.string.accept_or_refuse_gift_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        viewModel.onAcceptGiftConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void showAcceptTicketGiftSuccess() {
        showError(getString(R.string.accept_ticket_gift_success));
    }

    public void showRefuseTicketGiftSuccess() {
        showError(getString(R.string.refuse_ticket_gift_success));
    }

    public void showCancelTicketResaleConfirmation(@NonNull final Ticket ticket) {
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.cancel_ticket_resale_confirmation_dialog_title)
                .setMessage(R.string.cancel_ticket_resale_confirmation_dialog_message)
                .setNegativeButton(R.string.cancel_ticket_resale_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                    }
                })
                .setPositiveButton(R.string.cancel_ticket_resale_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The result is delivered to the observer of
                        // getCancelledResaleTicketResource.
                        viewModel.onCancelResaleConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void showCancelTicketResaleSuccess() {
        showError(getString(R.string.cancel_ticket_resale_success));
    }

    // ===========================================================================================
    // Interface implementation
    // ===========================================================================================

    @Override
    public void onItemClicked(@NonNull Ticket ticket) {
        // Row clicks go to the host activity, which opens the detail screen.
        callback.onTicketItemClicked(ticket);
    }

    @Override
    public void onValidateTicketSelected(@NonNull Ticket ticket) {
        callback.onValidateTicketSelected(ticket);
    }

    @Override
    public void onPendingAcceptanceTicketSelected(@NonNull Ticket ticket) {
        // Ignores any ticket whose state is not PENDING_ACCEPTANCE.
        if (!Ticket.State.PENDING_ACCEPTANCE.equals(ticket.getState())) {
            return;
        }

        // When isMine is true, the user gets the cancel-gift dialog; otherwise they are asked to
        // accept or refuse the gift.
        if (ticket.isMine()) {
            showCancelTicketGiftConfirmation(ticket);
        } else {
            showAcceptOrRefuseTicketGiftConfirmation(ticket);
        }
    }

    @Override
    public void onCancelTicketSelected(@NonNull Ticket ticket) {
        // Shows a confirmation first; nothing is cancelled until the positive button is pressed.
        showCancelTicketResaleConfirmation(ticket);
    }

    // ===========================================================================================
    // Nested classes
    // ===========================================================================================

    /**
     * Scroll listener
     * Requests the next page when the end of the list is reached
     */
    private class ScrollListener extends RecyclerScrollListener {

        @Override
        public void onScroll(final RecyclerView recyclerView, final int dx, final int dy, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // The page size comes from the view model and is used to derive the next page from the
            // item count.
            final int pageSize = viewModel.getPageSize();

            // Requests a page only when at least one full page is loaded, the last item is visible
            // (first visible index plus visible count minus 1 equals the last index), more data
            // exists and no load is running.
            if (totalItemCount > pageSize - 1
                    && (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)
                    && hasMore
                    && !isLoading()) {
                Log.d(getClass().getSimpleName(), "Page number: " + String.valueOf(totalItemCount/pageSize));
                // Whole pages loaded plus one: with a page size of 10, 20 items give 20/10 + 1 =
                // 3, and 25 items also give 25/10 + 1 = 3.
                final int nextPage = totalItemCount/pageSize + 1;
                Log.d(getClass().getSimpleName(), "Next page: " + nextPage + "; lastPage: " + lastPage);
                // Only a page above lastPage is requested, so repeated scroll events at the same
                // item count ask just once: after page 3 is requested, lastPage is 3 and the next
                // event that computes 3 is skipped.
                if (nextPage <= 0 || nextPage > lastPage) {
                    lastPage = nextPage;
                    Log.d(getClass().getSimpleName(), "Asking for Next page");
                    viewModel.onGetTicketsList(nextPage);
                }
            }
        }
    }

    // ===========================================================================================
    // Listener
    // ===========================================================================================

    public interface Callback {
        /**
         * This is the contract the host activity must implement, checked in onCreate; both methods
         * receive the ticket from the tapped row.
         */
        void onTicketItemClicked(@NonNull final Ticket ticket);

        void onValidateTicketSelected(@NonNull final Ticket ticket);
    }
}
