/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): makes marker icons.
 */
package com.google.android.gms.maps.model;

/** Creates marker icons. */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** An icon showing the given drawable resource. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
