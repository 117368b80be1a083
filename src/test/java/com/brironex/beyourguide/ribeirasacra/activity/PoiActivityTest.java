/*
 * Covers PoiActivity for a point fetched from the server by name. open calls WebServices.getPois
 * and puts the first result in the intent. opened clicks a view and returns the decoded data of
 * the activity it started, or null when none was started. The tests walk the four tabs, contact
 * links and map routes, the image pager, the document list, the sharing row, and the round trip
 * through the posting activity.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class PoiActivityTest {

	static PoiActivity open(String name) throws Exception {
		// Asks for one result filtered by name; get(0) needs the server to have a match, or it
		// throws IndexOutOfBoundsException.
		Poi poi = WebServices.getPois(0, 1, name, -1, -1, 1, 0, 0).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiActivity.class).putExtra(PoiActivity.INTENT_EXTRA_POI, poi);
		return Robolectric.buildActivity(PoiActivity.class, intent).setup().get();
	}

	static String opened(ShadowActivity s, View view) {
		view.performClick();
		Intent next = s.getNextStartedActivity();
		// Uri.decode undoes percent-encoding, so the expected strings can be written with plain
		// spaces and signs.
		return next == null ? null : Uri.decode(next.getDataString());
	}

	@Test
	public void detailTabsLinksFilesAndSharing() throws Exception {
		PoiActivity a = open("Santa Cristina");
		ShadowActivity s = shadowOf(a);
		int[] tabs = { R.id.descriptionTab, R.id.contactTab, R.id.moreInfoTab, R.id.sharingTab };
		View[] panels = { a.fragmentPosDescription, a.fragmentPosContact, a.fragmentPosMoreInfo, a.fragmentPosSharing };
		// The order 1, 2, 3, 0 visits every tab and ends on the first. After each click, exactly
		// the clicked tab is selected and only its panel is visible.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			a.findViewById(tabs[t]).performClick();
			for (int p = 0; p < 4; p++) {
				assertEquals(p == t, panels[p].getVisibility() == View.VISIBLE);
				assertEquals(p == t, a.findViewById(tabs[p]).isSelected());
			}
		}
		ImageView tab = (ImageView) a.findViewById(R.id.contactTab);
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A press that ends in CANCEL rather than UP must leave the tab fully opaque, at alpha
		// 255.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0)); // a scrolling parent took the touch
		assertEquals(255, tab.getImageAlpha());
		assertEquals("mailto:info@santacristina.example", opened(s, a.findViewById(R.id.email)));
		assertEquals("http://www.santacristina.example", opened(s, a.findViewById(R.id.web)));
		assertEquals("tel:+34 988 000 101", opened(s, a.findViewById(R.id.phone)));
		assertEquals("vnd.youtube:sCrist0001a", opened(s, a.findViewById(R.id.video)));
		s.clickMenuItem(R.id.action_go_by_car);
		// The route holds the point's coordinates with dot decimals; the on-foot item adds
		// &dirflg=w.
		assertEquals("http://maps.google.com/maps?daddr=42.3772,-7.6053", s.getNextStartedActivity().getDataString());
		s.clickMenuItem(R.id.action_go_on_foot);
		assertEquals("http://maps.google.com/maps?daddr=42.3772,-7.6053&dirflg=w", s.getNextStartedActivity().getDataString());

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		Wait.until("images", () -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		((CirclePageIndicator) a.findViewById(R.id.page_indicator)).setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		Wait.until("image page", () -> pager.getChildCount() > 0);
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		ListView docs = a.moreInfoList;
		assertEquals(1, docs.getAdapter().getCount());
		assertEquals("Visitor leaflet", ((TextView) docs.getAdapter().getView(0, null, docs).findViewById(R.id.description)).getText().toString());
		shadowOf(docs).performItemClick(0);
		// The document opens through the viewer, with its own URL percent-encoded as the query
		// value.
		assertEquals("https://docs.google.com/viewer?url=" + URLEncoder.encode(WebServices.getDocUrl("poi1_leaflet.pdf"), "UTF-8"),
				s.getNextStartedActivity().getDataString());

		ViewGroup sharing = (ViewGroup) a.fragmentPosSharing;
		sharing.getChildAt(0).performClick();
		// Each child of the sharing panel is one target. Child 0 goes to a set app package, and
		// child 1 wraps a mail intent whose EXTRA_INTENT carries the name and description. Child 2
		// starts the posting activity for a result, and child 3 opens RatingActivity with the
		// point id 1.
		assertEquals("com.twitter.android", s.getNextStartedActivity().getComponent().getPackageName());
		sharing.getChildAt(1).performClick();
		Intent mail = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Santa Cristina Monastery\n\nA Romanesque monastery hidden in a chestnut forest above the Sil canyon.",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		sharing.getChildAt(2).performClick();
		assertEquals(FacebookActivity.class.getName(), s.getNextStartedActivityForResult().intent.getComponent().getClassName());
		sharing.getChildAt(3).performClick();
		Intent rate = s.getNextStartedActivity();
		assertEquals(RatingActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(1, rate.getLongExtra(RatingActivity.INTENT_POS_ID, 0));
	}

	@Test
	public void emptyContactFieldsOpenNothing() throws Exception {
		PoiActivity a = open("Montederramo");
		ShadowActivity s = shadowOf(a);
		// A point with empty email, web and phone must start nothing on click, and its video
		// button stays invisible.
		assertNull(opened(s, a.findViewById(R.id.email)));
		assertNull(opened(s, a.findViewById(R.id.web)));
		assertNull(opened(s, a.findViewById(R.id.phone)));
		assertEquals(View.INVISIBLE, a.video.getVisibility());
	}

	@Test
	public void facebookPostResultShowsItsDialog() throws Exception {
		PoiActivity a = open("Santa Cristina");
		ComponentName katana = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
		// no app; the app accepts the post; the app cancels it
		int[] answers = { 0, Activity.RESULT_OK, Activity.RESULT_CANCELED };
		// The filter is registered once, at i == 1, and stays in place for pass 2; answers[0] is
		// never sent because no app is found in pass 0.
		for (int i = 0; i < answers.length; i++) {
			if (i == 1) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				shadowOf(a.getPackageManager()).addActivityIfNotPresent(katana);
				shadowOf(a.getPackageManager()).addIntentFilterForActivity(katana, filter);
			}
			((ViewGroup) a.fragmentPosSharing).getChildAt(2).performClick();
			Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
			FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, post).setup().get();
			if (i > 0) {
				// The post must name the registered package explicitly.
				Intent send = shadowOf(fb).getNextStartedActivityForResult().intent;
				assertEquals(katana.getPackageName(), send.getPackage());
				shadowOf(fb).receiveResult(send, answers[i], null);
			}
			assertEquals(true, fb.isFinishing());
			assertEquals(i == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(fb).getResultCode());
			// Passing the posting activity's result back to PoiActivity must show TXT00041 only
			// for RESULT_OK and TXT00002 in every other case.
			shadowOf(a).receiveResult(post, shadowOf(fb).getResultCode(), null);
			assertEquals(a.getString(i == 1 ? R.string.TXT00041 : R.string.TXT00002),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

}
