/*
 * Builds and at once shows AlertDialogs from string resource ids. Each dialog has one positive
 * button that only dismisses it.
 */
package com.brironex.beyourguide.ribeirasacra.util;

import android.app.AlertDialog;
import android.content.Context;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.ws.WebServicesException;

/**
 * Alert dialogs with an OK button.
 */
public class UtilsDialogs {

	/**
	 * Shows the message of a failed web-service call; any other exception shows the generic
	 * connection message.
	 */
	public static void showWSErrorDialog(Context context, Exception e) {
		// The default message, used for failures that carry no resource id of their own, such as
		// the IOException thrown by UtilsInternet.getJson.
		int messageId = R.string.TXT00003;
		if (e instanceof WebServicesException) {
			messageId = ((WebServicesException) e).getMessageResId();
		}
		showAlertDialog(context, messageId);
	}

	public static void showAlertDialog(Context context, int messageId) {
		// A null listener makes the button simply close the dialog.
		new AlertDialog.Builder(context).setMessage(messageId).setPositiveButton(R.string.TXT00038, null).show();
	}

	public static void showAlertDialog(Context context, int titleId, int messageId, int buttonId) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setPositiveButton(buttonId, null).show();
	}

}
