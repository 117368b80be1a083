/*
 * Fetches a route between two coordinates from the maps directions URL and stores its tooltip text
 * and encoded polyline in a GoogleRoute. All the work runs in the constructor, so creating an
 * object performs the network request. getGoogleRoute then returns the result, which holds only
 * the product id if the request failed.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import android.util.Log;

import com.brironex.beyourguide.ribeirasacra.model.GoogleRoute;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoogleRoute {
	/**
	 * The ribeirasacra.routeUrl system property can replace the base URL. The five placeholders
	 * take start latitude, start longitude, end latitude, end longitude and the language code, in
	 * that order.
	 */
	static final String GOOGLE_MAPS_WS_URL = System.getProperty("ribeirasacra.routeUrl", "http://maps.google.com/maps") + "?output=dragdir&saddr=%s,%s&daddr=%s,%s&hl=%s";
	static final String GOOGLE_MAPS_ON_FOOT_VAR = "&dirflg=w";
	
	GoogleRoute googleRoute = new GoogleRoute();
	
	public GetGoogleRoute(int productId, double startingLatitude, double startingLongitude,
			double endingLatitude, double endingLongitude, boolean onFoot) {
		
		googleRoute.setProductId(productId);
		
		String ws = String.format(GOOGLE_MAPS_WS_URL, 
									UtilsJava.d2s(startingLatitude), 
									UtilsJava.d2s(startingLongitude), 
									UtilsJava.d2s(endingLatitude), 
									UtilsJava.d2s(endingLongitude),
									UtilsAndroid.getLang());
		// Walking mode is requested by appending an extra query parameter after the formatted URL.
		if (onFoot)
			ws += GOOGLE_MAPS_ON_FOOT_VAR;
				
		try {
			getConnection(ws);
		} catch (IOException e) {
			// An I/O failure is only printed, so the object is still created, without route data.
			e.printStackTrace();
		}

	}
	
	public GoogleRoute getGoogleRoute() {
		return googleRoute;
	}
	
	public void setGoogleRoute(GoogleRoute googleRoute) {
		this.googleRoute = googleRoute;
	}

	private void getConnection(String url) throws IOException {
		
		JSONObject json = UtilsInternet.getJson(url);
		
		try {
			// Strip parentheses from the tooltip
			String tooltipHtml = json.getString("tooltipHtml").replace("(", "").replace(")", ""); 
			googleRoute.setTooltipHtml(tooltipHtml);
			
			// "Unwrap" the route from the JSON object
			String polyline = json.getJSONArray("polylines").getJSONObject(0).getString("points"); 
			googleRoute.setPolyline(polyline);
		} catch (JSONException e) {
			// A JSON failure is only logged, and fields set before it keep their values, so a
			// tooltip can be present without a polyline.
			Log.e("log", "GetGoogleRoute.getConnection(): " + e.getMessage());
		}
		
	}
	

	
}
