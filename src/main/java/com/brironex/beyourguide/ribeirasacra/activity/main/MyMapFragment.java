/*
 * Shows points of interest on a map whose backend follows the offline-mode preference:
 * GoogleMapManager with the online layout, or OfflineMapManager with the offline layout. onCreate
 * sets every section filter to true and picks the manager, and the fragment then forwards its
 * create, resume, pause and destroy calls to that manager. Each resume starts a GetPois task,
 * which loads POIs from the local data manager or the web service and binds them through the
 * shared filters map. The filters dialog edits that same map and reapplies it with refreshPois.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.base.MyFragment;
import com.brironex.beyourguide.ribeirasacra.map.GoogleMapManager;
import com.brironex.beyourguide.ribeirasacra.map.MapManager;
import com.brironex.beyourguide.ribeirasacra.map.OfflineMapManager;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMapFragment extends MyFragment {

	public static final int MAP_DISTANCE_IN_METERS = 400;

	public static final int MAP_PADDING_DPI = 60;

	/**
	 * Starting value of typeId, marking that no type has been set.
	 */
	private static final int UNDEFINED = -1;

	/**
	 * Cap passed to the web service on the online path; the offline path passes no such bound.
	 */
	private static final int MAX_RESULTS = 1000;

	int typeId = UNDEFINED;

	/**
	 * Latest POI fetch, kept so that a later resume or onDestroy can cancel it.
	 */
	GetPois task;

	public static enum MapFilter {
		RESTAURANTS, SHOPPING, NIGHT, ACCOMODATION, MUSEUMS, SERVICES
	}

	/**
	 * Shared by the dialog toggles, the GetPois binding and refreshPois. Every key read in
	 * showFiltersDialog must be present, because filters.get is unboxed into setChecked and a
	 * missing key would throw a NullPointerException; onCreate puts all of them first. ALL_TYPES
	 * has no toggle, so it stays true.
	 */
	Map<MyApplication.Section, Boolean> filters = new HashMap<MyApplication.Section, Boolean>();

	MapManager mapManager;

	public static Fragment createFragment() {
		return new MyMapFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		/* Para todos los puntos por defecto a ON */
		app = (MyApplication) getActivity().getApplication();
		filters.put(MyApplication.Section.ALL_TYPES, true);
		filters.put(MyApplication.Section.SERVICES, true);
		filters.put(MyApplication.Section.MUSEUMS, true);
		filters.put(MyApplication.Section.ACCOMMODATION, true);
		filters.put(MyApplication.Section.NIGHT, true);
		filters.put(MyApplication.Section.RESTAURANTS, true);
		filters.put(MyApplication.Section.SHOPPING, true);

		// The manager is chosen only here, while onCreateView and GetPois each read the preference
		// again on their own.
		if (!app.getSession().getPreferencesManager().loadOfflineMode()) {
			mapManager = new GoogleMapManager(getActivity());
		} else {
			mapManager = new OfflineMapManager(getActivity());
		}
		
		app.getSession().getBannerManager().showBannerIfNeeded(getActivity(), Banner.Type.MAPA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout has to match the manager chosen in onCreate, because mapManager.onCreate
		// receives this root view; both choices come from the same preference check.
		View rootView = inflater.inflate(
				!app.getSession().getPreferencesManager().loadOfflineMode() ? R.layout.widget_mapview
						: R.layout.widget_map_offline, container, false);

		// Hands the manager the inflated view and the saved state; the later onResume, onPause and
		// onDestroy calls forwarded to it come after this one.
		mapManager.onCreate(rootView, savedInstanceState);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mymap, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including those not listed here.
		switch (item.getItemId()) {
		case R.id.action_filters:
			showFiltersDialog();
			break;
		case R.id.action_location:
			mapManager.animateToUserLocation();
			break;
		}
		return true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		mapManager.onResume();

		// A new fetch starts on every resume, so POIs reload each time the fragment comes back.
		// A fetch still running from an earlier resume is cancelled first, so only the latest
		// task is left for onDestroy to cancel.
		if (task != null) {
			task.cancel(true);
		}
		task = new GetPois(new ProgressDialog(getActivity()));
		task.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		mapManager.onPause();
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();

		// With cancel(true), AsyncTask skips onPostExecute, so a fetch that finishes late does not
		// call bindPois on the manager destroyed just below.
		if (task != null) {
			task.cancel(true);
		}

		mapManager.onDestroy();
	}
	

	/**
	 * Each toggle starts from its current filters value and writes every change straight into
	 * filters. Edits therefore stay even if the dialog is dismissed another way, while only the
	 * positive button calls refreshPois to redraw; the next GetPois result also binds with the
	 * edited map. Example: switching off shopping and night, then pressing the button, refreshes
	 * with those two entries false and the rest unchanged.
	 */
	private void showFiltersDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton(R.string.TXT00067,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mapManager.refreshPois(filters);
					}
				});

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_map_filters, null);

		ToggleButton restaurants = (ToggleButton) view.findViewById(R.id.restaurants);

		restaurants.setChecked(filters.get(MyApplication.Section.RESTAURANTS));
		restaurants.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				filters.put(MyApplication.Section.RESTAURANTS, isChecked);
			}
		});

		ToggleButton shopping = (ToggleButton) view.findViewById(R.id.shopping);
		shopping.setChecked(filters.get(MyApplication.Section.SHOPPING));
		shopping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				filters.put(MyApplication.Section.SHOPPING, isChecked);
			}
		});

		ToggleButton night = (ToggleButton) view.findViewById(R.id.night);
		night.setChecked(filters.get(MyApplication.Section.NIGHT));
		night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				filters.put(MyApplication.Section.NIGHT, isChecked);
			}
		});		

		ToggleButton accommodation = (ToggleButton) view.findViewById(R.id.accommodation);
		accommodation.setChecked(filters.get(MyApplication.Section.ACCOMMODATION));
		accommodation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				filters.put(MyApplication.Section.ACCOMMODATION, isChecked);
			}
		});

		ToggleButton museums = (ToggleButton) view.findViewById(R.id.museums);
		museums.setChecked(filters.get(MyApplication.Section.MUSEUMS));
		museums.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				filters.put(MyApplication.Section.MUSEUMS, isChecked);
			}
		});

		ToggleButton services = (ToggleButton) view.findViewById(R.id.services);
		services.setChecked(filters.get(MyApplication.Section.SERVICES));
		services.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				filters.put(MyApplication.Section.SERVICES, isChecked);
			}
		});

		builder.setView(view);
		builder.setTitle(R.string.TXT00022);
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	

	/**
	 * AsyncTask used to get the POIs of all types
	 */
	class GetPois extends AsyncTaskProgressDialog<List<Poi>> {

		/**
		 * Set on the background thread when either source throws; in onPostExecute a non-null
		 * value shows the error dialog instead of binding.
		 */
		Exception e;

		public GetPois(ProgressDialog progressDialog) {
			super(progressDialog);
		}

		@Override
		protected List<Poi> doInBackground(Void... params) {
			List<Poi> interestPoints = null;
			try {

				// Offline, POIs come from the local data manager; online, they come from the web
				// service with the ALL_TYPES id, capped at MAX_RESULTS.
				if (app.getSession().getPreferencesManager()
						.loadOfflineMode()) {
					interestPoints = app.getSession().getDataManager()
							.getPoisWithoutLogos();
				} else {
					interestPoints = WebServices.getPois(MyApplication.Section.ALL_TYPES.getTypeId(), MAX_RESULTS);
				}

			} catch (Exception e) {
				this.e = e;
			}
			return interestPoints;
		}

		@Override
		protected void onPostExecute(List<Poi> result) {
			// Runs on the main thread. Binding reads filters as they are at this moment, so
			// toggles changed during the fetch are applied.
			super.onPostExecute(result);
			if (e != null) {
				UtilsDialogs.showWSErrorDialog(getActivity(), e);
			} else {
				mapManager.bindPois(result, filters);
			}
		}
	}
}
