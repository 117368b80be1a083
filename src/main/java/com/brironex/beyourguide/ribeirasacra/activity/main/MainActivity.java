/*
 * Builds the main screen once the banners are fetched. onCreate starts GetBanners behind a
 * progress dialog, and its onPostExecute stores the banners in the session's BannerManager before
 * adding the tabs. The tab listener then swaps the matching section fragment into the content
 * area. Location tracking runs between onResume and onPause, and the permission is asked at most
 * once per instance.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.InfoActivity;
import com.brironex.beyourguide.ribeirasacra.activity.OfflineModeActivity;
import com.brironex.beyourguide.ribeirasacra.activity.SettingsActivity;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyActivity;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import java.util.List;

/**
 * Launcher screen: the Home, Map and Agenda sections as action bar tabs, and a menu with Info,
 * Offline mode and Settings. The banners are fetched before the first section is created, and
 * the location is tracked while the screen is shown.
 */
public class MainActivity extends MyActivity implements ActionBar.TabListener {

	/**
	 * Passed as the minimum time and distance arguments of tryToGetALocation on every resume.
	 */
	static final long LOCATION_MIN_TIME = 10000;
	static final float LOCATION_MIN_DISTANCE = 10;
	static final int REQUEST_LOCATION = 1;

	/**
	 * Kept so that onDestroy can cancel the fetch.
	 */
	GetBanners task;
	/**
	 * An instance field, so a recreated screen may ask again. It stops a refused request from
	 * reopening the dialog on every resume.
	 */
	boolean locationPermissionAsked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The sections are added when the banners are in, so Home can show its banner.
		task = new GetBanners(new ProgressDialog(this));
		task.execute();

		proposeOfflineModeIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the dialog
			// is dismissed and no tabs are added to a destroyed screen.
			task.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The permission dialog pauses this screen and onResume runs again when it closes, so a
		// grant is picked up here without a separate result callback.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			app.getSession().getLocationManager().tryToGetALocation(LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE);
		} else if (!locationPermissionAsked) {
			locationPermissionAsked = true;
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so tracking stops whenever the screen leaves the foreground.
		app.getSession().getLocationManager().stopTryingToGetALocation();
	}

	/**
	 * Offers the offline mode once, at the first start.
	 */
	private void proposeOfflineModeIfNeeded() {
		if (app.getSession().getPreferencesManager().loadProposeOfflineMode()) {
			// The flag is cleared before the dialog is shown, so the offer is not repeated even if
			// the user dismisses it without answering.
			app.getSession().getPreferencesManager().saveProposeOfflineMode(false);
			new AlertDialog.Builder(this).setMessage(R.string.propose_offline_mode)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(MainActivity.this, OfflineModeActivity.class));
						}
					}).setNegativeButton(android.R.string.no, null).show();
		}
	}

	/**
	 * Private and called only from GetBanners.onPostExecute, so it runs once per task.
	 */
	private void initSections() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab added is selected, which creates the Home section.
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_home).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_map).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_agenda).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment;
		// Positions follow the order in which initSections adds the tabs: 0 is Home, 1 is Map, and
		// any other position is Agenda.
		switch (tab.getPosition()) {
		case 0:
			fragment = HomeFragment.createFragment();
			break;
		case 1:
			fragment = MyMapFragment.createFragment();
			break;
		default:
			fragment = MyScheduleFragment.createFragment();
			break;
		}
		// Replacing rather than adding leaves only one section in the content area, which is why
		// onTabUnselected does nothing.
		ft.replace(android.R.id.content, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_info:
			startActivity(new Intent(this, InfoActivity.class));
			return true;
		case R.id.action_offline_mode:
			startActivity(new Intent(this, OfflineModeActivity.class));
			return true;
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fetches the banners into the BannerManager. A failed fetch leaves none, and the app goes on.
	 */
	class GetBanners extends AsyncTaskProgressDialog<List<Banner>> {

		public GetBanners(ProgressDialog dialog) {
			super(dialog);
		}

		@Override
		protected List<Banner> doInBackground(Void... params) {
			// Any exception becomes null, so onPostExecute still runs and the tabs are still
			// built.
			try {
				return WebServices.getBanner();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Banner> result) {
			// super dismisses the progress dialog. The banners are stored before initSections
			// because adding the first tab creates Home at once.
			super.onPostExecute(result);
			app.getSession().getBannerManager().setBanners(result);
			initSections();
		}
	}

}
