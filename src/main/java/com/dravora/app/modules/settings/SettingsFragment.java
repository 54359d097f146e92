/*
 * Shows the user's profile, credit balances, notification and location switches, and a small map
 * of the user's location, and lets them pick a new location. When fine location permission is
 * granted, setUpViews first fetches the last known device location and hands it to the view model.
 * Only after that fetch completes does it subscribe to the view model's LiveData streams. Tapping
 * the map opens MapSelectionActivity with the location last shown, and the picker's result is
 * forwarded to the view model and recentres the map.
 */
package com.dravora.app.modules.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.dravora.app.R;
import com.dravora.app.common.BaseFragment;
import com.dravora.app.common.utils.MapUtil;
import com.dravora.app.common.utils.image.PicassoImageLoader;
import com.dravora.app.common.views.text.PriceTextView;
import com.dravora.app.model.Location;
import com.dravora.app.model.Resource;
import com.dravora.app.model.User;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class SettingsFragment extends BaseFragment<SettingsViewModel> implements GoogleMap.OnMapClickListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Tag for the child map fragment; initMap adds it, and onResume, updateMap and initMap itself
     * look it up by this tag.
     */
    private static final String MAP_FRAGMENT_TAG = "SettingsMapFragmentTag";

    /**
     * Request codes that tell apart the two activities started for a result: the map picker and
     * the system location settings screen.
     */
    private static final int MAP_SELECTION_REQUEST_CODE = 1;
    private static final int ENABLED_LOCATION_REQUEST_CODE = 2;

    @BindView(R.id.profile_image_view)
    ImageView profileImageView;

    @BindView(R.id.settings_profile_name)
    TextView profileNameView;

    @BindView(R.id.settings_profile_address_tv)
    TextView profileAddressView;

    @BindView(R.id.settings_credits_tv)
    PriceTextView creditsView;

    @BindView(R.id.settings_blocked_credits_tv)
    PriceTextView blockedCreditsView;

    @BindView(R.id.settings_profile_place_address_ic)
    ImageView profilePlaceAddressIconView;

    @BindView(R.id.settings_notifications_switch)
    SwitchCompat notificationsSwitchView;

    @BindView(R.id.settings_location_switch)
    SwitchCompat locationSwitchView;

    @BindView(R.id.settings_map_container)
    ViewGroup mapContainer;

    /**
     * Map captured in onResume's callback. It stays null until that callback runs, which is what
     * lets later resumes skip the setup.
     */
    private GoogleMap map;

    /**
     * Last location drawn by updateMap. It is null until the view model delivers a non-empty
     * location, and until then map clicks send 0, 0 to the picker.
     */
    private Location location;

    public static SettingsFragment newInstance(Bundle bundle) {
        SettingsFragment fragment = new SettingsFragment();

        // Arguments are set only for a non-null bundle, so getArguments stays null otherwise.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views and the switch callbacks to the view the base class inflated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the view model to refresh on every resume, including after returning from the
        // picker or the location settings screen.
        viewModel.onRefresh();

        // Map setup runs once: after the callback stores the map, later resumes skip this block.
        // The fragment looked up here is the one initMap added.
        if (map == null) {
            SupportMapFragment mapFragment = getMapFragment();
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;

                    if (map != null) {
                        // Any click opens the picker, wherever it lands on the map.
                        map.setOnMapClickListener(SettingsFragment.this);

                        // ui settings
                        UiSettings uiSettings = map.getUiSettings();
                        uiSettings.setCompassEnabled(true);
                        uiSettings.setMapToolbarEnabled(true);
                        uiSettings.setMyLocationButtonEnabled(true);
                        uiSettings.setIndoorLevelPickerEnabled(true);
                        uiSettings.setZoomControlsEnabled(true);
                    }

                }
            });
        }
    }

    @Override
    protected void setUpViews() {

        // Without the permission, the lookup is skipped and the observers start at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
            locationProviderClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<android.location.Location>() {
                        @Override
                        public void onSuccess(android.location.Location location) {
                            // The location can be null when the device has none cached; it is
                            // passed on as is.
                            viewModel.setLastKnownLocation(location);
                        }
                    }).addOnCompleteListener(new OnCompleteListener<android.location.Location>() {
                @Override
                public void onComplete(@NonNull Task<android.location.Location> task) {
                    // Runs after either success or failure, so observers are always registered,
                    // and on success only after the view model has the location.
                    setUpObservers();
                }
            });
        } else {
            setUpObservers();
        }

        // The pin icon stays hidden until updateAddress receives a non-empty address.
        profilePlaceAddressIconView.setVisibility(View.INVISIBLE);

        // The map starts hidden until the auto-location observer or the switch shows it, but
        // initMap still adds the fragment so it is ready when shown.
        hideMap();
        initMap();

    }

    private void setUpObservers() {

        // Observers are tied to the fragment's lifecycle. LOADING shows the spinner, SUCCESS and
        // ERROR hide it, and ERROR shows a message only if one is present.
        viewModel.getUserResource().observe(this, new Observer<Resource<User>>() {
            @Override
            public void onChanged(@Nullable Resource<User> userResource) {
                if (userResource != null) {
                    switch (userResource.getStatus()) {
                        case LOADING:
                            showLoading();
                            break;
                        case SUCCESS:
                            hideLoading();
                            showUserProfile(userResource.getData());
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

        viewModel.isAutoLocationEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean autoLocationSelection) {
                if (autoLocationSelection != null) {
                    updateAutoLocationSelection(autoLocationSelection);
                    // The switch is synced first. Setting it fires onLocationSwitchClicked when
                    // the state actually changes, passing the same value back to the view model.
                    // Auto location on hides the map; off shows it.
                    if (autoLocationSelection) {
                        hideMap();
                    } else {
                        showMap();
                    }
                }
            }
        });

        viewModel.getUserLocation().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(@Nullable Location location) {
                if (location != null) {
                    // An empty location opens the dialog asking to turn on location services. A
                    // real one redraws the marker and camera and is stored in the location field.
                    if (location.isEmpty()) {
                        showEnableLocationConfirmation();
                    } else {
                        updateMap(location);
                    }
                }
            }
        });

        viewModel.getUserAddress().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String address) {
                updateAddress(address);
            }
        });

        // Only ERROR is handled. It shows the message and sets the switch to the Boolean carried
        // in the result, which fires onNotificationsSwitchClicked again if the state changes.
        viewModel.getPushSubscriptionSelected().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> result) {
                if (result != null) {
                    switch (result.getStatus()) {
                        case ERROR:
                            hideLoading();
                            if (result.getErrorMessage() != null) {
                                showError(result.getErrorMessage());
                            }
                            if (result.getData() != null) {
                                restoreNotificationsSubscriptionView(result.getData());
                            }
                            break;
                    }
                }
            }
        });

        // Fired with a saved location: shows the success message and fills the address from the
        // view model's lookup for that location.
        viewModel.getUpdatedUserLocation().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(@Nullable Location location) {
                if (location != null) {
                    showUpdateLocationSuccess();
                    updateAddress(viewModel.getAddressFromLocation(location));
                }
            }
        });
    }

    private void initMap() {
        // Reuses the fragment already registered under MAP_FRAGMENT_TAG if there is one, otherwise
        // creates one; either way it is placed into the container.
        SupportMapFragment mapFragment = getMapFragment();
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.settings_map_container, mapFragment, MAP_FRAGMENT_TAG);
        transaction.commit();
    }

    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
    }

    public void showUserProfile(User user) {

        String profileUrl = user.getProfileUrl();
        // profileUrl is dereferenced directly, and an empty string skips loading, leaving the
        // current image.
        if (!profileUrl.isEmpty()) {
            PicassoImageLoader imageLoader = new PicassoImageLoader(getContext());
            imageLoader.loadRoundedImage(getActivity(), profileUrl, profileImageView);
        }

        // show profile location
        String address = user.getAddress();
        // A null or empty address or name leaves what the views already show rather than clearing
        // them.
        if (address != null && !address.isEmpty()) {
            updateAddress(address);
        }

        // show profile name
        String profileName = user.getName();
        if (profileName != null && !profileName.isEmpty()) {
            profileNameView.setText(profileName);
        }

        // Credits that fail the validity check are shown as 0.0 instead of the stored amount;
        // blocked credits are handled the same way.
        if (user.hasValidCredits()) {
            creditsView.setText(user.getCredits());
        } else {
            creditsView.setText(0.0F);
        }

        if (user.hasValidBlockedCredits()) {
            blockedCreditsView.setText(user.getBlockedCredits());
        } else {
            blockedCreditsView.setText(0.0F);
        }

        // Setting the switch fires its checked-change callback when the state changes, sending
        // this stored value back to the view model.
        notificationsSwitchView.setChecked(user.isSubscribedToPushNotifications());
    }

    /**
     * Checked-change callback for notifications switch
     */
    @OnCheckedChanged(R.id.settings_notifications_switch)
    void onNotificationsSwitchClicked() {
        viewModel.onNotificationsSwitchChanged(notificationsSwitchView.isChecked());
    }

    /**
     * Checked-change callback for location switch
     */
    @OnCheckedChanged(R.id.settings_location_switch)
    void onLocationSwitchClicked() {

        // The view model gets the new state first. Turning the switch off shows the map at once,
        // while hiding it when turned on is left to the observer.
        viewModel.onAutoLocationSelectionChanged(locationSwitchView.isChecked());
        if (!locationSwitchView.isChecked()) {
            showMap();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

        Intent intent = new Intent(getActivity(), MapSelectionActivity.class);

        // Defaults to 0, 0 when no location has been drawn yet. The tapped position itself is
        // never sent.
        double latitude = 0;
        double longitude = 0;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        intent.putExtra(MapSelectionActivity.LATITUDE_KEY, latitude);
        intent.putExtra(MapSelectionActivity.LONGITUDE_KEY, longitude);
        startActivityForResult(intent, MAP_SELECTION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MAP_SELECTION_REQUEST_CODE) {
            // Reads the picker's coordinates: a long click at 48.2, 16.4 is passed to the view
            // model, and the camera moves there at zoom 15.
            Bundle extras = data.getExtras();
            double latitude = extras.getDouble(MapSelectionActivity.LATITUDE_KEY);
            double longitude = extras.getDouble(MapSelectionActivity.LONGITUDE_KEY);
            viewModel.onLocationSelected(latitude, longitude);

            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
            // Uses the map stored in onResume and moves only the camera; the marker is drawn by
            // updateMap.
            map.moveCamera(update);
        } else if (requestCode == ENABLED_LOCATION_REQUEST_CODE) {
            // The settings screen's result code is not inspected; the view model is notified
            // whatever the user did there.
            viewModel.onEnableLocationConfirmed();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * GONE removes the map container from the layout, not just from view.
     */
    public void hideMap() {
        mapContainer.setVisibility(View.GONE);
    }

    public void showMap() {
        mapContainer.setVisibility(View.VISIBLE);
    }

    public void updateMap(Location location) {
        // Stored before the fragment check, so map clicks send this location even if no map
        // fragment is found.
        this.location = location;

        SupportMapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            // The coordinates are copied into final locals so the callback draws this call's
            // location.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        // Clears the old marker so exactly one marker shows the current location.
                        googleMap.clear();
                        // marker
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(MapUtil.getMapMarkerIcon())
                        );

                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
                        googleMap.moveCamera(update);
                    }
                }
            });
        }
    }

    public void showUpdateLocationSuccess() {
        // The success text is shown through the same showError display used for errors.
        showError(getString(R.string.settings_save_location_success));
    }

    public void updateAutoLocationSelection(boolean autoLocationSelection) {
        locationSwitchView.setChecked(autoLocationSelection);
    }

    public void restoreNotificationsSubscriptionView(boolean subscribed) {
        notificationsSwitchView.setChecked(subscribed);
    }

    public void updateAddress(String address) {

        // Null becomes an empty string, so the text view is cleared and the icon hidden; any
        // non-empty address shows the icon.
        if (TextUtils.isEmpty(address)) {
            address = "";
        }

        profileAddressView.setText(address);

        if (TextUtils.isEmpty(address)) {
            profilePlaceAddressIconView.setVisibility(View.INVISIBLE);
        } else {
            profilePlaceAddressIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refresh() {

    }

    public void showEnableLocationConfirmation() {
        // The dialog cannot be cancelled, so the user must choose. Negative unchecks the location
        // switch, firing its callback; positive opens the system location settings for a result.
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Widget_AlertDialog)
                .setTitle(R.string.settings_location_confirmation_dialog_title)
                .setMessage(R.string.settings_location_confirmation_dialog_message)
                .setNegativeButton(R.string.settings_location_confirmation_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        locationSwitchView.setChecked(false);
                    }
                })
                .setPositiveButton(R.string.settings_location_confirmation_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, ENABLED_LOCATION_REQUEST_CODE);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

}
