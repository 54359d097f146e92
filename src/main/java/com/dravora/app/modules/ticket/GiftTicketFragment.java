/*
 * Shows the user's friends so one can be picked to receive a ticket, and drives that gift flow
 * through GiftTicketViewModel. onCreate reads the ticket id from the arguments and requires the
 * host activity to implement Callback. onStart passes that id to the view model's onRefresh. Three
 * observers set up in setUpViews react to the ticket, friends and gift-result resources: they
 * toggle the loading display, store the event, fill the adapter, or show a message and go back.
 * Tapping a friend stores the choice and opens a confirmation dialog whose positive button tells
 * the view model to proceed. The search button instead shares an invitation text built from the
 * loaded event.
 */
package com.dravora.app.modules.ticket;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.recyclerviewutils.DividerItemDecoration;
import com.dravora.app.model.Event;
import com.dravora.app.model.Friend;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;

import java.util.List;

public class GiftTicketFragment extends BaseFragment<GiftTicketViewModel> implements FriendsRecyclerAdapter.Callback {

    /**
     * Argument key for the ticket id. onCreate reads it with getInt, which yields 0 if the key is
     * absent.
     */
    public static final String TICKET_ID_KEY = "ticket_id_key";
    /**
     * Filled in order with the event name, the date and time joined by a space, and the venue
     * name.
     */
    private static final String GIFT_INVITATION_MESSAGE = "%s on %s at %s";
    public static final String TAG = GiftTicketFragment.class.getSimpleName();

    /**
     * Host activity, cast in onCreate; used only by navigateBack.
     */
    private Callback callback;
    private int ticketId;
    @BindView(R.id.gift_ticket_friends_list_view)
    RecyclerView friendsListView;
    private FriendsRecyclerAdapter friendsAdapter;
    /**
     * Null until the ticket resource first succeeds; showSearch returns early while it is null.
     */
    private Event event;

    /**
     * Arguments are set only for a non-null bundle, and onCreate reads the ticket id from them.
     */
    public static GiftTicketFragment newInstance(Bundle args) {
        GiftTicketFragment fragment = new GiftTicketFragment();
        if(args!=null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_ticket;
    }

    @Override
    protected void setUpViews() {
        initializeFriendsListView();
        // A successful ticket load stores the ticket's event for the share text. An error shows
        // any message and leaves the screen through the host.
        viewModel.getTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                // A null resource is ignored here and in the other two observers.
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            updateEvent(resource.getData().getEvent());
                            break;
                        case LOADING:
                            showLoading();
                            break;
                        case ERROR:
                            hideLoading();
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            navigateBack();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // A successful friends load replaces the adapter's rows, and an error closes the screen
        // the same way as a failed ticket load.
        viewModel.getFriendsResource().observe(this, new Observer<Resource<List<Friend>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Friend>> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            refreshFriends(resource.getData());
                            break;
                        case LOADING:
                            showLoading();
                            break;
                        case ERROR:
                            hideLoading();
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            navigateBack();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Gift result: success and error both end in navigateBack, so the screen closes after
        // either outcome.
        viewModel.getSuccessResource().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            showGiftTicketSuccess();
                            navigateBack();
                            break;
                        case LOADING:
                            showLoading();
                            break;
                        case ERROR:
                            hideLoading();
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            navigateBack();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void refresh() {

    }

    /**
     * setUpViews calls this before registering observers, so friendsAdapter exists before
     * refreshFriends uses it without a null check.
     */
    private void initializeFriendsListView() {
        friendsAdapter = getFriendsAdapter();
        friendsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        friendsListView.setAdapter(friendsAdapter);
        friendsListView.setItemAnimator(new DefaultItemAnimator());
        friendsListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Creates the adapter on first use, with this fragment as its selection callback, and returns
     * the same instance afterwards.
     */
    private FriendsRecyclerAdapter getFriendsAdapter() {
        if (friendsAdapter == null) {
            friendsAdapter = new FriendsRecyclerAdapter(getActivity(), this);
        }
        return friendsAdapter;
    }

    /**
     * Hands the new list to the adapter, then redraws every row rather than diffing.
     */
    public void refreshFriends(List<Friend> friends) {
        friendsAdapter.set(friends);
        friendsAdapter.notifyDataSetChanged();
    }

    public void navigateBack() {
        callback.navigateBack();
    }

    /**
     * Throws IllegalStateException when the host is not a Callback, so navigateBack can use
     * callback without a null check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            this.callback = (Callback) activity;
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        this.ticketId = getArguments().getInt(TICKET_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the @BindView field and the search click handler to the view the base class
        // returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, reusing the ticket id read in onCreate.
        viewModel.onRefresh(ticketId);
    }

    @Override
    public void onFriendSelected(Friend friend) {
        viewModel.setSelectedFriend(friend);
        showGiftTicketConfirmation();
    }

    public void showGiftTicketConfirmation() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.gift_ticket_confirmation_dialog_title)
                .setMessage(R.string.gift_ticket_confirmation_dialog_message)
                .setNegativeButton(R.string.gift_ticket_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only clears the adapter's highlighted row; the view model
                        // still holds the friend set in onFriendSelected.
                        friendsAdapter.clearSelection();
                    }
                })
                .setPositiveButton(R.string.gift_ticket_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.onGiftConfirmationSelected();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Displays the success string through the base class's showError.
     */
    public void showGiftTicketSuccess() {
        showError(getString(R.string.gift_ticket_success));
    }

    /**
     * Reached through the debounced listener that GiftTicketFragment_ViewBinding attaches.
     */
    @OnClick(R.id.gift_ticket_search_button)
    void onSearchSelected() {
        showSearch();
    }

    public void showSearch() {
        // Depends on event having been set by a successful ticket load; until then a tap does
        // nothing.
        if (event == null) {
            return;
        }
        // Builds a plain-text ACTION_SEND intent with a subject and message, and starts it
        // directly.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        long startTime = event.getStartDate();
        // An event without a venue leaves this empty, so the text ends in " at " with nothing
        // after it.
        String venueName = "";
        if (event.getVenue() != null) {
            venueName = event.getVenue().getName();
        }
        // startTime is formatted twice, as date then time, and the two are joined by a space to
        // fill the second placeholder.
        String eventDescription = String.format(GIFT_INVITATION_MESSAGE, event.getName(), Event.DATE_FORMAT.format(startTime) + " " + Event.TIME_FORMAT.format(startTime), venueName);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.gift_ticket_search_subject));
        share.putExtra(Intent.EXTRA_TEXT, getMessage(eventDescription));
        share.setType("text/plain");
        startActivity(share);
    }

    /**
     * Two paragraphs separated by a blank line: the localized message with the description
     * inserted, then a Play Store link built from this app's package name.
     */
    private String getMessage(String eventDescription) {
        return String.format("%s\n\n%s",
                getString(R.string.gift_ticket_search_message, eventDescription),
                String.format("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
    }

    /**
     * The only writer of event, called from the ticket observer on success.
     */
    public void updateEvent(Event event) {
        this.event = event;
    }

    /**
     * Implemented by the host activity; onCreate enforces this.
     */
    public interface Callback {
        void navigateBack();
    }
}
