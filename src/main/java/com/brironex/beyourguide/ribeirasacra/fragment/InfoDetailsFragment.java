/*
 * Lists one category's infos, with the title on the first line and the description on the second.
 * The owner passes the list in through setInfos.
 */
package com.brironex.beyourguide.ribeirasacra.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.model.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the entries of one info category: title and description of each.
 */
public class InfoDetailsFragment extends ListFragment {

	/**
	 * Starts empty, so a fragment shown without setInfos has no rows.
	 */
	List<Info> infos = new ArrayList<Info>();

	/**
	 * Must be called before onActivityCreated, because the adapter is built over the list held at
	 * that moment and a later call does not reach it.
	 */
	public void setInfos(List<Info> infos) {
		this.infos = infos;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<Info>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView fills text1 with the item's toString, which is overwritten just
				// below.
				View row = super.getView(position, convertView, parent);
				Info info = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(info.getTitleInfo());
				((TextView) row.findViewById(android.R.id.text2)).setText(info.getDescriptionInfo());
				return row;
			}
		});
	}

}
