/*
 * Checks the drawable level set on each of the five stars for sample ratings.
 */
package com.brironex.beyourguide.ribeirasacra.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class MyRatingBarIndicatorTest {

	@Test
	public void starLevelsFollowTheQuarterThresholds() {
		MyRatingBarIndicator bar = new MyRatingBarIndicator(RuntimeEnvironment.getApplication());
		float[] ratings = { 0, 0.25f, 0.26f, 0.75f, 0.76f, 3.6f, 4.75f, 5 };
		// A star's fraction up to 0.25 gives level 0, up to 0.75 gives level 1, and above that
		// gives 2. So 3.6 gives three 2s, then 1 for the 0.6, then 0.
		String[] levels = { "00000", "00000", "10000", "10000", "20000", "22210", "22221", "22222" };
		for (int r = 0; r < ratings.length; r++) {
			bar.setRating(ratings[r]);
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < 5; i++) {
				shown.append(bar.stars[i].getLevel());
			}
			assertEquals("rating " + ratings[r], levels[r], shown.toString());
		}
	}

}
