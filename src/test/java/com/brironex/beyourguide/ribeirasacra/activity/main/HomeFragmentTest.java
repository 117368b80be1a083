/*
 * Checks the home fragment: each tile opens SearchPoisActivity for its section and logs a named
 * action on StandInServer, and the around menu item opens the search with section -1. The three
 * arrays run in parallel, so tile i goes with type types[i] and log name logs[i].
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.HostRunner;
import standin.server.StandInServer;

@RunWith(HostRunner.class)
public class HomeFragmentTest {

	@Test
	public void tilesAndAroundOpenSearchForTheirSection() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home fragment is added after setup, so the test waits until exactly one fragment
		// exists.
		Wait.until("home", () -> activity.getSupportFragmentManager().getFragments().size() == 1);
		View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
		ShadowActivity shadow = shadowOf(activity);
		// Removes the banner started at launch, so each later getNextStartedActivity returns the
		// intent from a tile.
		shadow.getNextStartedActivity(); // the home banner
		int[] tiles = { R.id.museums, R.id.audioguides, R.id.accommodation, R.id.restaurants, R.id.night, R.id.shopping };
		int[] types = { 1, 2, 3, 5, 4, 6 };
		String[] logs = { "museos", "audioguias", "alojamientos", "baresyrest", "vidanoct", "compras" };
		for (int i = 0; i < tiles.length; i++) {
			// Counting the entries already logged lets the check below skip them and match only
			// this click's action, which arrives later, hence the wait.
			int before = StandInServer.loggedActions().size();
			home.findViewById(tiles[i]).performClick();
			Intent intent = shadow.getNextStartedActivity();
			assertEquals(SearchPoisActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getIntExtra(SearchPoisActivity.INTENT_SECTION, 0));
			String log = logs[i];
			// The action name is the second element of each logged entry.
			Wait.until("log " + log, () -> StandInServer.loggedActions().stream().skip(before).anyMatch(a -> log.equals(a[1])));
		}
		shadow.clickMenuItem(R.id.action_around);
		assertEquals(-1, shadow.getNextStartedActivity().getIntExtra(SearchPoisActivity.INTENT_SECTION, 0));
	}

}
