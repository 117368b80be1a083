/*
 * Shows points of interest on a Google Maps MapView, optionally with a yellow route line, and
 * moves the camera to frame them. onCreate must run first: it forwards the view's lifecycle,
 * initializes the map and registers the marker and info-window click listeners, and every later
 * call uses mMap. bindPois stores the lists and calls refreshPois, which rebuilds all markers and
 * fills hashMap so both listeners can map a Marker back to its Poi. The host forwards onResume,
 * onPause and onDestroy to the MapView. animateToUserLocation reuses the camera update that
 * refreshPois computed for the device location.
 */
package com.brironex.beyourguide.ribeirasacra.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.PoiActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsMaps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMapManager implements MapManager {

    /**
     * Distance in metres, passed for both arguments of UtilsMaps.boundsWithCenterAndLatLngDistance
     * to build the box the camera frames around the user location.
     */
    public static final int MAP_DISTANCE_IN_METERS = 400;
    /**
     * Padding around camera bounds in dp, converted to pixels with UtilsAndroid.dpi2px before use.
     */
    public static final int MAP_PADDING_DPI = 60;

    MapView mMapView;
    GoogleMap mMap;
    /**
     * Kept across refreshes, so when a later refresh finds no location the previous update is
     * still used by animateToUserLocation and the fallback in refreshPois.
     */
    CameraUpdate cameraUpdateLocation;
    CameraUpdate cameraUpdateMarkers;
    Activity activity;
    OnMarkerClickCallback onMarkerClickCallback;
    List<GeoPoint> allGeoPoints;
    List<Poi> pois;
    /**
     * Marker-to-poi lookup for both click listeners; rebuilt on each refresh because mMap.clear()
     * removes the old markers.
     */
    HashMap<Marker, Poi> hashMap = new HashMap<Marker, Poi>();

    public GoogleMapManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(View view, Bundle savedInstanceState) {
        mMapView = (MapView) view.findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // MapView needs its host's lifecycle calls forwarded; it is resumed here at creation as
        // well as in onResume.
        mMapView.onResume();

        // Initializes the Maps library so BitmapDescriptorFactory and CameraUpdateFactory can be
        // used in refreshPois.
        MapsInitializer.initialize(activity);

        mMap = mMapView.getMap();
        mMap.moveCamera(UtilsMaps.INITIAL_POSITION);

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The current-location marker has no associated poi
                Poi poi = hashMap.get(marker);
                if (onMarkerClickCallback != null && poi != null) {
                    onMarkerClickCallback.onClick(poi.getId());
                }
                // Returning false keeps the default behaviour: the camera centers on the marker
                // and its info window opens.
                return false;
            }
        });
        mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void bindPois(List<Poi> pois, List<GeoPoint> allGeoPoints) {
        this.pois = pois;
        this.allGeoPoints = allGeoPoints;
        // Null filters show every poi.
        refreshPois(null);
    }

    @Override
    public void bindPois(List<Poi> pois, Map<MyApplication.Section, Boolean> mapFilters) {
        this.pois = pois;
        refreshPois(mapFilters);
    }

    @Override
    public void refreshPois(Map<MyApplication.Section, Boolean> mapFilters) {

        // clear() removes all markers and the polyline, so a refresh never stacks duplicates; the
        // camera is reset before animating to the new bounds.
        mMap.clear();
        mMap.moveCamera(UtilsMaps.INITIAL_POSITION);
        hashMap.clear();

        if (allGeoPoints != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(4);
            polylineOptions.color(Color.YELLOW);
            for (GeoPoint geoPoint : allGeoPoints) {
                // GeoPoint stores microdegrees: a latitude of 42500000 becomes 42.5.
                polylineOptions.add(new LatLng(geoPoint.getLatitudeE6() / 1E6, geoPoint.getLongitudeE6() / 1E6));
            }
            mMap.addPolyline(polylineOptions);
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Counted because building bounds from an empty builder throws IllegalStateException.
        int poisAdded = 0;
        for (Poi poi : pois) {
            if (isPoiNotFiltered(poi, mapFilters)) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                        .title(poi.getName())
                        .icon(BitmapDescriptorFactory.fromResource(poi.getType().getResId())));
                hashMap.put(marker, poi);

                builder.include(marker.getPosition());

                poisAdded++;
            }
        }

        // With no known location, no current-position marker is drawn and cameraUpdateLocation
        // keeps its earlier value.
        Location location = ((MyApplication) activity.getApplication()).getSession().getLocationManager().getBestLocation();
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            //Add marker location
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_indicator_current_position)));


            LatLngBounds bounds = UtilsMaps.boundsWithCenterAndLatLngDistance(latLng, MAP_DISTANCE_IN_METERS, MAP_DISTANCE_IN_METERS);
            cameraUpdateLocation = CameraUpdateFactory.newLatLngBounds(bounds, UtilsAndroid.dpi2px(activity, MAP_PADDING_DPI));
        }

        // Fitting all visible markers takes priority; with none, the camera goes to the user
        // location if one was ever computed, otherwise it stays at INITIAL_POSITION.
        if (poisAdded > 0) {
            LatLngBounds bounds = builder.build();
            cameraUpdateMarkers = CameraUpdateFactory.newLatLngBounds(bounds, UtilsAndroid.dpi2px(activity, MAP_PADDING_DPI));

            mMap.animateCamera(cameraUpdateMarkers);
        } else if (cameraUpdateLocation != null) {
            mMap.animateCamera(cameraUpdateLocation);
        }
    }

    private static boolean isPoiNotFiltered(Poi poi, Map<MyApplication.Section, Boolean> mapFilters) {
        // A poi is shown when there are no filters, when its type has no entry, or when its entry
        // is true; for example, filters {X: false} hide only pois of type X.
        return mapFilters == null || !mapFilters.containsKey(poi.getType()) || mapFilters.get(poi.getType());
    }

    @Override
    public void bindRoute(LatLng latLng, int resId) {

    }

    @Override
    public void animateToUserLocation() {
        if (cameraUpdateLocation != null) {
            mMap.animateCamera(cameraUpdateLocation);
        }
    }

    @Override
    public void setOnMarkerClickCallback(OnMarkerClickCallback onMarkerClickCallback) {
        this.onMarkerClickCallback = onMarkerClickCallback;
    }

    GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            Poi poi = hashMap.get(marker);
            Intent intent = new Intent(activity, PoiActivity.class);
            intent.putExtra(PoiActivity.INTENT_EXTRA_POI, poi);
            activity.startActivity(intent);
        }
    };
}
