/*
 * Checks the map manager on a map view inflated from widget_mapview: markers for points of
 * interest, section filters, camera placement and the route line. Each test binds or refreshes,
 * then reads markers, camera and polylines straight from the manager's mMap. The filter test also
 * feeds a GPS fix through the session's location manager, and that fix adds a user marker to later
 * refreshes.
 */
package com.brironex.beyourguide.ribeirasacra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication.Section;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.util.UtilsMaps;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.maps.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class GoogleMapManagerTest {

	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	GoogleMapManager manager = new GoogleMapManager(activity);
	/**
	 * Type 1 at 42.4, -7.6 and type 6 at 42.5, -7.5, so a camera fitting both has these as its
	 * corners.
	 */
	List<Poi> pois = Arrays.asList(poi(1, 42.4, -7.6), poi(6, 42.5, -7.5));

	static Poi poi(int typeId, double lat, double lng) {
		Poi poi = new Poi();
		poi.setTypeId(typeId);
		poi.setLatitude(lat);
		poi.setLongitude(lng);
		return poi;
	}

	@Before
	public void create() {
		manager.onCreate(LayoutInflater.from(activity).inflate(R.layout.widget_mapview, null), null);
	}

	/** Redraws with the filters; returns the number of markers. */
	int shown(Map<Section, Boolean> filters) {
		manager.refreshPois(filters);
		return manager.mMap.getMarkers().size();
	}

	@Test
	public void filterRuleAndCameraChoice() {
		Map<Section, Boolean> filters = new HashMap<Section, Boolean>();
		// An empty filter map shows both points, so a section with no entry counts as on.
		manager.bindPois(pois, filters);
		assertEquals(2, manager.mMap.getMarkers().size());
		filters.put(Section.MUSEUMS, false);
		// Turning MUSEUMS off leaves only the point at 42.5, so MUSEUMS hides the type 1 point.
		assertEquals(1, shown(filters));
		assertEquals(42.5, manager.mMap.getMarkers().get(0).getPosition().latitude, 0);
		filters.put(Section.MUSEUMS, true);
		filters.put(Section.SHOPPING, false);
		assertEquals(1, shown(filters));
		// A null map shows everything, and the camera then fits the two points.
		assertEquals(2, shown(null));
		LatLngBounds camera = manager.mMap.getCamera().getBounds();
		assertEquals(42.4, camera.southwest.latitude, 0);
		assertEquals(-7.5, camera.northeast.longitude, 0);

		filters.put(Section.MUSEUMS, false);
		assertEquals(0, shown(filters));
		// With no marker left, the camera must be the INITIAL_POSITION object itself, because
		// assertSame checks identity.
		assertSame(UtilsMaps.INITIAL_POSITION, manager.mMap.getCamera());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		((MyApplication) activity.getApplication()).getSession().getLocationManager().tryToGetALocation(0, 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.45);
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// Both sections are still off, so the one marker is the user's fix and the camera centres
		// on it. Only the midpoint is checked, so any zoom level passes.
		assertEquals(1, shown(filters));
		camera = manager.mMap.getCamera().getBounds();
		assertEquals(42.45, (camera.southwest.latitude + camera.northeast.latitude) / 2, 1e-9);
		// Two points plus the user's fix make three, and the bounds again start at 42.4.
		assertEquals(3, shown(null));
		assertEquals(42.4, manager.mMap.getCamera().getBounds().southwest.latitude, 0);
	}

	@Test
	public void bindPoisWithGeoPointsDrawsTheRoute() {
		// GeoPoint counts in microdegrees, so 42400000 is 42.4. The route therefore runs through
		// the two point positions, in order.
		manager.bindPois(pois, Arrays.asList(new GeoPoint(42400000, -7600000), new GeoPoint(42500000, -7500000)));
		assertEquals(2, manager.mMap.getMarkers().size());
		List<LatLng> line = manager.mMap.getPolylines().get(0).getPoints();
		assertEquals(2, line.size());
		assertEquals(42.5, line.get(1).latitude, 1e-9);
		assertEquals(-7.6, line.get(0).longitude, 1e-9);
	}

}
