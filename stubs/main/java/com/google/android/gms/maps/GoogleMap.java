/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): the map model behind a MapView.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, lines and camera of a map and redraws its view when they change.
 * clickMarker and clickInfoWindow let a host or test act as the user.
 */
public final class GoogleMap {

	/** Called when the user taps a marker; return true to consume the tap. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Called when the user taps a marker's info window. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private CameraUpdate camera;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/**
	 * Returns nothing here; the Maps API returns a Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
	}

	/** Removes all markers and lines; the camera stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		// Stored unchecked; the Maps API throws for a bounds move before layout.
		camera = update;
		view.invalidate();
	}

	/** Same as moveCamera: this stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/** The markers in the order added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** The lines in the order added. */
	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	/** The last camera move, or null before the first one. */
	public CameraUpdate getCamera() {
		return camera;
	}

	/** Acts as a user tap on the marker: returns what the listener returned (false with none). */
	public boolean clickMarker(Marker marker) {
		// A false result has no default here; the Maps API then centres the marker and opens its
		// info window.
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** Acts as a user tap on the marker's info window. */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
