/*
 * Lets the user pick a point on a map and hands its coordinates back to the caller when they press
 * back. onCreate reads the starting latitude and longitude from the launching intent and adds a
 * map fragment. That fragment's ready callback centres the camera, drops a marker and registers
 * the activity for long clicks. Each long click overwrites the shared latitude and longitude
 * fields and redraws the single marker, and onBackPressed packs those same fields into the result
 * intent. Until the first long click, the fields hold the starting point.
 */
package com.dravora.app.modules.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;
import com.dravora.app.common.utils.MapUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapSelectionActivity extends BaseActivity<BaseViewModel> implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    /**
     * Tag under which onCreate adds the map fragment and getMapFragment looks it up. Both must use
     * the same string, or long clicks find no fragment and the marker stays put.
     */
    private static final String MAP_FRAGMENT_TAG = "MapSelectionFragmentTag";
    /**
     * Result code passed to setResult on back; the caller in SettingsFragment reads the extras
     * without checking it.
     */
    private static final int OK_RESULT_CODE = 0;
    /**
     * Extra keys used both by the launching intent and by the result intent, so the caller reads
     * back the same pair it sent.
     */
    public static final String LATITUDE_KEY = "map_selection_latitude_key";
    public static final String LONGITUDE_KEY = "map_selection_longitude_key";

    @BindView(R.id.map_selection_toolbar)
    Toolbar toolbar;

    /**
     * Currently selected point. It starts as the caller's coordinates and is replaced on each long
     * click; the marker callbacks and onBackPressed read it.
     */
    private double latitude;
    private double longitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_selection;
    }

    @Override
    protected void setUpViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setUpActionBar();

        // The fragment manager restores the previously added fragment on recreation, so the extras
        // are read and the fragment is added only on first creation. On recreation the selected
        // point comes from the saved state and this activity registers again with the restored map.
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            latitude = extras.getDouble(LATITUDE_KEY);
            longitude = extras.getDouble(LONGITUDE_KEY);

            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            // Registers this activity's onMapReady, which runs once the map is available, after
            // latitude and longitude have been set above.
            mapFragment.getMapAsync(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.map, mapFragment, MAP_FRAGMENT_TAG);
            transaction.commit();

        } else {
            latitude = savedInstanceState.getDouble(LATITUDE_KEY);
            longitude = savedInstanceState.getDouble(LONGITUDE_KEY);
            getMapFragment().getMapAsync(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(LATITUDE_KEY, latitude);
        outState.putDouble(LONGITUDE_KEY, longitude);
    }

    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        setTitle(R.string.settings_select_location);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Uses the standard back arrow as the toolbar's navigation icon after the action bar is
        // set up.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    /**
     * A long click selects a new point: pressing at 48.2, 16.4 makes those the values returned on
     * back, even if the marker cannot be redrawn.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;

        SupportMapFragment mapFragment = getMapFragment();
        // The fragment is null only if nothing carries MAP_FRAGMENT_TAG; the coordinates still
        // change, but no marker is drawn.
        if (mapFragment != null) {
            changeMarker(mapFragment);
        }
    }

    /**
     * Requests the map again instead of keeping a reference. The callback reads the fields when it
     * runs, so it draws whichever point was selected last.
     */
    private void changeMarker(SupportMapFragment mapFragment) {
        // marker
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    // Removes the previous marker, and anything else on the map, so only one
                    // selection marker is visible.
                    googleMap.clear();
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(MapUtil.getMapMarkerIcon())
                    );
                }
            }
        });
    }

    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity; with no long click,
        // the original coordinates go back unchanged.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(LATITUDE_KEY, latitude);
        resultIntent.putExtra(LONGITUDE_KEY, longitude);
        setResult(OK_RESULT_CODE, resultIntent);

        super.onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapLongClickListener(this);
        // Centres on the starting point at zoom 15, the same zoom the settings screen's map uses.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
        googleMap.moveCamera(update);

        // Initial marker added without clear(); the first long click clears it away.
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(MapUtil.getMapMarkerIcon())
        );

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setIndoorLevelPickerEnabled(true);
        uiSettings.setZoomControlsEnabled(true);

    }
}
