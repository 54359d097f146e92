/*
 * Shows the screen that follows a ticket exchange: it takes a ticket id from the fragment
 * arguments, asks the view model to load that ticket once the view exists, and fills a single
 * ticket row from the result. The host activity must implement Callback, or onCreate throws. The
 * confirmation button reports back through that Callback. The ticket resource observed in
 * setUpViews carries the status: loading shows the indicator, success hides it and redraws the
 * row, and an error hides it and shows the message if one is present. Calls run in order: onCreate
 * sets ticketId, onViewCreated passes it to onRefresh, and results reach the observer.
 */
package com.dravora.app.modules.ticket;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.image.ImageLoader;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Event;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Ticket;

public class TicketExchangeSuccessFragment extends BaseFragment<TicketExchangeSuccessViewModel> {

    public static final String TAG = TicketExchangeSuccessFragment.class.getSimpleName();

    /**
     * ButterKnife.bind in onCreateView fills these fields from the inflated layout; every bound id
     * must exist there with a matching view type, or binding throws.
     */
    @BindView(R.id.row_ticket_image)
    ImageView ticketImageView;
    @BindView(R.id.row_ticket_date)
    DateTextView ticketDateView;
    @BindView(R.id.row_ticket_time)
    TimeTextView ticketTimeView;
    @BindView(R.id.row_ticket_price)
    PriceTextView ticketPriceView;
    @BindView(R.id.row_ticket_name)
    TextView eventNameView;
    @BindView(R.id.row_ticket_place)
    TextView eventPlaceView;
    @BindView(R.id.separator)
    View separatorView;
    @BindView(R.id.row_ticket_state_image_view)
    ImageView watermarkView;

    ImageLoader imageLoader = new PicassoImageLoader(getContext());

    private Callback callback;
    /**
     * Set once in onCreate and passed to the view model in onViewCreated.
     */
    private int ticketId;
    /**
     * Opacity for the event image, read in onCreate from the event_image_alpha resource and
     * applied each time the row is redrawn.
     */
    float imageAlpha;

    /**
     * Callers must pass a non-null bundle that holds the ticket id, because onCreate reads
     * getArguments() without a null check.
     */
    public static TicketExchangeSuccessFragment newInstance(Bundle args) {
        TicketExchangeSuccessFragment fragment = new TicketExchangeSuccessFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The host check runs before anything else, so a host without Callback fails at creation
        // and not later on a button tap.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
            // The id is read with the key ExchangeTicketActivity writes; a missing key yields 0.
            ticketId = getArguments().getInt(ExchangeTicketFragment.TICKET_ID_KEY);
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        // resolveRefs is true, so a reference is followed to its final value; getFloat reads the
        // raw data as a float, so the dimen must hold a plain float.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.event_image_alpha, typedValue, true);
        imageAlpha = typedValue.getFloat();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket_exchange_success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen here, before onViewCreated and any data callback touches the view
        // fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the ticket; the result comes back through getTicketResource and is not
        // returned by this call.
        viewModel.onRefresh(ticketId);
    }

    @Override
    protected void setUpViews() {
        // INVISIBLE hides the separator but keeps its space in the layout.
        separatorView.setVisibility(View.INVISIBLE);

        // The observer is tied to this fragment's lifecycle, so LiveData drops it when the
        // fragment is destroyed.
        viewModel.getTicketResource().observe(this, new Observer<Resource<Ticket>>() {
            @Override
            public void onChanged(@Nullable Resource<Ticket> resource) {
                // Null resources are ignored, and so is any status other than the three handled
                // below.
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
                            // An error with no message only hides the indicator and shows nothing
                            // to the user.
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
     * Needs a non-null ticket with an event and a photo list, since each is dereferenced without a
     * check.
     */
    public void refreshTicketView(Ticket ticket){
        Event event = ticket.getEvent();

        // Only the first photo URL is used; with none, the null URL leaves the image empty.
        imageLoader.loadImage(getActivity(), event.getPhotoUrlsList().peekFirst(), ticketImageView);
        ticketImageView.setAlpha(imageAlpha);
        // Date
        long eventStartDate = event.getStartDate();
        // The same start timestamp goes to both the date view and the time view.
        ticketDateView.setText(eventStartDate);
        // Time
        ticketTimeView.setText(eventStartDate);
        // Price
        float ticketPrice = ticket.getPrice();
        // Only an exact 0.0f price counts as free. For example, 0.0 shows the free-event string
        // and 12.5 goes to PriceTextView as a number.
        if(ticketPrice == 0.0f){
            ticketPriceView.setText(getString(R.string.event_detail_free_event));
        }else{
            ticketPriceView.setText(ticketPrice);
        }
        // Name
        eventNameView.setText(event.getName());
        // Place
        if(event.getVenue() == null){
            // With no venue the text is set to empty, so text left from an earlier ticket cannot
            // remain.
            eventPlaceView.setText("");
        }else {
            eventPlaceView.setText(event.getVenue().getName());
        }

        // A non-empty watermark URL is loaded from its source; a null or empty one falls back to
        // the bundled validated-ticket drawable.
        if (event.getWatermark() != null && event.getWatermark().length() > 0 ) {
            imageLoader.loadImage(getActivity(), event.getWatermark(), watermarkView);
        } else {
            // The drawable is found by name in the app's package; getIdentifier returns 0 when no
            // drawable has that name.
            watermarkView.setImageResource(getActivity().getResources().getIdentifier(getActivity().getPackageName() + ":drawable/ic_validated_ticket", null, null));
        }
    }

    @OnClick(R.id.exchange_ticket_confirmation_button)
    public void onConfirmationButtonSelected(){
        // callback is never null here, because onCreate throws unless the activity implements
        // Callback.
        callback.onValidationAccepted();
    }

    /**
     * Does nothing; the only load happens in onViewCreated.
     */
    @Override
    protected void refresh() {

    }

    /**
     * The host activity implements this to learn when the user confirms on the success screen.
     */
    public interface Callback {
        void onValidationAccepted();
    }
}
