/*
 * Shows one event's details. onCreate requires the host activity to implement Callback and reads
 * the event id from the arguments, onViewCreated places a child map fragment, and each resume asks
 * the view model to load the event again. setUpViews observes the view model's event resource: it
 * shows loading, fills the views on success, and on error shows any message and leaves through the
 * callback. refreshEventView fills text, price state, venue and conditions, then waits for the map
 * before centring it and reporting onContentLoaded. Map clicks and the buy button read the latest
 * resource value at click time.
 */
package com.dravora.app.modules.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.dialog.LoginNeededDialog;
import com.dravora.app.common.views.text.DateTextView;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.common.views.text.TimeTextView;
import com.dravora.app.model.Event;
import com.dravora.app.model.Location;
import com.dravora.app.model.Resource;
import com.dravora.app.model.Venue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.LinkedList;

public class EventDetailFragment extends BaseFragment<EventDetailViewModel> {

    /**
     * Tag the host activity looks up before creating a new instance, so a restored fragment is
     * reused.
     */
    public static final String TAG = EventDetailFragment.class.getSimpleName();
    /**
     * The activity stores the id under this key in its Intent, and the whole extras bundle becomes
     * this fragment's arguments.
     */
    public static final String EVENT_ID_KEY = "event_id";

    /**
     * A fixed tag lets setupMap find the child map fragment restored after recreation instead of
     * creating a second one.
     */
    private static final String MAP_FRAGMENT_TAG = "EventDetailMapFragment";

    @BindView(R.id.event_detail_images_view_pager)
    ViewPager imagesViewPager;

    @BindView(R.id.event_detail_images_title_indicator)
    CirclePageIndicator titleIndicator;

    @BindView(R.id.event_detail_name_tv)
    TextView eventNameView;

    @BindView(R.id.event_detail_date_tv)
    DateTextView eventDateView;

    @BindView(R.id.event_detail_time_tv)
    TimeTextView eventTimeView;

    @BindView(R.id.event_detail_price_label)
    protected TextView eventPriceLabelView;

    @BindView(R.id.event_detail_price_tv)
    protected PriceTextView eventPriceView;

    @BindView(R.id.event_detail_face_value_tv)
    protected TextView faceValueLabelView;

    @BindView(R.id.event_detail_place_name)
    TextView eventPlaceNameView;

    @BindView(R.id.event_detail_location_separator)
    View eventLocationSeparatorView;

    @BindView(R.id.event_detail_map_container)
    ViewGroup eventMapContainerView;

    @BindView(R.id.event_detail_place_address_ic)
    ImageView eventPlaceAddressIconView;

    @BindView(R.id.event_detail_place_address)
    TextView eventPlaceAddressView;

    @BindView(R.id.event_detail_conditions_separator)
    View eventConditionsSeparatorView;

    @BindView(R.id.event_detail_conditions)
    TextView eventConditions;

    @BindView(R.id.event_detail_description_separator)
    View eventDescriptionSeparatorView;

    @BindView(R.id.event_detail_description)
    TextView eventDescription;

    @BindView(R.id.event_detail_buy_tickets_btn)
    Button buyTicketsButton;

    /**
     * Set in setupMap during onViewCreated; refreshEventView calls getMapAsync on it, so events
     * can only be shown once the view exists.
     */
    private SupportMapFragment supportMapFragment;
    /**
     * Read once in onCreate and sent to the view model on every refresh.
     */
    private int eventId;
    /**
     * Host activity, checked in onCreate; every navigation request leaves the fragment through it.
     */
    private Callback callback;

