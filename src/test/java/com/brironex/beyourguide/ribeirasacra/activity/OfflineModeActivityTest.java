/*
 * Exercises offline mode. A download copies the server's points, infos, help pages and files into
 * local storage and turns the preference on, and going back online empties that copy. click opens
 * the screen, checks and presses its single button, and waits until the screen finishes or its
 * task has finished after a failure. count reads the server's data.xml to get the expected number
 * of records per tag. The last test stops the server to show that the offline screens read only
 * local data.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity.OrderBy.ALPHABETICALLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.data.DataManager;
import com.brironex.beyourguide.ribeirasacra.data.PreferencesManager;
import com.brironex.beyourguide.ribeirasacra.model.Help;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.HostRunner;
import standin.server.StandInServer;

@RunWith(HostRunner.class)
public class OfflineModeActivityTest {

	/**
	 * These fields come from the one application instance, so they are the same managers the
	 * activities use.
	 */
	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	DataManager data = app.getSession().getDataManager();
	PreferencesManager prefs = app.getSession().getPreferencesManager();

	/** Opens the screen, checks its one button's text, clicks it and waits for the screen to close or the download to fail. */
	void click(int text) throws Exception {
		OfflineModeActivity a = Robolectric.buildActivity(OfflineModeActivity.class).setup().get();
		// The button is found by position, as the second child of the content view's root, so a
		// layout change breaks this lookup.
		Button b = (Button) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(a.getString(text), b.getText().toString());
		b.performClick();
		// A failed download leaves the screen open, so a FINISHED task is the sign that the
		// attempt is over; && binds tighter than ||.
		Wait.until("the screen to close", () -> a.isFinishing() || a.task != null && a.task.getStatus() == AsyncTask.Status.FINISHED);
	}

	static int count(String tag) throws Exception {
		String xml = new String(StandInServer.class.getResourceAsStream("/standin/data.xml").readAllBytes(), "UTF-8");
		// Splitting on "<poi " with its trailing space counts only opening tags that have
		// attributes; n tags give n + 1 pieces, hence the minus one.
		return xml.split("<" + tag + " ").length - 1;
	}

	List<Poi> pois() {
		return data.getPois(0, 100, null, -1, -1, ALPHABETICALLY, 0, 0);
	}

	@Test
	public void downloadFailsWithoutServerThenFillsSqlite() throws Exception {
		// With the server down, the download must fail, show TXT00004 and leave offline mode off;
		// the finally block restarts the server even if click throws.
		StandInServer.stop();
		try {
			click(R.string.download);
		} finally {
			StandInServer.start();
		}
		assertEquals(app.getString(R.string.TXT00004), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(prefs.loadOfflineMode());

		click(R.string.download);
		assertTrue(prefs.loadOfflineMode());
		assertEquals(count("poi"), pois().size());
		for (Poi p : pois()) assertNotNull(p.getName(), p.getLogoBitmap());
		assertEquals(count("info"), data.getInfos().size());
		assertEquals(count("help"), data.getHelps().size());
		for (Help h : data.getHelps()) assertNotNull(h.getImageBitmap());
		assertEquals(count("file"), data.getFileIds().size());
		for (int id : data.getFileIds()) {
			PoiFile f = data.getFile(id);
			// After the download only image and document files should hold bytes; the other kinds
			// keep a null array.
			boolean fetched = f.getFileType() == PoiFile.FileType.IMAGE || f.getFileType() == PoiFile.FileType.DOC;
			assertEquals(f.getName(), fetched, f.getByteArray() != null);
		}
	}

	@Test
	public void backToOnlineEmptiesDownloadKeepsRatingsAndTypes() throws Exception {
		click(R.string.download);
		Rating r = new Rating();
		r.setPosId(1);
		r.setRating(3);
		// A rating saved before going back online must survive, and so must subtype 102, while all
		// downloaded content is cleared.
		data.saveRating(r);

		click(R.string.back_to_online_mode);
		assertFalse(prefs.loadOfflineMode());
		assertEquals(0, pois().size());
		assertEquals(0, data.getFileIds().size() + data.getInfos().size() + data.getHelps().size());
		assertEquals(3, data.getRatingByPosId(1).getRating());
		assertNotNull(data.getTypeBySubtypeId(102));
	}

	@Test
	public void offlineScreensReadSqliteWithServerStopped() throws Exception {
		click(R.string.download);
		StandInServer.stop();
		try {
			Intent intent = new Intent(app, SearchPoisActivity.class).putExtra(SearchPoisActivity.INTENT_SECTION, 1);
			SearchPoisActivity search = Robolectric.buildActivity(SearchPoisActivity.class, intent).setup().get();
			ListView list = search.listView;
			// populateItems makes the shadow ListView build its rows so that getChildAt works;
			// section 1 must list four points.
			Wait.until("the museums", () -> {
				shadowOf(list).populateItems();
				return list.getAdapter().getCount() == 4;
			});
			View row = list.getChildAt(3);
			assertEquals("Santa Cristina Monastery", ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals("Monasteries", ((TextView) row.findViewById(R.id.subtype)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());

			shadowOf(list).performItemClick(3);
			// The intent that the list click started is replayed into a new PoiActivity, as the
			// platform would do.
			PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
			assertEquals(2, ((ViewPager) poi.findViewById(R.id.pager)).getAdapter().getCount());
			for (PoiFile f : poi.images) assertNotNull(f.getByteArray());
			assertEquals(1, poi.moreInfoList.getAdapter().getCount());
			assertEquals("Visitor leaflet", ((PoiFile) poi.moreInfoList.getAdapter().getItem(0)).getDescription());
			assertEquals("+34 988 000 101", ((TextView) poi.findViewById(R.id.phone)).getText().toString());
			assertEquals(View.VISIBLE, poi.video.getVisibility());

			InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
			ListFragment list2 = (ListFragment) info.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
			assertEquals(3, list2.getListAdapter().getCount());
			assertEquals("Transport", list2.getListAdapter().getItem(0));
		} finally {
			StandInServer.start();
		}
	}

}
