/*
 * Fetches data over HTTP. getHttpClient builds a client with timeouts, getByteArrayFromURL runs a
 * GET with it, and the bitmap, JSON and background image loaders build on those bytes. Failures
 * come back as null from the byte and bitmap methods and as IOException from getJson. loadImage
 * uses the ImageView tag to drop results meant for a view that has since been reused.
 */
package com.brironex.beyourguide.ribeirasacra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP helpers: the client for the web services, and downloads of bytes, images and JSON.
 */
public class UtilsInternet {

	static final int TIMEOUT_MS = 20000;

	/**
	 * A new client per call, with connect and read timeouts.
	 */
	public static HttpClient getHttpClient() {
		// TIMEOUT_MS bounds both the connect and each wait for data, so a silent server fails the
		// call instead of hanging it.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS).build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}

	/**
	 * The body of a successful GET, or null when the download fails.
	 */
	public static byte[] getByteArrayFromURL(String url) {
		try {
			HttpResponse response = getHttpClient().execute(new HttpGet(url));
			// The body is read before the status check, so any answer other than 200 gives null
			// even when it has a body, such as a 404 page.
			byte[] bytes = EntityUtils.toByteArray(response.getEntity());
			return response.getStatusLine().getStatusCode() == 200 ? bytes : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The decoded image, or null when it cannot be downloaded or decoded.
	 */
	public static Bitmap getBitmapFromURL(String url) {
		return UtilsJava.byteArray2bitmap(getByteArrayFromURL(url));
	}

	public static JSONObject getJson(String url) throws IOException {
		byte[] bytes = getByteArrayFromURL(url);
		if (bytes == null) {
			// Turns the null from a failed download into a checked exception that names the URL.
			throw new IOException("No answer from " + url);
		}
		try {
			return new JSONObject(new String(bytes, "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Downloads the image in the background and shows it, hiding the progress bar. A row recycled
	 * for another URL in the meantime is left alone.
	 */
	public static void loadImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		// The tag records the latest URL asked for this view; when a recycled row gets a new URL,
		// the older download finishes without overwriting it.
		imageView.setTag(url);
		// The thread-pool executor lets several images download at once instead of queueing on the
		// serial default executor.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return getBitmapFromURL(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the document through the online document viewer.
	 */
	public static void showDocInGoogleDocs(Context context, String url) {
		try {
			UtilsAndroid.goToUrl(context, "https://docs.google.com/viewer?url=" + URLEncoder.encode(url, "UTF-8"));
		} catch (IOException e) {
			// UTF-8 is always supported.
		}
	}

}
