/*
 * Shows information entries grouped by category, first as a list and then as a details view for
 * the chosen category. On create it loads the entries from the local data manager when offline
 * mode is saved, or otherwise from the web service on a background GetInfos task. Both paths end
 * in showList. showList groups the entries into infoStructs, which onItemSelected later indexes by
 * the clicked position, so a selection only works after a list has been shown.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyActivity;
import com.brironex.beyourguide.ribeirasacra.fragment.InfoDetailsFragment;
import com.brironex.beyourguide.ribeirasacra.fragment.InfoListFragment;
import com.brironex.beyourguide.ribeirasacra.model.Info;
import com.brironex.beyourguide.ribeirasacra.model.InfoStruct;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends MyActivity implements
		InfoListFragment.OnItemSelectedListener {

	FrameLayout frameLayout;

	GetInfos task;

	List<InfoStruct> infoStructs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		initActionBar();
		initViews();

		// Offline mode reads stored data on the main thread; otherwise the request runs in the
		// background and the list appears in onPostExecute.
		if (!app.getSession().getPreferencesManager().loadOfflineMode()) {
			// Kept in a field so onDestroy can cancel it while it is still running.
			task = new GetInfos(new ProgressDialog(this));
			task.execute();
		} else {
			showList(app.getSession().getDataManager().getInfos());
		}

	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.TXT00017);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	private void initViews() {

		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button in the action bar closes this activity.
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void showList(List<Info> infos) {

		infoStructs = InfoStruct.infoArray2infoStructArray(infos);

		// Category names are added in the same order as infoStructs, so list position n maps to
		// infoStructs.get(n) in onItemSelected.
		List<String> categories = new ArrayList<String>();
		for (InfoStruct infoStruct : infoStructs) {
			categories.add(infoStruct.getCatName());
		}

		InfoListFragment infoListFragment = new InfoListFragment();
		infoListFragment.setCategories(categories);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameLayout, infoListFragment);
		// Not added to the back stack, so the list stays the base screen in the frame.
		ft.commit();

	}

	@Override
	public void onItemSelected(int position) {

		InfoDetailsFragment infoDetailsFragment = new InfoDetailsFragment();
		infoDetailsFragment.setInfos(infoStructs.get(position).getInfos());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameLayout, infoDetailsFragment);
		// The back-stack entry lets the back button return from the details to the category list.
		ft.addToBackStack(null);
		ft.commit();

	}

	class GetInfos extends AsyncTaskProgressDialog<List<Info>> {

		Exception e;

		public GetInfos(ProgressDialog dialog) {
			super(dialog);
		}

		@Override
		protected List<Info> doInBackground(Void... params) {

			List<Info> infos = null;
			try {
				infos = WebServices.getInfos();
			} catch (Exception e) {
				// The exception is kept and null is returned, so onPostExecute can tell a failure
				// from a result.
				this.e = e;
			}

			return infos;
		}

		@Override
		protected void onPostExecute(List<Info> result) {
			super.onPostExecute(result);
			// On failure an error dialog is shown instead of the list, and the frame stays empty.
			if (e != null) {
				UtilsDialogs.showWSErrorDialog(InfoActivity.this, e);
			} else {
				showList(result);
			}
		}

	}

}
