/*
 * Shows points of interest on an offline MapWidget and opens a text popup when a pin is touched.
 * onCreate builds the widget inside mapFrameLayout, registers the touch, scroll and zoom listeners
 * and configures GPS and zoom; it must run before bindPois. refreshPois rebuilds a single layer of
 * pins whose object ids are positions in pois, and it stores each pin's map coordinates in
 * poiMaps. A touch reads the id back, converts the stored coordinates to screen coordinates and
 * shows the popup above the pin. It also remembers the poi in lastPoiTouched, so a tap on the
 * popup opens PoiActivity for it. Scroll events move the popup with the map, and zooming hides it.
 */
package com.brironex.beyourguide.ribeirasacra.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;
import com.ls.demo.popup.TextPopup;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.GPSConfig;
import com.ls.widgets.map.config.MapGraphicsConfig;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.PoiActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Poi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineMapManager implements MapManager {

    MapWidget mMap;
    Activity activity;
    ViewGroup layout;
    private TextPopup mapObjectInfoPopup;
    /**
     * Indexed like pois, with one entry per poi, including empty entries for filtered ones.
     */
    List<PoiMap> poiMaps;
    /**
     * Set by the map touch listener and read later by the popup's touch listener.
     */
    Poi lastPoiTouched;
    private List<Poi> pois;
    /**
     * Intrinsic height in pixels of the last pin drawable added in refreshPois; used for every
     * popup offset.
     */
    int pinHeight;

    OnMarkerClickCallback onMarkerClickCallback;

    public OfflineMapManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(View view, Bundle savedInstanceState) {
        mMap = new MapWidget(activity, "ribeira", 10);
        layout = (ViewGroup) view.findViewById(R.id.mapFrameLayout);
        layout.addView(mMap);

        mMap.setOnMapTouchListener(new OnMapTouchListener() {
            @Override
            public void onTouch(MapWidget map, MapTouchedEvent event) {
                List<ObjectTouchEvent> events = event.getTouchedObjectEvents();
                if (events != null && events.size() > 0) {
                    // The object id is the poi's position in pois, assigned in refreshPois, so it
                    // indexes both pois and poiMaps.
                    lastPoiTouched = pois.get((Integer)events.get(0).getObjectId());
                    int poiPos = (Integer) events.get(0).getObjectId();
                    float density = activity.getResources().getDisplayMetrics().density;
                    // The popup is lifted by the pin height divided by screen density; for
                    // example, a 96 px pin at density 2.0 gives 48.
                    int imgHeight = (int) (pinHeight/density);
                    int xCoord = xToScreenCoords(poiMaps.get(poiPos).getX());
                    // Pins are pivoted at bottom center, so subtracting the height moves the popup
                    // from the pin's foot toward its top.
                    int yCoord = yToScreenCoords(poiMaps.get(poiPos).getY()) - imgHeight;
                    showLocationsPopup(xCoord, yCoord, pois.get(poiPos).getName());
                    if (onMarkerClickCallback != null) {
                        onMarkerClickCallback.onClick(lastPoiTouched.getId());
                    }
                }
            }
        });

        mMap.setOnMapScrolledListener(new OnMapScrollListener() {
            @Override
            public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
                handleOnMapScroll(v, event);
            }
        });

        mMap.addMapEventsListener(new MapEventsListener() {
            @Override
            public void onPreZoomIn() {
                // The popup's position is fixed in screen space and would no longer match the pin
                // after a zoom, so it is hidden instead.
                if (mapObjectInfoPopup != null) mapObjectInfoPopup.hide();
            }

            @Override
            public void onPreZoomOut() {
                if (mapObjectInfoPopup != null) mapObjectInfoPopup.hide();
            }

            @Override
            public void onPostZoomOut() {
            }

            @Override
            public void onPostZoomIn() {
            }
        });

        // Initialize map
        OfflineMapConfig config = mMap.getConfig();
        config.setZoomBtnsVisible(true);
        config.setPinchZoomEnabled(true);
        config.setMapCenteringEnabled(false);
        GPSConfig gpsConfig = config.getGpsConfig();
        // GPS runs in active mode, and the accuracy area around the position is drawn in blue.
        gpsConfig.setPassiveMode(false);
        gpsConfig.setGPSUpdateInterval(500, 5);
        MapGraphicsConfig mapGraphConfig = config.getGraphicsConfig();
        mapGraphConfig.setAccuracyAreaColor(0x550000FF);
        mapGraphConfig.setAccuracyAreaBorderColor(Color.BLUE);

        mMap.centerMap();

        // Initialize popup for info
        mapObjectInfoPopup = new TextPopup(activity, layout);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void bindPois(List<Poi> pois, List<GeoPoint> allGeoPoints) {
        this.pois = pois;
        refreshPois(null);
    }

    @Override
    public void bindPois(List<Poi> pois, Map<MyApplication.Section, Boolean> mapFilters) {
        this.pois = pois;
        refreshPois(mapFilters);
    }

    private static boolean isPoiNotFiltered(Poi poi, Map<MyApplication.Section, Boolean> mapFilters) {
        return mapFilters == null || !mapFilters.containsKey(poi.getType()) || mapFilters.get(poi.getType());
    }

    @Override
    public void refreshPois(Map<MyApplication.Section, Boolean> mapFilters) {
        // Removing all layers discards every earlier pin, so refreshing with new filters never
        // leaves stale pins.
        mMap.removeAllLayers();
        Layer layer = mMap.createLayer(1);

        // Object ids are positions in pois; filtered pois keep an empty placeholder in poiMaps
        int poiPos = 0;
        poiMaps = new ArrayList<PoiMap>();
        for (Poi poi : pois) {
            if (isPoiNotFiltered(poi, mapFilters)) {
                Drawable d = activity.getResources().getDrawable(poi.getType().getResId());
                pinHeight = d.getIntrinsicHeight();
                // Placed at (0, 0) first; moveTo below sets its real position from latitude and
                // longitude.
                MapObject mo = new MapObject(poiPos, d, new Point(0, 0), PivotFactory.createPivotPoint(d, PivotFactory.PivotPosition.PIVOT_BOTTOM_CENTER), true, false);
                layer.addMapObject(mo);
                Location location = new Location("");
                location.setLatitude(poi.getLatitude());
                location.setLongitude(poi.getLongitude());
                mo.moveTo(location);
                PoiMap poiMap = new PoiMap();
                poiMap.setX(mo.getX());
                // Map coordinates are copied after moveTo so the touch handler can convert them to
                // screen coordinates without the MapObject.
                poiMap.setY(mo.getY());
                poiMaps.add(poiMap);
            } else {
                // The placeholder keeps poiMaps aligned with pois: with pois [A, B, C] and B
                // filtered, C keeps id 2 and poiMaps.get(2) is C's entry.
                poiMaps.add(new PoiMap());
            }
            poiPos++;
        }
    }



    /**
     * Carries the pin's map x and y; the inherited Poi fields are not set here.
     */
    class PoiMap extends Poi {
        int x, y;
        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    @Override
    public void bindRoute(LatLng source, int resId) {

    }

    @Override
    public void animateToUserLocation() {

    }

    @Override
    public void setOnMarkerClickCallback(OnMarkerClickCallback onMarkerClickCallback) {
        this.onMarkerClickCallback = onMarkerClickCallback;
    }

    /**
     * Show the info popup with custom text on the corresponding screen location.
     * @param mapX - The screen x coordinate.
     * @param mapY - The screen y coordinate.
     * @param text - The text to show.
     */
    private void showLocationsPopup(int mapX, int mapY, String text) {
        // Hides a popup that is still showing before it is reconfigured for the new pin.
        if (mapObjectInfoPopup != null) mapObjectInfoPopup.hide();
        mapObjectInfoPopup.setIcon((BitmapDrawable) activity.getResources().getDrawable(R.drawable.map_popup_arrow));
        mapObjectInfoPopup.setText(text);
        // Reassigned on each show so a tap opens the poi touched last; returning false leaves the
        // event unconsumed.
        mapObjectInfoPopup.setOnClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, so one tap opens PoiActivity once rather than on every
                // touch event of the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        mapObjectInfoPopup != null) {
                    Intent intent = new Intent(activity, PoiActivity.class);
                    intent.putExtra(PoiActivity.INTENT_EXTRA_POI, lastPoiTouched);
                    activity.startActivity(intent);
                    mapObjectInfoPopup.hide();
                }
                return false;
            }
        });

        mapObjectInfoPopup.show(layout, mapX, mapY);
    }

    /**
     * Translate map x coordinate to application screen coordinate.
     * Taking into account that the map might be scrolled (getScrollX/Y)
     * and the zoom level (getScale)
     * @param coordinate - the map coordinate
     * @return - the app coordinate
     */
    private int xToScreenCoords(int coordinate) {
        // For example, map x 100 at scale 2.0 with scrollX 50 gives screen x 150.
        return (int)(coordinate * mMap.getScale() - mMap.getScrollX());
    }

    /**
     * Translate map y coordinate to application screen coordinate.
     * Taking into account that the map might be scrolled (getScrollX/Y)
     * and the zoom level (getScale)
     * @param coordinate - the map coordinate
     * @return - the app coordinate
     */
    private int yToScreenCoords(int coordinate) {
        return (int)(coordinate * mMap.getScale() - mMap.getScrollY() );
    }

    /**
     *  Handle map scroll - update popup position according to the scroll coordinates.
     * @param v - Map
     * @param event - The scroll event
     */
    private void handleOnMapScroll(final MapWidget v, final MapScrolledEvent event) {
        int dx = event.getDX();
        int dy = event.getDY();

        // The popup is moved by the scroll deltas so it stays attached to its pin while the map
        // pans; a hidden popup is left alone.
        if (mapObjectInfoPopup.isVisible()) {
            mapObjectInfoPopup.moveBy(dx, dy);
        }
    }
}
