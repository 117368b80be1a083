/*
 * Tests the map tab in both modes: online with GoogleMap markers from the server, offline with
 * MapWidget pins from POIs stored locally. In each mode it checks the section filters and that
 * choosing a POI opens it. openMap() sets the controller and activity fields that filterOut() and
 * startedPoi() use, so it must run first in each test. filterOut() turns off one section in the
 * filters dialog. startedPoi() skips banner intents to reach the intent that opened a POI.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class MyMapFragmentTest {

	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** Starts the app, gives it a location fix, opens the Map section and returns its view. */
	View openMap() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Wait.until("the sections", () -> activity.getSupportActionBar().getTabCount() == 3);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.45);
		fix.setLongitude(-7.6);
		// The fix is simulated before the map opens, so the user marker and the location button
		// have a position.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// Switching tabs replaces the fragment later, so the test waits until the map fragment is
		// in the content view.
		Wait.until("the map", () -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MyMapFragment);
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
	}

	/** Turns one section off in the filters dialog and presses OK. */
	void filterOut(int toggleId) {
		shadowOf(activity).clickMenuItem(R.id.action_filters);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Turning off the section only takes effect when OK is pressed; idling the looper lets the
		// map redraw.
		dialog.findViewById(toggleId).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The POI of the first started activity that is not a banner. */
	Poi startedPoi() {
		Intent intent;
		// Banner intents carry "intent_url" and are discarded; the first one without it carries
		// the POI.
		while ((intent = shadowOf(activity).getNextStartedActivity()).hasExtra("intent_url")) {
			// a banner
		}
		return intent.getParcelableExtra("intent_interest_point");
	}

	@Test
	public void onlineMapShowsFiltersAndOpensPois() throws Exception {
		GoogleMap map = ((MapView) openMap().findViewById(R.id.mapView)).getMap();
		// The first fetch is kept so the test can see what pausing and resuming do to it.
		MyMapFragment.GetPois first = ((MyMapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).task;
		controller.pause().resume();
		// Resuming starts a new fetch, and the earlier one must be cancelled rather than also
		// placing markers.
		assertTrue(first.isCancelled()); // the fetch of the first resume, still running
		// 24 POIs and the user
		Wait.until("the markers", () -> map.getMarkers().size() == 25);
		assertEquals(42.309, map.getCamera().getBounds().southwest.latitude, 1e-9);
		int mapBanners = 0;
		// Drains every started intent; exactly one map banner means it opened once across both
		// resumes.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			mapBanners += i.getStringExtra("intent_url").endsWith("banner_map.png") ? 1 : 0;
		}
		assertEquals(1, mapBanners);

		shadowOf(activity).clickMenuItem(R.id.action_location);
		LatLngBounds b = map.getCamera().getBounds();
		// After the location action the camera is centred on the fix, so the midpoint of the
		// bounds equals 42.45.
		assertEquals(42.45, (b.southwest.latitude + b.northeast.latitude) / 2, 1e-9);

		filterOut(R.id.restaurants);
		// Turning off restaurants removes 4 of the 25 markers.
		assertEquals(21, map.getMarkers().size());
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			titles.add(m.getTitle());
		}
		assertFalse(titles.contains("Grandma's Kitchen"));
		// titles was filled in getMarkers() order, so an index into titles picks the same marker.
		map.clickInfoWindow(map.getMarkers().get(titles.indexOf("Santa Cristina Monastery")));
		assertEquals(1, startedPoi().getId());
	}

	@Test
	public void offlineMapShowsFiltersAndOpensPois() throws Exception {
		// Offline mode is set before the app starts, so the map tab uses MapWidget and the three
		// POIs saved below.
		app.getSession().getPreferencesManager().saveOfflineMode(true);
		String[] names = { "Abbey", "Museum", "Shop" };
		for (int i = 0; i < 3; i++) {
			Poi poi = new Poi();
			poi.setId(i + 1);
			poi.setName(names[i]);
			// Abbey and Museum get type 1, Shop type 6, at latitudes 42.4, 42.5 and 42.6.
			poi.setTypeId(i < 2 ? 1 : 6);
			poi.setLatitude(42.4 + i / 10.0);
			poi.setLongitude(-7.6);
			app.getSession().getDataManager().savePoi(poi);
		}
		ViewGroup frame = (ViewGroup) openMap().findViewById(R.id.mapFrameLayout);
		MapWidget map = (MapWidget) frame.getChildAt(0);
		// The pins are placed after the map opens; the wait needs one layer holding all three.
		Wait.until("the pins", () -> map.getLayers().size() == 1 && map.getLayers().get(0).getMapObjects().size() == 3);

		filterOut(R.id.museums);
		List<MapObject> pins = map.getLayers().get(0).getMapObjects();
		// Turning off museums removes both type-1 POIs and leaves only Shop.
		assertEquals(1, pins.size());
		// Converts the pin's map position to a view position by scaling it and subtracting the
		// scroll; the y value is taken 5 pixels higher.
		float x = pins.get(0).getX() * map.getScale() - map.getScrollX();
		float y = pins.get(0).getY() * map.getScale() - map.getScrollY() - 5;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The tapped pin's popup is the newest child of the frame, and a tap at (1, 1) inside it
		// opens the POI.
		View popup = frame.getChildAt(frame.getChildCount() - 1);
		popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("Shop", startedPoi().getName());
	}

}
