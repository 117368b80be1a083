/*
 * Abstraction over a map display, implemented by GoogleMapManager and OfflineMapManager. The host
 * calls onCreate first and then forwards its lifecycle. bindPois stores pois and draws them,
 * refreshPois redraws them with new filters, and marker touches reach the OnMarkerClickCallback.
 */
package com.brironex.beyourguide.ribeirasacra.map;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Poi;

import java.util.List;
import java.util.Map;

public interface MapManager {

    public void onCreate(View view, Bundle savedInstanceState);

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void bindPois(List<Poi> pois, List<GeoPoint> allGeoPoints);

    public void bindPois(List<Poi> pois, Map<MyApplication.Section, Boolean> mapFilters);

    public void refreshPois(Map<MyApplication.Section, Boolean> mapFilters);

    public void bindRoute(LatLng source, int resId);

    public void animateToUserLocation();

    public void setOnMarkerClickCallback(OnMarkerClickCallback onMarkerClickCallback);
}
