/*
 * Checks that the first entry in the settings screen opens the system language settings.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class SettingsActivityTest {

	@Test
	public void changeLanguageOpensLocaleSettings() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		// Only the action is compared, because the intent targets a system screen rather than a
		// class of the app.
		assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

}
