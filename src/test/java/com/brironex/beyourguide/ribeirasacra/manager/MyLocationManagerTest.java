/*
 * Exercises the location manager held by the application's session, feeding it simulated fixes
 * under Robolectric. Each test starts after @Before has granted permission and started a request.
 * fix() injects one location through the shadow LocationManager, and best() and row() turn the
 * kept fix and a search-list row into plain strings to compare.
 */
package com.brironex.beyourguide.ribeirasacra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class MyLocationManagerTest {

	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	MyLocationManager manager = app.getSession().getLocationManager();

	@Before
	public void tryToGetALocation() {
		// Granted first, because the request right after it must return true for every test to
		// start.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		assertTrue(manager.tryToGetALocation(0, 0));
	}

	@Test
	public void keepsFirstFixThenOnlyAMoreAccurateOne() {
		fix(LocationManager.GPS_PROVIDER, 42.37, -7.60, 30);
		assertEquals("gps 30.0 GPS", best());
		// Worked case: the first fix (GPS, 30 m) is kept. A network fix at 50 m is less accurate
		// and leaves it in place. One at 12 m beats 30 m and replaces it, so provider, accuracy
		// and method change together.
		fix(LocationManager.NETWORK_PROVIDER, 42.5, -7.5, 50);
		assertEquals("gps 30.0 GPS", best());
		fix(LocationManager.NETWORK_PROVIDER, 42.5, -7.5, 12);
		assertEquals("network 12.0 NETWORK", best());
	}

	@Test
	public void askingAgainWhileTryingStillTries() {
		// A second request while the one from @Before is still active must also report true, not a
		// refusal.
		assertTrue(manager.tryToGetALocation(0, 0));
	}

	@Test
	public void fixChangesSearchDistances() throws Exception {
		Intent intent = new Intent(app, SearchPoisActivity.class).putExtra(SearchPoisActivity.INTENT_SECTION, MyApplication.Section.MUSEUMS.getTypeId());
		final ListView list = Robolectric.buildActivity(SearchPoisActivity.class, intent).setup().get().findViewById(R.id.list);
		// The list fills in the background, so this polls until the adapter holds the four
		// museums.
		Wait.until("the museums", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("Castle Tower Museum / ", row(list, 0));

		// At Santa Cristina Monastery, 15.5 km from Castle Tower Museum
		fix(LocationManager.GPS_PROVIDER, 42.3772, -7.6053, 10);
		// The 15.5 km distance shows as 15 km, not 16.
		assertEquals("Castle Tower Museum / 15 km", row(list, 0));
		assertEquals("Santa Cristina Monastery / 0 km", row(list, 3));
	}

	String best() {
		Location best = manager.getBestLocation();
		return best.getProvider() + " " + best.getAccuracy() + " " + manager.getBestLocationMethod();
	}

	void fix(String provider, double latitude, double longitude, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Runs the main looper so the callback for the simulated fix has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText() + " / " + ((TextView) row.findViewById(R.id.distance)).getText();
	}

}
