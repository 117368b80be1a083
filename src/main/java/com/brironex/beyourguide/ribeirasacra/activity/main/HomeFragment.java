/*
 * Shows the home screen, where six category tiles and one toolbar action each open
 * SearchPoisActivity with a section type id. onCreate turns on the options menu and asks the
 * banner manager for the INICIO banner. onCreateView wires every tile to one shared listener,
 * which logs the tap through LogTask and then hands the chosen section to onGoToSection.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.base.MyFragment;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.ws.LogTask;

public class HomeFragment extends MyFragment {
	
	/**
	 * Factory used in place of the constructor; it sets no arguments on the new instance.
	 */
	public static Fragment createFragment(){
		return new HomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
		// fragment.
		setHasOptionsMenu(true);
		
		// Runs once per creation, not on each resume; whether a banner really appears is up to the
		// banner manager.
		app.getSession().getBannerManager().showBannerIfNeeded(getActivity(), Banner.Type.INICIO);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		
		// All six tiles share one listener, which tells them apart by view id. A tile added to the
		// layout also needs a case in that switch, or a tap on it falls to the default and opens
		// museums.
		rootView.findViewById(R.id.museums).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.audioguides).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.accommodation).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.restaurants).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.night).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.shopping).setOnClickListener(onClickListener);
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_around is handled, and it opens the search with ALL_TYPES. True is returned
		// for every item, so any other item is reported as consumed.
		switch (item.getItemId()) {
		case R.id.action_around:
			Intent intent = new Intent(getActivity(), SearchPoisActivity.class);
			intent.putExtra(SearchPoisActivity.INTENT_SECTION, MyApplication.Section.ALL_TYPES.getTypeId());
			getActivity().startActivity(intent);
			break;	
		}
		return true;
	}		
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Starts as MUSEUMS, so an unmatched id still navigates there; the default case logs
			// nothing.
			MyApplication.Section section = MyApplication.Section.MUSEUMS;
			switch (view.getId()) {
			case R.id.museums:
				section = MyApplication.Section.MUSEUMS;
				new LogTask().execute("pulsaMen\ufffd", "museos");
				break;
			
			case R.id.night:
				section = MyApplication.Section.NIGHT;
				new LogTask().execute("pulsaMen\ufffd", "vidanoct");
				break;	
				
			case R.id.restaurants:
				section = MyApplication.Section.RESTAURANTS;
				new LogTask().execute("pulsaMen\ufffd", "baresyrest");
				break;	
			
			case R.id.accommodation:
				section = MyApplication.Section.ACCOMMODATION;
				new LogTask().execute("pulsaMen\ufffd", "alojamientos");
				break;	
				
			case R.id.shopping:
				section = MyApplication.Section.SHOPPING;
				new LogTask().execute("pulsaMen\ufffd", "compras");
				break;	
				
			// The audioguides tile maps to the SERVICES section.
			case R.id.audioguides:
				section = MyApplication.Section.SERVICES;
				new LogTask().execute("pulsaMen\ufffd", "audioguias");
				break;		
				
			default:
				break;
			}
			onGoToSection(section);
		}
	};
	
	/**
	 * Passes the section's type id rather than the enum, under the same INTENT_SECTION key the
	 * toolbar action uses.
	 */
	private void onGoToSection(MyApplication.Section section) {
		Intent intent = new Intent(getActivity(), SearchPoisActivity.class);
		intent.putExtra(SearchPoisActivity.INTENT_SECTION, section.getTypeId());
		startActivity(intent);
	}
	

}
