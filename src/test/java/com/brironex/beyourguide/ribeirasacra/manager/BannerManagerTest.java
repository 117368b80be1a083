/*
 * Checks that BannerManager shows a banner only for its own type and cycles through its URL and
 * link pairs, stopping after rep shows.
 */
package com.brironex.beyourguide.ribeirasacra.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brironex.beyourguide.ribeirasacra.model.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class BannerManagerTest {

	@Test
	public void showsEachUrlInTurnUpToRepTimes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Banner banner = new Banner();
		banner.setTipo(Banner.Type.MAPA);
		banner.setUrls(Arrays.asList("u0", "u1"));
		banner.setLinks(Arrays.asList("l0", "l1"));
		banner.setRep(3);
		BannerManager manager = new BannerManager();
		manager.setBanners(Arrays.asList(banner));
		// The only banner is of type MAPA, so asking for AGENDA opens nothing.
		manager.showBannerIfNeeded(activity, Banner.Type.AGENDA);
		String shown = "";
		for (int i = 0; i < 4; i++) {
			// With rep 3, the four calls show u0, u1, u0, and the fourth shows nothing.
			manager.showBannerIfNeeded(activity, Banner.Type.MAPA);
		}
		// Robolectric hands back the most recent intent first; the expected sequence reads the
		// same in either direction, so the drain order does not change it.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			shown += intent.getStringExtra("intent_url") + intent.getStringExtra("intent_link") + " ";
		}
		assertEquals("u0l0 u1l1 u0l0 ", shown);
	}

}
