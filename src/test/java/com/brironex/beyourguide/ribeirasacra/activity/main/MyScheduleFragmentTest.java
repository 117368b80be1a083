/*
 * Opens the agenda tab and checks its list: disabled header rows for each month, each followed by
 * that month's news, newest first.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.commonsware.cwac.merge.MergeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class MyScheduleFragmentTest {

	@Test
	public void agendaListsNewsUnderMonthHeaders() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until("the sections", () -> activity.getSupportActionBar().getTabCount() == 3);
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		// The fragment and its data arrive after the tab change, so the test waits until the list
		// has its MergeAdapter.
		Wait.until("the agenda", () -> activity.findViewById(R.id.list) != null
				&& ((ListView) activity.findViewById(R.id.list)).getAdapter() instanceof MergeAdapter);
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title);
			// Headers are the rows the adapter reports as disabled; the "# " prefix lets one list
			// comparison check both each row's text and its kind.
			rows.add((list.getAdapter().isEnabled(i) ? "" : "# ") + title.getText());
		}
		// The server sends the newest first.
		assertEquals(Arrays.asList("# January 2027", "24/01/2027 | Chestnut day", "10/01/2027 | New boat timetable",
				"# December 2026", "20/12/2026 | Winter concert", "05/12/2026 | Christmas market"), rows);
	}

}
