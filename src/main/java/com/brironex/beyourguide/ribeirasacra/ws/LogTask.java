/*
 * Expects execute(action, component): the first two params go to WebServices.sendLog, any
 * exception becomes a warning in the log, and the task always returns null.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Sends one usage log entry (action, component) off the UI thread. A failure is only logged, so it
 * never reaches the screen.
 */
public class LogTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		try {
			WebServices.sendLog(params[0], params[1]);
		} catch (Exception e) {
			Log.w("log", "sendLog failed: " + e.getMessage());
		}
		return null;
	}

}
