/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): makes camera moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Creates camera moves. */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** A move that frames bounds with padding pixels free at each edge. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
