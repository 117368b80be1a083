package com.brironex.beyourguide.ribeirasacra.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;

import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.activity.BannerActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsSectionsAndHomeBanner() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until("the sections", () -> activity.getSupportActionBar().getTabCount() == 3);

		ActionBar bar = activity.getSupportActionBar();
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.getSession().getBannerManager().getBanners().isEmpty());
		assertEquals(BannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getSession().getPreferencesManager().loadProposeOfflineMode());
	}

}
