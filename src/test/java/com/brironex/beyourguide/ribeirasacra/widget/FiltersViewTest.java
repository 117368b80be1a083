/*
 * Drives FiltersView's one list, which shows either the subtype filters or the order choices, and
 * reads which rows show a visible tick. A listener records each pick, so the test checks both
 * where the tick moves and what is reported.
 */
package com.brironex.beyourguide.ribeirasacra.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity.OrderBy;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class FiltersViewTest {

	final List<String> picks = new ArrayList<String>();

	/** The ticked rows of the list shown, as "1" or "0" per row. */
	static String ticks(FiltersView view) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < view.list.getAdapter().getCount(); i++) {
			View row = view.list.getAdapter().getView(i, null, view.list);
			// Rows come fresh from the adapter with no recycled view, so this reads what the
			// adapter would draw.
			sb.append(row.findViewById(R.id.tick).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return sb.toString();
	}

	@Test
	public void aPickMovesTheTickInEachList() {
		FiltersView view = new FiltersView(RuntimeEnvironment.getApplication());
		List<PoiType> subtypes = new ArrayList<PoiType>();
		for (int id : new int[] { 301, 302 }) {
			PoiType type = new PoiType();
			type.setSubtypeId(id);
			subtypes.add(type);
		}
		// Two subtypes give three rows, and filter 0 ticks the first.
		view.bind(OrderBy.ALPHABETICALLY.ordinal(), 0, subtypes);
		view.setOnChangeFiltersListener(new FiltersView.OnChangeFiltersListener() {
			public void onOrderBySelected(OrderBy orderBy) {
				picks.add(orderBy.name());
			}

			public void onFilterSelected(int typeId) {
				picks.add(Integer.toString(typeId));
			}
		});
		assertEquals("100", ticks(view));
		// Row 2 is the second subtype, reported as 302, and the tick moves there alone.
		shadowOf(view.list).performItemClick(2);
		assertEquals("001", ticks(view));
		// The order tab has four rows, and ALPHABETICALLY ticks the second.
		view.orderButton.performClick();
		assertEquals("0100", ticks(view));
		shadowOf(view.list).performItemClick(3);
		assertEquals("0001", ticks(view));
		// Back on the subtype tab, the earlier pick is still ticked. Only the two row clicks were
		// reported, not the tab switches.
		view.subtypeButton.performClick();
		assertEquals("001", ticks(view));
		assertEquals("[302, ZONE]", picks.toString());
		view.orderButton.performClick();
		view.bind(OrderBy.RATING.ordinal(), 0, subtypes);
		assertEquals("0010", ticks(view)); // bound again on the order tab
	}

}
