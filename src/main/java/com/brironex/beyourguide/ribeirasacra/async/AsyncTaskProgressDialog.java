/*
 * Base for tasks that take no parameters and report no progress. It shows a progress dialog from
 * onPreExecute until the task finishes or is cancelled.
 */
package com.brironex.beyourguide.ribeirasacra.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.brironex.beyourguide.ribeirasacra.R;

/**
 * AsyncTask that shows the given progress dialog while it runs. The dialog may be null, and then
 * nothing is shown.
 */
public abstract class AsyncTaskProgressDialog<T> extends AsyncTask<Void, Void, T> {

	protected ProgressDialog dialog;

	public AsyncTaskProgressDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null) {
			dialog.setMessage(dialog.getContext().getString(R.string.TXT00001));
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		dismissDialog();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// onCancelled runs instead of onPostExecute after a cancel, so both paths dismiss the
		// dialog.
		dismissDialog();
	}

	private void dismissDialog() {
		// isShowing keeps this from dismissing a dialog that was never shown or is already gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
