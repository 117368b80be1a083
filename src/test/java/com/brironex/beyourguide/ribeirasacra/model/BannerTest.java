/*
 * Checks how Banner reads its type from server text and decides whether it should be shown.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class BannerTest {

	@Test
	public void typeFromServerTextAndWhenToShow() {
		// Surrounding whitespace and lower case are accepted. Unknown text or null gives null, not
		// an exception.
		assertEquals(Banner.Type.VIDA_NOCTURNA, Banner.string2type(" vida_nocturna\n"));
		assertEquals(Banner.Type.INICIO, Banner.string2type("INICIO"));
		assertNull(Banner.string2type("OTRO"));
		assertNull(Banner.string2type(null));

		Banner banner = new Banner();
		banner.setTipo(Banner.Type.CERCA);
		banner.setUrls(Arrays.asList("u"));
		banner.setRep(2);
		banner.setTimesShowed(1);
		// With rep 2 and one showing, the banner still shows, but only for its own type.
		assertTrue(banner.shouldShowBanner(Banner.Type.CERCA));
		assertFalse(banner.shouldShowBanner(Banner.Type.COMPRAS));
		assertFalse(banner.shouldShowBanner(null));
		// Two showings reach rep 2, so it stops. An empty url list stops it even when it has never
		// been shown.
		banner.setTimesShowed(2);
		assertFalse(banner.shouldShowBanner(Banner.Type.CERCA));
		banner.setTimesShowed(0);
		banner.setUrls(Collections.<String>emptyList());
		assertFalse(banner.shouldShowBanner(Banner.Type.CERCA));
	}

}
