/*
 * Covers the POI search screen: opening it for a section, an endless list that loads page by page,
 * filtering by subtype, ordering, text search and clearing it, and how paging ends. The adapter
 * marks "more to load" with a null last item, and asking for that row's view starts the next page.
 * rows() uses this to pull every page, then reads the names, so each assertion checks a whole list
 * in order. POI types are downloaded only when the screen first opens for a language, and a
 * non-null task shows that a download ran.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;
import standin.server.StandInServer;

@RunWith(HostRunner.class)
public class SearchPoisActivityTest {

	final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/**
	 * The section's type id goes in INTENT_SECTION, which picks the POI types the list shows.
	 */
	SearchPoisActivity open(int typeId) {
		Intent intent = new Intent(app, SearchPoisActivity.class).putExtra(SearchPoisActivity.INTENT_SECTION, typeId);
		return Robolectric.buildActivity(SearchPoisActivity.class, intent).setup().get();
	}

	/** Scrolls to the end of the list (asking for the pending row until it goes) and returns the row names. */
	static List<String> rows(SearchPoisActivity a) throws Exception {
		// Polled until the list ends: each pass that finds the null pending row requests its view,
		// which triggers the next page, and returns false until a page arrives with no pending row
		// after it.
		Wait.until("end of list", () -> {
			ListAdapter ad = a.listView.getAdapter();
			int n = ad.getCount();
			if (n > 0 && ad.getItem(n - 1) == null) {
				ad.getView(n - 1, null, a.listView);
				return false;
			}
			return true;
		});
		List<String> names = new ArrayList<String>();
		// Rows are built afresh with a null convertView, so the names come from the adapter's
		// current data.
		for (int i = 0; i < a.listView.getAdapter().getCount(); i++) {
			names.add(text(a.listView.getAdapter().getView(i, null, a.listView), R.id.name));
		}
		return names;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchWithFilterOrderAndText() throws Exception {
		// Location lookup is started before the fix is simulated, so the app has a position to
		// measure distances from.
		app.getSession().getLocationManager().tryToGetALocation(0, 0);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(42.52);
		here.setLongitude(-7.51);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		SearchPoisActivity a = open(MyApplication.Section.ACCOMMODATION.getTypeId());
		// On a fresh app the first open downloads the types; listView exists only after that
		// finishes.
		assertNotNull(a.task); // types downloaded at first open
		Wait.until("types", () -> a.listView != null);
		assertEquals(asList("Canyon Edge Hotel", "Chestnut Campsite", "Hotel River View", "Stone House of Ferreira"), rows(a));
		View row = a.listView.getAdapter().getView(0, null, a.listView);
		assertEquals("Hotels", text(row, R.id.subtype));
		// The distance is computed from the simulated fix at 42.52, -7.51.
		assertEquals("14 km", text(row, R.id.distance));
		assertEquals(2, ((ImageView) row.findViewById(R.id.star1)).getDrawable().getLevel());
		ImageView logo = (ImageView) row.findViewById(R.id.image);
		// Logos load in the background, so the test waits until the image holds a bitmap.
		Wait.until("logo", () -> ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);

		a.findViewById(R.id.filtersBar).performClick();
		assertEquals(View.VISIBLE, a.filtersView.getVisibility());
		ListView options = (ListView) a.filtersView.findViewById(R.id.list);
		// Each filter choice reloads the list from its first page, which rows() then pages through
		// again.
		shadowOf(options).performItemClick(1); // Hotels
		assertEquals(asList("Canyon Edge Hotel", "Hotel River View"), rows(a));
		a.filtersView.findViewById(R.id.orderButton).performClick();
		// The order button reuses the same options list, so index 3 now picks an order instead of
		// a subtype.
		shadowOf(options).performItemClick(3); // zone
		assertEquals(asList("Hotel River View", "Canyon Edge Hotel"), rows(a));
		// Submitting "canyon" in lower case still finds "Canyon Edge Hotel", so the text match
		// ignores case.
		a.mSearchView.setQuery("canyon", true);
		assertEquals(asList("Canyon Edge Hotel"), rows(a));
		a.mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick(); // the field's clear button
		// Clearing the field drops the text but keeps the subtype filter and the order.
		assertEquals(asList("Hotel River View", "Canyon Edge Hotel"), rows(a));

		// Types are already downloaded within this app run, so the second open starts no task.
		assertNull(open(MyApplication.Section.MUSEUMS.getTypeId()).task); // not at the second
	}

	@Test
	public void pagingStopsAfterShortPageOrError() throws Exception {
		// Recording the current language as the one the types were loaded for skips the type
		// download, so the list exists right away.
		app.getSession().getPreferencesManager().savePoiTypesLang(UtilsAndroid.getLang());
		SearchPoisActivity a = open(MyApplication.Section.ALL_TYPES.getTypeId());
		assertEquals(SearchPoisActivity.OrderBy.DISTANCE, a.orderBy); // around mode
		ListAdapter ad = a.listView.getAdapter();
		// Requesting the pending row's view starts loading the first page.
		ad.getView(0, null, a.listView);
		Wait.until("first page", () -> ad.getCount() > 1);
		assertEquals(11, ad.getCount()); // ten rows and the pending row
		assertNull(ad.getItem(10));
		assertNotNull(ad.getView(10, null, a.listView).findViewById(R.id.image).getAnimation()); // the spinning pending row
		// The last page has only 4 rows, fewer than the 10 of a full page, so no pending row
		// follows it and paging stops.
		assertEquals(24, rows(a).size()); // 10 + 10 + 4, and no pending row after the short page
		// The replaced adapter is kept so a load from it can be run after the order changes.
		SearchPoisActivity.IPEndlessAdapter old = a.ipEndlessAdapter;
		a.filtersView.findViewById(R.id.orderButton).performClick();
		shadowOf((ListView) a.filtersView.findViewById(R.id.list)).performItemClick(1); // by name
		// The late load belongs to the discarded list, so the new list must still hold exactly 24
		// rows.
		old.cacheInBackground(); // a load of the old list that ends late
		assertEquals(24, rows(a).size());
		// With the server stopped, a fresh list must end with no rows instead of waiting on its
		// pending row forever; finally restarts the server for later tests.
		StandInServer.stop();
		try {
			assertEquals(0, rows(open(MyApplication.Section.MUSEUMS.getTypeId())).size());
		} finally {
			StandInServer.start();
		}
	}

}
