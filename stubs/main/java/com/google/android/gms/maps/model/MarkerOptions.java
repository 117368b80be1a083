/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): the description of a marker to add.
 */
package com.google.android.gms.maps.model;

/** Position, title and icon of a marker to add; the setters return this for chaining. */
public final class MarkerOptions {

	private LatLng position;
	private String title;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
