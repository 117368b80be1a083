/*
 * Stand-in for the CWAC EndlessAdapter library: wraps a list adapter and, when the list reaches
 * its end, loads more rows in the background.
 */
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Shows the wrapped adapter's rows plus, while more data is expected, a last "pending" row. When
 * the list asks for the pending row, cacheInBackground() runs on a background thread and then
 * appendCachedData() runs on the main thread; a false result (or an exception) ends the loading.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private final ListAdapter wrapped;
	/** True while more data is expected, so the pending row is shown. */
	private boolean keepLoading = true;
	/** True while a load task is running, so only one starts at a time. */
	private boolean loading = false;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The adapter holding the loaded rows. */
	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	/** Loads more data off the main thread; returns true when still more may follow. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Adds the data loaded by cacheInBackground() to the wrapped adapter (main thread). */
	protected abstract void appendCachedData();

	/** The row shown at the end of the list while more data is loading. */
	protected abstract View getPendingView(ViewGroup parent);

	private boolean isPendingRow(int position) {
		return keepLoading && position == wrapped.getCount();
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepLoading ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isPendingRow(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPendingRow(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row is never recycled into or from the wrapped adapter's rows.
		return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPendingRow(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingRow(position)) {
			return wrapped.getView(position, convertView, parent);
		}
		if (!loading) {
			loading = true;
			new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return getPendingView(parent);
	}

	/** Runs cacheInBackground() in the background, then appends the data and refreshes the list. */
	private class LoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				// An exception just ends loading here, and appendCachedData still runs afterwards;
				// the CWAC library instead passes the exception to an onException hook.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			appendCachedData();
			keepLoading = more;
			loading = false;
			notifyDataSetChanged();
		}
	}
}
