/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): a marker icon.
 */
package com.google.android.gms.maps.model;

/** A marker icon, given by a drawable resource id. */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Absent from the Maps API class.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
