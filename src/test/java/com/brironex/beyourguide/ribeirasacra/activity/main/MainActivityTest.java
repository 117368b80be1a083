/*
 * Tests the main screen: three tabs load after setup and start on Home, startup downloads banners
 * and opens BannerActivity, menu items open the info, offline mode and settings screens, offline
 * mode is offered only on the first start, a start without the server leaves banners null, and
 * location updates run only while the screen is resumed. start() launches and waits for the tabs.
 * proposals() counts the offline-mode prompts shown so far in the test. started() drains the
 * started intents and returns their class names in launch order.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.activity.BannerActivity;
import com.brironex.beyourguide.ribeirasacra.activity.InfoActivity;
import com.brironex.beyourguide.ribeirasacra.activity.OfflineModeActivity;
import com.brironex.beyourguide.ribeirasacra.activity.SettingsActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import standin.HostRunner;
import standin.server.StandInServer;

@RunWith(HostRunner.class)
public class MainActivityTest {

	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void startShowsSectionsAndHomeBanner() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The sections arrive after setup, so the test waits for all three tabs.
		Wait.until("the sections", () -> activity.getSupportActionBar().getTabCount() == 3);

		ActionBar bar = activity.getSupportActionBar();
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
		assertFalse(app.getSession().getBannerManager().getBanners().isEmpty());
		assertEquals(BannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After the first start the flag reads false, and that is what keeps the prompt from
		// showing again.
		assertFalse(app.getSession().getPreferencesManager().loadProposeOfflineMode());
	}

	@Test
	public void menuOpensInfoOfflineModeAndSettings() throws Exception {
		MainActivity activity = start();
		// Drops the startup banner so only the menu launches remain.
		shadowOf(activity).clearNextStartedActivities();
		shadowOf(activity).clickMenuItem(R.id.action_info);
		shadowOf(activity).clickMenuItem(R.id.action_offline_mode);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(List.of(InfoActivity.class.getName(), OfflineModeActivity.class.getName(),
				SettingsActivity.class.getName()), started(activity));
	}

	/** Offline mode proposed at the first start only; a second start without server has no banners but its sections. */
	@Test
	public void offlineModeProposedOnceAndFailedBannersLeaveNone() throws Exception {
		MainActivity first = start();
		assertEquals(1, proposals());
		// Accepts the prompt; idling the main looper runs the launch that the click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(started(first).contains(OfflineModeActivity.class.getName()));

		StandInServer.stop();
		try {
			MainActivity second = start();
			// proposals() counts every prompt shown in the test, so 1 here means the second start
			// showed none.
			assertEquals(1, proposals());
			// When the download fails the banner list stays null, not empty, and no activity is
			// started.
			assertNull(app.getSession().getBannerManager().getBanners());
			assertTrue(started(second).isEmpty());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void locationTrackedWhileShown() throws Exception {
		// Both location permissions are granted before launch, so the activity can register for
		// updates while resumed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(lm.getLocationUpdateListeners().isEmpty());
		// Pausing must remove every location listener, and resuming must add them back.
		controller.pause();
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertFalse(lm.getLocationUpdateListeners().isEmpty());
	}

	MainActivity start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until("the sections", () -> activity.getSupportActionBar().getTabCount() == 3);
		return activity;
	}

	long proposals() {
		String text = app.getString(R.string.propose_offline_mode);
		// Dialogs are matched by the prompt text, so other alert dialogs shown in the test are not
		// counted.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	static List<String> started(MainActivity activity) {
		List<String> names = new ArrayList<String>();
		// Each call returns the most recent intent left, so inserting at the front puts names in
		// launch order; intents without a component are skipped.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null) {
				names.add(0, i.getComponent().getClassName());
			}
		}
		return names;
	}

}
