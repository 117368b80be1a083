/*
 * Checks the rating screen end to end through Robolectric: a vote is stored locally and sent to
 * the server, a second vote from the same user replaces the first, a vote with no star chosen
 * sends nothing, and a screen opened without a POI closes. vote() opens the screen for POI 11 and
 * clicks like a user would. campsite() reads that POI back from WebServices after each vote, so
 * the averages the tests compare always include the latest change.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class RatingActivityTest {

	/**
	 * Cast so the tests can reach the session's data manager, where the screen keeps the user's
	 * own vote.
	 */
	final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	static Poi campsite() throws Exception {
		// Each call asks the server again, so the average it returns already includes any vote
		// sent before the call.
		return WebServices.getPois(0, 1, "Chestnut Campsite", -1, -1, 1, 0, 0).get(0);
	}

	/** Picks the star (none for 0) and votes as the user does; the screen closes when the vote is in. */
	RatingActivity vote(int star) throws Exception {
		// The id and name must match the POI that campsite() looks up, since the local vote is
		// checked by POI id 11 and the server average by name.
		Intent intent = new Intent(app, RatingActivity.class).putExtra(RatingActivity.INTENT_POS_ID, 11L)
				.putExtra(RatingActivity.INTENT_POS_NAME, "Chestnut Campsite");
		RatingActivity a = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
		if (star != 0) {
			// star is a view id such as R.id.star4; 0 means no star is clicked.
			a.findViewById(star).performClick();
		}
		ArrayList<View> vote = new ArrayList<View>();
		// The vote button is found by its label anywhere in the window, not by id, and the first
		// match is used.
		a.getWindow().getDecorView().findViewsWithText(vote, a.getString(R.string.vote), View.FIND_VIEWS_WITH_TEXT);
		vote.get(0).performClick();
		if (star != 0) {
			// Only a real vote is waited on, because with no star the screen never finishes and
			// the wait could not end.
			Wait.until("vote", a::isFinishing);
		}
		return a;
	}

	@Test
	public void secondVoteReplacesTheFirst() throws Exception {
		Poi before = campsite();
		// Rebuilds the total of the earlier scores, e.g. an average of 3.5 over 2 votes gives 7.
		float sum = before.getRatingAverage() * before.getNumberOfRatings();
		// The count expected after our vote; it must not grow again on the second vote.
		int votes = before.getNumberOfRatings() + 1;
		vote(R.id.star4);
		assertEquals(4, app.getSession().getDataManager().getRatingByPosId(11).getRating());
		// With the example numbers, (7 + 4) / 3 = 3.67; the 0.01 tolerance absorbs float rounding.
		assertEquals((sum + 4) / votes, campsite().getRatingAverage(), 0.01);
		vote(R.id.star2);
		assertEquals(2, app.getSession().getDataManager().getRatingByPosId(11).getRating());
		// The 4 is replaced by 2, so (7 + 2) / 3 = 3.
		assertEquals((sum + 2) / votes, campsite().getRatingAverage(), 0.01);
		assertEquals(votes, campsite().getNumberOfRatings());
	}

	@Test
	public void voteWithoutAStarSendsNothing() throws Exception {
		RatingActivity a = vote(0);
		// task stays null because no request was started.
		assertNull(a.task);
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutPoiTheScreenCloses() {
		// With no intent extras the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(RatingActivity.class).setup().get().isFinishing());
	}

}
