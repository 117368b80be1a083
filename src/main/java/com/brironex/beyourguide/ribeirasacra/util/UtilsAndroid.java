/*
 * Static helpers over an Android Context that read the device language and screen size, convert dp
 * to pixels, and hand mail, links, phone numbers, map routes and videos to other apps. Every
 * launch except the first YouTube attempt goes through the private startActivity. That helper
 * swallows ActivityNotFoundException, so on a device with no matching app the call does nothing.
 */
package com.brironex.beyourguide.ribeirasacra.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.TypedValue;

import java.util.Locale;

/**
 * Android helpers: device language and screen, and intents to other apps.
 */
public class UtilsAndroid {

	/**
	 * Language code of the device, e.g. "en", sent to the web services.
	 */
	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean hasSmallScreen(Context context) {
		// screenLayout packs several fields into one int; the mask keeps only the size bits before
		// they are compared with SMALL.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public static int dpi2px(Context context, int dpi) {
		// applyDimension scales by the display density and the cast truncates; at density 1.5, 3
		// dp gives 4.5, which returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources().getDisplayMetrics());
	}

	public static void sendEmail(Context context, String to, String subject, String body) {
		// A mailto URI with ACTION_SENDTO offers mail apps only; the address goes in the URI, and
		// the subject and body go in extras.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(context, intent);
	}

	public static void goToUrl(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the dialer with the number, so the user places the call.
	 */
	public static void makeAPhoneCall(Context context, String phone) {
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Opens a maps route from the current position to the point; on foot asks for walking
	 * directions.
	 */
	public static void openGoogleMapsRoute(Context context, double latitude, double longitude, boolean onFoot) {
		// d2s keeps dot decimals, so the coordinates read for example 42.3772,-7.6053, as
		// PoiActivityTest expects.
		String url = "http://maps.google.com/maps?daddr=" + UtilsJava.d2s(latitude) + "," + UtilsJava.d2s(longitude);
		if (onFoot) {
			url += "&dirflg=w";
		}
		goToUrl(context, url);
	}

	/**
	 * Opens the video in the YouTube app, or in the browser when the app is missing.
	 */
	public static void goToYouTubeVideo(Context context, String youtubeId) {
		try {
			// Called directly rather than through the private startActivity, so a missing app
			// raises the exception that this method catches to fall back to the web page.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeId)));
		} catch (ActivityNotFoundException e) {
			goToUrl(context, "http://www.youtube.com/watch?v=" + youtubeId);
		}
	}

	private static void startActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the device handles it: nothing to open.
		}
	}

}
