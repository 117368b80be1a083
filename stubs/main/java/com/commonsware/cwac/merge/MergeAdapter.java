/*
 * Stand-in for the CWAC MergeAdapter library: a list adapter that shows single views and other
 * adapters one after another, in the order they were added.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter made of pieces: each piece is either a single non-clickable view (one row with its own
 * view type) or a whole ListAdapter whose rows, view types and enabled state are passed through.
 */
public class MergeAdapter extends BaseAdapter {

	/** The pieces in display order: each one is a View or a ListAdapter. */
	private final List<Object> pieces = new ArrayList<Object>();

	/** Passes data set changes of the added adapters on to this adapter's observers. */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/** Adds a single, non-clickable row showing the given view. */
	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	/** Adds all rows of the given adapter and follows its changes. */
	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	/** Where a position falls: the piece, the row within it and the first view type it uses. */
	private static class Slot {
		Object piece;
		int row;
		int typeOffset;
	}

	private Slot locate(int position) {
		Slot slot = new Slot();
		for (Object piece : pieces) {
			int size = (piece instanceof View) ? 1 : ((ListAdapter) piece).getCount();
			if (position < size) {
				slot.piece = piece;
				slot.row = position;
				return slot;
			}
			position -= size;
			slot.typeOffset += typeCount(piece);
		}
		// A position past the end throws here, whereas the CWAC MergeAdapter returns null or -1
		// from these lookups.
		throw new IndexOutOfBoundsException("No row at position " + position + " past the end");
	}

	private static int typeCount(Object piece) {
		return (piece instanceof View) ? 1 : ((ListAdapter) piece).getViewTypeCount();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += (piece instanceof View) ? 1 : ((ListAdapter) piece).getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Slot slot = locate(position);
		return (slot.piece instanceof View) ? slot.piece : ((ListAdapter) slot.piece).getItem(slot.row);
	}

	@Override
	public long getItemId(int position) {
		Slot slot = locate(position);
		return (slot.piece instanceof View) ? position : ((ListAdapter) slot.piece).getItemId(slot.row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Slot slot = locate(position);
		if (slot.piece instanceof View) {
			return (View) slot.piece;
		}
		return ((ListAdapter) slot.piece).getView(slot.row, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += typeCount(piece);
		}
		// A ListView needs at least one view type.
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		Slot slot = locate(position);
		if (slot.piece instanceof View) {
			return slot.typeOffset;
		}
		int type = ((ListAdapter) slot.piece).getItemViewType(slot.row);
		return (type == IGNORE_ITEM_VIEW_TYPE) ? type : slot.typeOffset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Slot slot = locate(position);
		return !(slot.piece instanceof View) && ((ListAdapter) slot.piece).isEnabled(slot.row);
	}
}