    /**
     * Passes the bundle through unchanged as arguments, so callers must include EVENT_ID_KEY.
     */
    public static EventDetailFragment newInstance(Bundle bundle) {
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        if (bundle != null) {
            eventDetailFragment.setArguments(bundle);
        }

        return eventDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Fails at creation rather than at the first click if the host cannot receive navigation
        // calls.
        if (activity instanceof Callback) {
            this.callback = (Callback) activity;
        } else {
            throw new IllegalStateException("Activity must implement Callback interface");
        }

        eventId = getArguments().getInt(EVENT_ID_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; binding here fills the @BindView fields before
        // onViewCreated runs setupMap.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMap();
    }

    private void setupMap() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Reuses a map fragment the child manager restored; replace then attaches that same
        // instance to the container.
        supportMapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);

        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
        }
        FragmentTransaction innerTransaction = fragmentManager.beginTransaction();
        innerTransaction.replace(R.id.event_detail_map_container, supportMapFragment, MAP_FRAGMENT_TAG);
        innerTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, not only once, so returning from another screen
        // shows current data.
        onRefresh();
    }

    @Override
    protected void setUpViews() {
        // INVISIBLE keeps the button's space but hides it until the first successful load, so it
        // can't be tapped before an event exists.
        buyTicketsButton.setVisibility(View.INVISIBLE);

        // The observer is tied to this fragment's lifecycle, and a null resource is ignored.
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
                            if (eventResource.getErrorMessage() != null) {
                                showError(eventResource.getErrorMessage());
                            }

                            // Every error closes the screen, whether or not a message was shown.
                            navigateBack();
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_detail;
    }

    @Override
    protected void refresh() {
        // The result arrives through the resource observed in setUpViews, not as a return value.
        viewModel.getEventDetail(eventId);
    }

    public void refreshEventView(final Event event) {
        LinkedList<String> photoUrlsList = event.getPhotoUrlsList();
        // The pager is set up only for a non-empty list; a null or empty list leaves the pager as
        // it was.
        if (photoUrlsList != null && !photoUrlsList.isEmpty()) {
            setUpImagePager(photoUrlsList.toArray(new String[photoUrlsList.size()]));
        }

        buyTicketsButton.setVisibility(View.VISIBLE);

        // The same start timestamp is given to both the date view and the time view.
        long eventStartDate = event.getStartDate();
        eventDateView.setText(eventStartDate);
        eventTimeView.setText(eventStartDate);

        // Reset before the state switch because each refresh reuses the same views; the non-sale
        // branches below hide the label again.
        eventPriceLabelView.setVisibility(View.VISIBLE);
        faceValueLabelView.setVisibility(View.GONE);

        switch (event.getState()) {
            case NORMAL:
                if (event.isTicketsAvailable()) {
                    float price = event.getPrice();
                    // Only an exact zero shows the free-event text; for example 0.0 gives that
                    // text, while 12.5 goes to the price view.
                    if (price == 0) {
                        eventPriceView.setText(getString(R.string.event_detail_free_event));
                    } else {
                        eventPriceView.setText(price);
                    }
                    buyTicketsButton.setEnabled(true);
                } else {
                    eventPriceLabelView.setVisibility(View.INVISIBLE);
                    eventPriceView.setText(getString(R.string.event_detail_sold_out));
                    buyTicketsButton.setEnabled(false);
                }
                break;
            case BLOCKED:
                eventPriceView.setText(getString(R.string.event_detail_blocked_event));
                buyTicketsButton.setEnabled(false);
                eventPriceLabelView.setVisibility(View.INVISIBLE);
                break;
            case CANCELLED:
                eventPriceView.setText(getString(R.string.event_detail_cancelled_event));
                buyTicketsButton.setEnabled(false);
                eventPriceLabelView.setVisibility(View.INVISIBLE);
                break;
            // Any other state leaves the price text and the button's enabled state from the
            // previous refresh.
            default:
                break;
        }

        // Checked after the switch, so a past event can't be bought even when it is NORMAL with
        // tickets available.
        if (event.hasPast()) {
            buyTicketsButton.setEnabled(false);
        }

        eventNameView.setText(event.getName());

        // Without a venue the place name is cleared, but the address row keeps whatever it showed
        // before.
        if (event.getVenue() == null) {
            eventPlaceNameView.setText("");
        } else {
            eventPlaceNameView.setText(event.getVenue().getName());
            String address = event.getVenue().getAddress();
            // The address and its icon are shown only for a non-empty address; an empty one leaves
            // them unchanged.
            if (!address.isEmpty()) {
                eventPlaceAddressView.setText(address);
                eventPlaceAddressIconView.setVisibility(View.VISIBLE);
            }
        }

        eventLocationSeparatorView.setVisibility(View.VISIBLE);
        eventMapContainerView.setVisibility(View.VISIBLE);

        eventDescriptionSeparatorView.setVisibility(View.VISIBLE);
        eventDescription.setText(event.getDescription());

        String conditions = event.getConditions();

        // TextUtils.isEmpty treats null and "" alike, and either one hides the whole conditions
        // block with its separator.
        if (TextUtils.isEmpty(conditions)) {
            eventConditionsSeparatorView.setVisibility(View.GONE);
            eventConditions.setVisibility(View.GONE);
        } else {
            eventConditionsSeparatorView.setVisibility(View.VISIBLE);
            eventConditions.setVisibility(View.VISIBLE);
            eventConditions.setText(conditions);
        }

        // Runs once the map is ready, which may be after this method returns; it uses the event
        // captured from this refresh.
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Gestures are off so the preview stays fixed; a tap opens the full-screen map
                // instead.
                googleMap.getUiSettings().setAllGesturesEnabled(false);

                if (event.getVenue() != null) {
                    double latitude = event.getVenue().getLocation().getLatitude();
                    double longitude = event.getVenue().getLocation().getLongitude();
                    // Centres on the venue at Google Maps zoom level 15.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(latitude, longitude), 15));

                    googleMap.setOnMapClickListener(createOnMapClickListener());
                }

                // Reported with or without a venue, so the activity's toolbar fade follows every
                // map setup.
                callback.onContentLoaded();
            }
        });

    }

    /**
     * Reads the view model's current event at click time, so the most recently loaded event is
     * used, not the one the map was set up with.
     */
    protected GoogleMap.OnMapClickListener createOnMapClickListener() {
        return new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Resource<Event> resource = viewModel.getEventResource().getValue();
                if (resource != null) {
                    Event event = resource.getData();
                    if (event != null) {
                        Venue venue = event.getVenue();
                        showMapFullScreen(venue.getLocation(), venue.getName(), venue.getAddress());
                    }
                }
            }
        };
    }

    private void setUpImagePager(String[] photoUrlsArray) {
        // Uses the child fragment manager so the image pages are nested inside this fragment.
        imagesViewPager.setAdapter(new EventImageFragmentAdapter(getChildFragmentManager(), photoUrlsArray));
        titleIndicator.setViewPager(imagesViewPager);

        // With zero or one image the dots are hidden, since there is nothing to page to.
        if (photoUrlsArray.length <= 1) {
            titleIndicator.setVisibility(View.GONE);
        }
    }

    public void showMapFullScreen(Location location, String venueName, String venueAddress) {
        callback.onShowEventMap(location, venueName, venueAddress);
    }

    public void navigateBack() {
        callback.navigateBack();
    }

    @OnClick(R.id.event_detail_buy_tickets_btn)
    public void onBuyTickets() {
        // A signed-in user goes to purchase with the loaded event's id; otherwise a login dialog
        // opens, but only while the fragment has a context.
        if (viewModel.isSessionActive()) {
            Resource<Event> resource = viewModel.getEventResource().getValue();
            if (resource != null) {
                Event event = resource.getData();
                if (event != null) {
                    callback.onBuyTicketsSelected(event.getId());
                }
            }
        } else if (getContext() != null) {
            LoginNeededDialog loginNeededDialog = new LoginNeededDialog(getContext());
            loginNeededDialog.show();
        }
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    protected void setBuyTicketsButtonText(int text) {
        buyTicketsButton.setText(getString(text));
    }

    /**
     * Implemented by the host activity: onContentLoaded is sent from the map callback, the others
     * follow user actions or a load error.
     */
    public interface Callback {
        void onShowEventMap(Location location, String venueName, String venueAddress);

        void onBuyTicketsSelected(int eventId);

        void navigateBack();

        void onContentLoaded();
    }

}
