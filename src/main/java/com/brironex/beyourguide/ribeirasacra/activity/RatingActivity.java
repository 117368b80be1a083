/*
 * Lets the user pick one to five stars for a POI whose id comes in the Intent, and then send that
 * rating. Without the id, onCreate finishes at once. Otherwise any locally stored rating
 * preselects the stars. onVote runs InsertPointRating, which sends the old and new values to the
 * server and then updates or inserts the local Rating. Success closes the screen and failure shows
 * an error dialog; onDestroy cancels a running task.
 */
package com.brironex.beyourguide.ribeirasacra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.async.AsyncTaskProgressDialog;
import com.brironex.beyourguide.ribeirasacra.base.MyApplication;
import com.brironex.beyourguide.ribeirasacra.model.Rating;
import com.brironex.beyourguide.ribeirasacra.util.UtilsDialogs;
import com.brironex.beyourguide.ribeirasacra.ws.LogTask;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices;

public class RatingActivity extends Activity
{

	public static final String INTENT_POS_ID = "intent_pos_id";
	public static final String INTENT_POS_NAME = "intent_pos_name";
	/**
	 * Sentinel for a missing POI id, and also the old rating sent when none is stored locally.
	 */
	public static final int UNKNOWN = -1;

	MyApplication app;
	Rating rating;

	/**
	 * Order matches starViews: index 0 is star1, so refreshStars can select the first newRating
	 * stars.
	 */
	int[] starIds =
	{ R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
	ImageView[] starViews = new ImageView[5];
	/**
	 * 0 means no star has been chosen yet, and onVote ignores it.
	 */
	int newRating = 0;
	long posId = UNKNOWN;
	String interestPointName = "";

	InsertPointRating task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);

		app = (MyApplication) getApplication();

		posId = getIntent().getLongExtra(INTENT_POS_ID, UNKNOWN);
		if (posId != UNKNOWN)
		{
			interestPointName = getIntent().getStringExtra(INTENT_POS_NAME);
			// A stored rating preselects its stars; with none, all stars start unselected.
			rating = app.getSession().getDataManager().getRatingByPosId(posId);
			if (rating != null)
			{
				newRating = rating.getRating();
			}

			initViews();
			refreshStars();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (task != null)
		{
			// Cancels the task with interruption when the screen goes away mid-send.
			task.cancel(true);
		}
	}

	private void initViews()
	{
		((TextView) findViewById(R.id.name)).setText(interestPointName);
		for (int i = 0; i < 5; i++)
		{
			starViews[i] = (ImageView) findViewById(starIds[i]);
		}
	}

	private void refreshStars()
	{
		for (int i = 0; i < 5; i++)
		{
			// With newRating 3, indexes 0 to 2 pass (i <= 2) and are selected, while 3 and 4 are
			// cleared. With 0, no star is selected.
			starViews[i].setSelected(i <= newRating - 1);
		}
	}

	public void onStarClick(View view)
	{
		// An unknown id keeps the current rating but still redraws the stars.
		switch (view.getId())
		{
		case R.id.star1:
			newRating = 1;
			break;
		case R.id.star2:
			newRating = 2;
			break;
		case R.id.star3:
			newRating = 3;
			break;
		case R.id.star4:
			newRating = 4;
			break;
		case R.id.star5:
			newRating = 5;
			break;
		default:
			break;
		}
		refreshStars();
	}

	public void onVote(View view)
	{
		// No vote is sent until a star is chosen.
		if (newRating == 0)
		{
			return;
		}
		new LogTask().execute("votoPI", interestPointName);
		// The task is kept in a field so onDestroy can cancel it; each tap starts a new task.
		task = new InsertPointRating(new ProgressDialog(this));
		task.execute();
	}

	/**
	 *
	 * ASYNCS
	 *
	 */
	class InsertPointRating extends AsyncTaskProgressDialog<Float>
	{
		/**
		 * Holds any failure from the background work so that onPostExecute can report it on the
		 * main thread.
		 */
		Exception e;

		public InsertPointRating(ProgressDialog pDialog)
		{
			super(pDialog);
		}

		@Override
		protected Float doInBackground(Void... params)
		{
			try
			{
				// Get Old Rating
				int oldRating = UNKNOWN;
				// Local storage is written only after the server call returns without throwing.
				// Whether a row already exists decides between an update and an insert.
				if (rating != null)
				{
					oldRating = rating.getRating();
				}

				// Update server
				WebServices.insertPoiRating(posId, oldRating, newRating);

				// Update local database
				if (rating != null)
				{
					rating.setRating(newRating);
					app.getSession().getDataManager().updateRating(rating);
				}
				else
				{
					rating = new Rating();
					rating.setPosId(posId);
					rating.setRating(newRating);
					app.getSession().getDataManager().saveRating(rating);
				}

			}
			catch (Exception e)
			{
				this.e = e;
			}

			// The returned value is unused; success or failure is signalled through e.
			return null;
		}

		@Override
		protected void onPostExecute(Float result)
		{
			super.onPostExecute(result);
			if (e != null)
			{
				UtilsDialogs.showWSErrorDialog(RatingActivity.this, e);
			}
			else
			{
				finish();
			}
		}
	}

}
