/*
 * Map camera and bounds helpers built on the maps library types. INITIAL_POSITION frames a fixed
 * box with zero padding. boundsWithCenterAndLatLngDistance turns distances in metres into degree
 * offsets around a center.
 */
package com.brironex.beyourguide.ribeirasacra.util;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Map helpers.
 */
public class UtilsMaps {

	static final double METERS_PER_DEGREE = 111320;

	/**
	 * The camera over the region of the guide.
	 */
	public static final CameraUpdate INITIAL_POSITION = CameraUpdateFactory.newLatLngBounds(
			new LatLngBounds(new LatLng(42.30, -7.90), new LatLng(42.60, -7.30)), 0);

	/**
	 * A box around the center, latDistance metres to the north and south and lngDistance metres to
	 * the east and west.
	 */
	public static LatLngBounds boundsWithCenterAndLatLngDistance(LatLng center, int latDistance, int lngDistance) {
		// 1000 m of latitude gives 1000 / 111320, about 0.00898 degrees. Longitude degrees shrink
		// by cos(latitude), so at 60 degrees the same 1000 m gives about 0.01797 degrees.
		double dLat = latDistance / METERS_PER_DEGREE;
		double dLng = lngDistance / (METERS_PER_DEGREE * Math.cos(Math.toRadians(center.latitude)));
		return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLng),
				new LatLng(center.latitude + dLat, center.longitude + dLng));
	}

}
