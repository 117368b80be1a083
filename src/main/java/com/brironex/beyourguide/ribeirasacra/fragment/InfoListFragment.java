/*
 * Lists category names and tells the hosting activity which position was tapped. The names come in
 * through setCategories before the adapter is built.
 */
package com.brironex.beyourguide.ribeirasacra.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the info category names. A tap is reported to the activity, which must implement
 * OnItemSelectedListener.
 */
public class InfoListFragment extends ListFragment {

	public interface OnItemSelectedListener {
		public void onItemSelected(int position);
	}

	/**
	 * Starts empty; the ArrayAdapter shows each string as it is.
	 */
	List<String> categories = new ArrayList<String>();

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, categories));
	}

	/**
	 * position is the index into categories. An activity without the interface fails this cast
	 * with a ClassCastException.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((OnItemSelectedListener) getActivity()).onItemSelected(position);
	}

}
