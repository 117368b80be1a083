/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): a camera move.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move that frames the given bounds, keeping padding pixels free at each edge. */
public final class CameraUpdate {

	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * The Maps API class has no such getters.
	 */
	public LatLngBounds getBounds() {
		return bounds;
	}

	public int getPadding() {
		return padding;
	}
}
