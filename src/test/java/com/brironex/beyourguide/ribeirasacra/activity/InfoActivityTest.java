/*
 * Checks InfoActivity's two-level list: categories in InfoListFragment, then one category's
 * entries in InfoDetailsFragment, both shown in the same frame layout. shown waits until the frame
 * holds the expected fragment class with an adapter, then joins its rows into one string. It uses
 * titles for Info rows and toString for category rows. The second test saves infos locally and
 * turns on offline mode to show that the screen groups saved data by category.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.Wait;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.fragment.InfoDetailsFragment;
import com.brironex.beyourguide.ribeirasacra.fragment.InfoListFragment;
import com.brironex.beyourguide.ribeirasacra.model.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class InfoActivityTest {

	InfoActivity activity;

	/** The rows of the list fragment shown once it is of the given class: category names or entry titles. */
	String shown(Class<? extends Fragment> cls) throws Exception {
		Wait.until("the list", () -> cls.isInstance(fragment()) && fragment().getListAdapter() != null);
		ListAdapter adapter = fragment().getListAdapter();
		String rows = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Every row ends in ";", so three categories read "Transport;Emergencies;Festivals;"
			// and an empty list reads "".
			rows += (item instanceof Info ? ((Info) item).getTitleInfo() : item) + ";";
		}
		return rows;
	}

	ListFragment fragment() {
		return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
	}

	@Test
	public void categoriesThenEntriesThenBack() throws Exception {
		activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Transport;Emergencies;Festivals;", shown(InfoListFragment.class));
		// Clicking position 1 picks the second category, whose entries must then fill the details
		// fragment.
		fragment().getListView().performItemClick(null, 1, 1);
		assertEquals("Emergency number;Health centre;", shown(InfoDetailsFragment.class));
		activity.onBackPressed();
		assertEquals("Transport;Emergencies;Festivals;", shown(InfoListFragment.class));
	}

	@Test
	public void offlineReadsTheSavedInfos() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getSession().getPreferencesManager().saveOfflineMode(true);
		// Two infos share "Walks", so the category list must collapse duplicates to two rows. Each
		// category id is the name length, 5 for Walks and 4 for Wine, which keeps the ids
		// distinct.
		String[] cats = { "Walks", "Wine", "Walks" };
		for (int i = 0; i < 3; i++) {
			Info info = new Info();
			info.setId(i + 1);
			info.setCatId(cats[i].length());
			info.setCatName(cats[i]);
			info.setTitleInfo("entry " + i);
			app.getSession().getDataManager().saveInfo(info);
		}
		activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Walks;Wine;", shown(InfoListFragment.class));
		fragment().getListView().performItemClick(null, 0, 0);
		// Only entries 0 and 2 were saved under Walks, so entry 1 must not appear.
		assertEquals("entry 0;entry 2;", shown(InfoDetailsFragment.class));
	}

}
