/*
 * Shows one location on a full-screen map with its place name and address in the toolbar. Callers
 * build the start intent with createIntent; onCreate reads the location back from it and adds the
 * map fragment, whose ready callback drops a marker there and centres the camera, while setUpViews
 * fills the toolbar from the same extras.
 */
package com.dravora.app.modules.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;
import com.dravora.app.common.utils.MapUtil;
import com.dravora.app.model.Location;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The venue on a full-screen map, with its name and address in the toolbar.
 */
public class FullScreenMapActivity extends BaseActivity<BaseViewModel> {

    /**
     * Only createIntent writes these extras, so it is the way to pass what onCreate and setUpViews
     * read.
     */
    private static final String LOCATION_KEY = "location";
    private static final String PLACE_NAME_KEY = "place_name";
    private static final String PLACE_ADDRESS_KEY = "place_address";

    public static Intent createIntent(Context context, Location location, String placeName, String placeAddress) {
        Intent intent = new Intent(context, FullScreenMapActivity.class);
        // Location is Serializable, so it travels as a serializable extra and is cast back in
        // onCreate.
        intent.putExtra(LOCATION_KEY, location);
        intent.putExtra(PLACE_NAME_KEY, placeName);
        intent.putExtra(PLACE_ADDRESS_KEY, placeAddress);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screen_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the map fragment itself.
        if (savedInstanceState == null) {
            // The intent must carry a location, because the ready callback uses it without a null
            // check.
            final Location location = (Location) getIntent().getSerializableExtra(LOCATION_KEY);
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    LatLng venue = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.addMarker(new MarkerOptions()
                            .position(venue)
                            .icon(MapUtil.getMapMarkerIcon()));
                    // Moved without animation, so the map opens already centred on the marker at
                    // zoom level 15.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(venue, 15));
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.full_screen_map_container, mapFragment)
                    .commit();
        }
    }

    @Override
    protected void setUpViews() {
        Toolbar toolbar = findViewById(R.id.full_screen_map_toolbar);
        // After setSupportActionBar the toolbar is the action bar, so setTitle and
        // getSupportActionBar below act on it and the latter is not null.
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra(PLACE_NAME_KEY));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra(PLACE_ADDRESS_KEY));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }
}
