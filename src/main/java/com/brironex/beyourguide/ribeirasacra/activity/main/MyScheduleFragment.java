/*
 * Lists news items from the web service under month headers in a single ListView. onCreateView
 * inflates the list and logs the visit, each onResume starts a GetNewss task and onPause cancels
 * it. The task's result goes to showList on success, or to the web-service error dialog on
 * failure. showList groups the items into NewsStruct groups and joins a header view and a
 * NewsAdapter for each group through a MergeAdapter.
 */
package com.brironex.beyourguide.ribeirasacra.activity.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.base.MyFragment;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.model.News;
import com.brironex.beyourguide.ribeirasacra.model.NewsStruct;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;
import com.brironex.beyourguide.ribeirasacra.ws.LogTask;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

import java.util.List;

public class MyScheduleFragment extends MyFragment {

	ListView list;
	/**
	 * Latest fetch, kept so onPause can cancel it.
	 */
	GetNewss task;

	public static Fragment createFragment() {
		return new MyScheduleFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication app = (MyApplication) getActivity().getApplication();
		app.getSession().getBannerManager().showBannerIfNeeded(getActivity(), Banner.Type.AGENDA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.widget_list, container, false);
		list = (ListView) rootView.findViewById(R.id.list);

		// Logged each time the view is created, not on each resume.
		new LogTask().execute("pulsaAgenda", "");
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new fetch on every resume reloads the list each time the fragment returns.
		task = new GetNewss(new ProgressDialog(getActivity()));
		task.execute();
	}
	
	@Override
	public void onPause() {
		if (task != null) {
			// Cancelling here keeps onPostExecute from calling showList or the error dialog once
			// the fragment is paused.
			task.cancel(true);
		}
		super.onPause();
	}

	/**
	 * A null list leaves the current adapter untouched. Example: news in two months gives the rows
	 * header, that month's items, header, then the next month's items, in the order NewsStruct
	 * returns the groups.
	 */
	private void showList(List<News> newss) {
		if (newss != null) {
			List<NewsStruct> newsStructs = NewsStruct.newsArray2newsStructArray(newss);

			LayoutInflater inflater = getLayoutInflater(null);
			MergeAdapter adapter = new MergeAdapter();
			for (NewsStruct newsStruct : newsStructs) {
				// Each group gets its own header row, whose text is the group's month.
				View view = inflater.inflate(R.layout.row_header, null, false);
				((TextView) view.findViewById(R.id.title)).setText(newsStruct.getMonth());
				adapter.addView(view);
				adapter.addAdapter(new NewsAdapter(getActivity(),newsStruct.getNewss()));
			}
			list.setAdapter(adapter);
		}
	}
	
	
	/**
	 * AsyncTask used to get the newss
	 */
	class GetNewss extends AsyncTaskProgressDialog<List<News>> {
		/**
		 * Set when getNewss throws, and used to choose between the error dialog and showList.
		 */
		Exception e;
		public GetNewss(ProgressDialog progressDialog) {
			super(progressDialog);
		}
		
		@Override
		protected List<News> doInBackground(Void... params) {
			List<News> newss = null;
			try {
				newss = WebServices.getNewss();
			} catch (Exception e) {
				this.e = e;
			}
			return newss;
		}

		@Override
		protected void onPostExecute(List<News> result) {
			super.onPostExecute(result);
			if(e!=null){
				UtilsDialogs.showWSErrorDialog(getActivity(), e);	
			}else{
				showList(result);
			}
		}
	}

	/**
	 * Renders one group's news using row_news.
	 */
	private class NewsAdapter extends ArrayAdapter<News> {
		private Context mContext;
		public NewsAdapter(Context context, List<News> objects) {
			super(context, R.layout.row_news, objects);
			mContext = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			// Reuses the recycled row when the list passes one in and inflates only otherwise.
			// Both paths then overwrite both text fields, so no text from an earlier item is left.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_news, parent, false);
			} else {
				row = convertView;
			}

			News news = getItem(position);

			// The title reads as the item date in day/month/four-digit-year form, then a space, a
			// bar and a space, then the news title.
			String titulo = String.format("%s | %s", UtilsJava.date2string(news.getDate(), "dd/MM/yyyy"), news.getTitle());
			((TextView) row.findViewById(R.id.title)).setText(titulo);
			((TextView) row.findViewById(R.id.description)).setText(news.getDescription());
			
			return row;
		}			
	}		
}
