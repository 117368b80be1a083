/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): a marker placed on a map.
 */
package com.google.android.gms.maps.model;

/** A marker on the map; markers compare by identity, so they can be map keys. */
public final class Marker {

	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	/** Made by GoogleMap.addMarker from the given options. */
	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** The icon, or null when none was given. */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
