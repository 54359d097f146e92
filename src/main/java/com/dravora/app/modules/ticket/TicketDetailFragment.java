/*
 * Displays one ticket on top of the inherited event detail screen and shows the ticket actions
 * allowed by its state. onCreate gets the view model, requires the hosting activity to implement
 * Callback and reads the ticket id from the arguments; refresh then asks the view model to load
 * that ticket. setUpViews subscribes to six view model resources: a loaded ticket goes through
 * refreshTicketView, which stores it, fills the event, price and face value fields and calls
 * refreshActions to pick the visible buttons. A button tap marks that button checked, then either
 * hands the ticket to the activity through Callback or opens a confirmation dialog whose positive
 * button calls the view model. The matching observer reports the outcome and navigates back on
 * success, and onResume clears every checked mark.
 */
package com.dravora.app.modules.ticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.views.TicketActionView;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;
import com.dravora.app.model.Venue;
import com.dravora.app.modules.event.EventDetailFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class TicketDetailFragment extends EventDetailFragment {

    public static final String TAG = TicketDetailFragment.class.getSimpleName();

    /**
     * Argument key for the ticket id read in onCreate; Bundle.getInt yields 0 when the key is
     * absent, and that 0 would then be requested by refresh.
     */
    public static final String TICKET_ID_KEY = "ticket_id";

    /**
     * Made visible only for a purchased ticket in refreshTicketView; nothing in this class hides
     * it again.
     */
    @BindView(R.id.event_detail_attending)
    TextView eventAttendingView;

    @BindView(R.id.event_buttons_separator)
    View buttonsSeparator;

    @BindView(R.id.ticket_validate_button)
    TicketActionView ticketValidateButton;

    @BindView(R.id.ticket_give_button)
    TicketActionView ticketGiveButton;

    @BindView(R.id.ticket_cancel_gift_button)
    TicketActionView ticketCancelGiftButton;

    @BindView(R.id.ticket_accept_gift_button)
    TicketActionView ticketAcceptGiftButton;

    @BindView(R.id.ticket_resale_button)
    TicketActionView ticketResaleButton;

    @BindView(R.id.ticket_cancel_resale_button)
    TicketActionView ticketCancelResaleButton;

    @BindView(R.id.ticket_cancel_button)
    TicketActionView ticketCancelButton;

    /**
     * Last ticket delivered by the ticket resource, null until the first success; the click
     * handlers, dialogs and map listener all read this field at the moment they run.
     */
    private Ticket ticket;

    /**
     * Separate from the parent's own view model, which refreshTicketView reaches through
     * super.viewModel to hand over the ticket's event.
     */
    protected TicketDetailViewModel viewModel;

    /**
     * Hosting activity, assigned in onCreate; every navigation and the handing over of a refreshed
     * ticket go through it.
     */
    private Callback callback;

    /**
     * Id read once in onCreate and passed to the view model on each refresh.
     */
    private int ticketId;

    /**
     * Hosting activity contract; onCreate throws if the activity does not implement it, so every
     * activity showing this fragment must.
     */
    public interface Callback {

        void navigateBack();

        void goToTicketResaleScreen(Ticket ticket);

        void onValidateTicketSelected(Ticket ticket);

        void onGiveTicketSelected(Ticket ticket);

        void onRefreshTicket(Ticket ticket);
    }

    /**
     * A null bundle leaves the fragment without arguments, and onCreate then calls getInt on the
     * result of getArguments, so callers pass a bundle holding TICKET_ID_KEY.
     */
    public static TicketDetailFragment newInstance(Bundle args) {
        TicketDetailFragment fragment = new TicketDetailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model and its resources survive a
        // configuration change of the fragment.
        viewModel = ViewModelProviders.of(this).get(TicketDetailViewModel.class);

        FragmentActivity activity = getActivity();
        // Fail early here rather than at the first button tap or resource update that calls the
        // callback.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }

        ticketId = getArguments().getInt(TICKET_ID_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Action taps leave their button checked while the next screen or dialog is shown;
        // clearing them here means a returning user sees no button still selected.
        unselectAllActionItems();
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();

        // Reuses the inherited buy button, relabelled for buying more tickets to the same event.
        setBuyTicketsButtonText(R.string.ticket_detail_buy_more_tickets);

        // Loading the ticket itself: success renders it, while an error leaves nothing to show and
        // so also leaves the screen after the optional message.
        viewModel.getTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {

                        case SUCCESS:
                            hideLoading();
                            refreshTicketView(resource.getData());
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
                    }
                }
            }
        });

        // The five action resources below share one pattern: loading shows the spinner, success
        // shows a message and navigates back, and an error shows the message only when one exists
        // and stays on the screen.
        viewModel.getAcceptedGiftTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {

                        case SUCCESS:
                            hideLoading();
                            showAcceptTicketGiftSuccess();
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
                            break;
                    }
                }
            }
        });

        viewModel.getRefusedGiftTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {

                        case SUCCESS:
                            hideLoading();
                            showRefuseTicketGiftSuccess();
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
                            break;
                    }
                }
            }
        });

        viewModel.getCancelledGiftTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {

                        case SUCCESS:
                            hideLoading();
                            showCancelTicketGiftSuccess();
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
                            break;
                    }
                }
            }
        });

        viewModel.getCancelledResaleTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {

                        case SUCCESS:
                            hideLoading();
                            showCancelTicketResaleSuccess();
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
                            break;
                    }
                }
            }
        });

        // Cancellation reports a Boolean rather than a ticket, since nothing about the ticket is
        // shown afterwards.
        viewModel.getCancelledTicketResource().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {

                        case SUCCESS:
                            hideLoading();
                            showCancelTicketSuccess();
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
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void refresh() {
        // Only starts the load; the result arrives asynchronously through the ticket observer
        // registered in setUpViews.
        viewModel.getTicketDetail(ticketId);
    }

    public void refreshTicketView(Ticket ticket) {
        this.ticket = ticket;

        // The parent's view model holds the event that its buy button reads; its observer fills the
        // event fields.
        super.viewModel.getEventResource().setValue(new Resource<>(200, null, ticket.getEvent()));

        // For any other state the attending view keeps whatever visibility it already had.
        if (Ticket.State.PURCHASED.equals(ticket.getState())) {
            eventAttendingView.setVisibility(View.VISIBLE);
        }

        // The event price label gives way to the face value label; INVISIBLE keeps the price
        // label's space in the layout.
        eventPriceLabelView.setVisibility(View.INVISIBLE);
        faceValueLabelView.setVisibility(View.VISIBLE);

        eventPriceView.setText(ticket.getPrice());

        float faceValue = ticket.getFaceValue();
        // A face value of exactly 0 clears the label instead of printing "Face Value 0,00 €".
        if (faceValue == 0) {
            faceValueLabelView.setText("");
        } else {
            // Locale.ENGLISH guarantees a dot decimal separator, so the replace below always finds
            // it: 12.5 becomes "Face Value 12.50", then "Face Value 12.50 €", then "Face Value
            // 12,50 €".
            String faceValueLabelText = String.format(Locale.ENGLISH, "Face Value %.2f", faceValue);
            faceValueLabelText += " €";

            String faceValueLabelWithComma = faceValueLabelText;
            if (faceValueLabelText.contains(".")) {
                faceValueLabelWithComma = faceValueLabelText.replace(".", ",");
            }

            faceValueLabelView.setText(faceValueLabelWithComma);
        }

        // Runs after this.ticket is assigned, because refreshActions reads the field rather than
        // the parameter.
        refreshActions();

        // Lets the activity update with the freshly loaded ticket after the views are filled.
        callback.onRefreshTicket(ticket);
    }

    @Override
    protected GoogleMap.OnMapClickListener createOnMapClickListener() {
        // The ticket is read at click time, so the listener always uses the latest loaded ticket;
        // a venue-less event ignores the click.
        return new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                Venue venue = ticket.getEvent().getVenue();
                if (venue != null) {
                    showMapFullScreen(venue.getLocation(), venue.getName(), venue.getAddress());
                }
            }
        };
    }

    /**
     * Both the error path of the ticket load and every successful action end here, handing
     * navigation to the activity.
     */
    @Override
    public void navigateBack() {
        callback.navigateBack();
    }

    public void showCancelTicketGiftSuccess() {
        showError(getString(R.string.cancel_ticket_gift_success));
    }

    /**
     * Unlike the other confirmations, both buttons act here: the negative button refuses the gift
     * and the positive one accepts it, each through the view model, whose resources the observers
     * in setUpViews report on.
     */
    public void showAcceptOrRefuseGiftConfirmation(final Ticket ticket) {
        String fromUsername = ticket.getFromUser().getName();

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.accept_or_refuse_gift_confirmation_dialog_title)
                .setMessage(getString(R.string.accept_or_refuse_gift_confirmation_dialog_message, fromUsername))
                .setNegativeButton(R.string.accept_or_refuse_gift_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        viewModel.onRefuseGiftConfirmationSelected(ticket);
                    }
                })
                .setPositiveButton(R.string.accept_or_refuse_gift_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        viewModel.onAcceptGiftConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void showAcceptTicketGiftSuccess() {
        showError(getString(R.string.accept_ticket_gift_success));
    }

    public void showCancelGiftTicketConfirmation(final Ticket ticket) {
        // The recipient's name is inserted into the dialog message through the string resource's
        // format argument.
        String toUsername = ticket.getToUser().getName();

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.cancel_gift_confirmation_dialog_title)
                .setMessage(getString(R.string.cancel_gift_confirmation_dialog_message, toUsername))
                .setNegativeButton(R.string.cancel_gift_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    // The negative button only dismisses the dialog; the ticket stays as it was.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton(R.string.cancel_gift_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        viewModel.onCancelGiftConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void showRefuseTicketGiftSuccess() {
        showError(getString(R.string.refuse_ticket_gift_success));
    }

    public void showCancelTicketResaleConfirmation(final Ticket ticket) {
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.cancel_ticket_resale_confirmation_dialog_title)
                .setMessage(R.string.cancel_ticket_resale_confirmation_dialog_message)
                .setNegativeButton(R.string.cancel_ticket_resale_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    // Dismiss only; the resale continues.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton(R.string.cancel_ticket_resale_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        viewModel.onCancelResaleConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void showCancelTicketResaleSuccess() {
        showError(getString(R.string.cancel_ticket_resale_success));
    }

    public void showCancelTicketConfirmation(final Ticket ticket) {
        // Any price that is not above 0, including 0, selects the free ticket wording; the dialog
        // is otherwise the same and its positive button goes to the view model.
        int dialogMessage = R.string.cancel_ticket_confirmation_dialog_message;

        if (!(ticket.getPrice() > 0)) {
            dialogMessage = R.string.cancel_free_ticket_confirmation_dialog_message;
        }

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.cancel_ticket_confirmation_dialog_title)
                .setMessage(dialogMessage)
                .setNegativeButton(R.string.cancel_ticket_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    // Dismiss only; the ticket is kept.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton(R.string.cancel_ticket_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        viewModel.onCancelConfirmationSelected(ticket);
                    }
                })
                .create()
                .show();
    }

    public void showCancelTicketSuccess() {
        showError(getString(R.string.cancel_ticket_success));
    }

    /**
     * Each handler checks its button before acting; the mark stays until onResume clears it, even
     * if the dialog is dismissed.
     */
    @OnClick(R.id.ticket_validate_button)
    void onValidateTicketSelected() {
        ticketValidateButton.setChecked(true);
        callback.onValidateTicketSelected(ticket);
    }

    @OnClick(R.id.ticket_give_button)
    void onGiveTicketSelected() {
        ticketGiveButton.setChecked(true);
        callback.onGiveTicketSelected(ticket);
    }

    @OnClick(R.id.ticket_cancel_gift_button)
    void onCancelGiftTicketSelected() {
        ticketCancelGiftButton.setChecked(true);
        showCancelGiftTicketConfirmation(ticket);
    }

    @OnClick(R.id.ticket_accept_gift_button)
    void onAcceptGiftTicketSelected() {
        ticketAcceptGiftButton.setChecked(true);
        showAcceptOrRefuseGiftConfirmation(ticket);
    }

    /**
     * Resale is handed to the activity rather than confirmed here, since it needs its own screen.
     */
    @OnClick(R.id.ticket_resale_button)
    void onTicketResaleSelected() {
        ticketResaleButton.setChecked(true);
        callback.goToTicketResaleScreen(ticket);
    }

    @OnClick(R.id.ticket_cancel_resale_button)
    void onCancelTicketResaleSelected() {
        ticketCancelResaleButton.setChecked(true);
        showCancelTicketResaleConfirmation(ticket);
    }

    @OnClick(R.id.ticket_cancel_button)
    void onCancelTicketSelected() {
        ticketCancelButton.setChecked(true);
        showCancelTicketConfirmation(ticket);
    }

    /**
     * Checks run in order: no ticket yet changes nothing, a past ticket hides every action, and an
     * unknown state leaves the buttons as they are.
     */
    private void refreshActions() {
        if (ticket == null) {
            return;
        }

        if (ticket.hasPast()) {
            hideAllActionItems();
            return;
        }

        Ticket.State ticketState = ticket.getState();

        if (ticketState == null) {
            return;
        }

        switch (ticketState) {
            // A gift awaiting acceptance: the sender (isMine) may cancel it and the recipient may
            // accept or refuse it.
            case PENDING_ACCEPTANCE:
                hideAllActionItems();

                if (ticket.isMine()) {
                    ticketCancelGiftButton.setVisibility(View.VISIBLE);
                } else {
                    ticketAcceptGiftButton.setVisibility(View.VISIBLE);
                }

                buttonsSeparator.setVisibility(View.VISIBLE);
                break;

            case ON_RESALE:
                hideAllActionItems();
                ticketCancelResaleButton.setVisibility(View.VISIBLE);
                buttonsSeparator.setVisibility(View.VISIBLE);
                break;

            // The buttons keep whatever visibility they had before.
            case BOOKED:
                // Not implemented
                break;

            // Validate and give are always offered here; resale is shown only for a price above 0,
            // and the cancel button's final visibility comes from isCancellable.
            case PURCHASED:
                ticketValidateButton.setVisibility(View.VISIBLE);
                ticketGiveButton.setVisibility(View.VISIBLE);
                ticketCancelGiftButton.setVisibility(View.GONE);
                ticketAcceptGiftButton.setVisibility(View.GONE);

                if (ticket.getPrice() > 0) {
                    ticketResaleButton.setVisibility(View.VISIBLE);
                } else {
                    ticketCancelButton.setVisibility(View.GONE);
                }

                ticketCancelResaleButton.setVisibility(View.GONE);
                ticketCancelButton.setVisibility(ticket.isCancellable() ? View.VISIBLE : View.GONE);
                buttonsSeparator.setVisibility(View.VISIBLE);
                break;

            case EXCHANGED:
                hideAllActionItems();
                break;

            default:
                hideAllActionItems();
        }
    }

    /**
     * Hides the separator together with all seven action buttons, leaving no action row.
     */
    private void hideAllActionItems() {
        buttonsSeparator.setVisibility(View.GONE);
        ticketValidateButton.setVisibility(View.GONE);
        ticketGiveButton.setVisibility(View.GONE);
        ticketCancelGiftButton.setVisibility(View.GONE);
        ticketAcceptGiftButton.setVisibility(View.GONE);
        ticketResaleButton.setVisibility(View.GONE);
        ticketCancelResaleButton.setVisibility(View.GONE);
        ticketCancelButton.setVisibility(View.GONE);
    }

    /**
     * Clears the checked marks only; visibility is left as refreshActions set it.
     */
    private void unselectAllActionItems() {
        ticketValidateButton.setChecked(false);
        ticketGiveButton.setChecked(false);
        ticketCancelGiftButton.setChecked(false);
        ticketAcceptGiftButton.setChecked(false);
        ticketResaleButton.setChecked(false);
        ticketCancelResaleButton.setChecked(false);
        ticketCancelButton.setChecked(false);
    }
}
