/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): the view showing a map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws its GoogleMap simply: a light-green background, then, once the camera is set, each line
 * and each marker icon (bottom centre on the point), with the camera bounds stretched linearly
 * over the view inside the padding.
 */
public class MapView extends View {

	private static final int BACKGROUND = 0xffcdeac0;

	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lifecycle calls forwarded by the screen; this stand-in keeps no state across them. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public GoogleMap getMap() {
		return map;
	}

	/** Screen position of a point under the current camera. */
	private PointF project(CameraUpdate camera, LatLng point) {
		LatLngBounds b = camera.getBounds();
		int pad = camera.getPadding();
		// Latitude is stretched linearly here, while the Maps API uses a Mercator projection, so
		// points sit at other heights than on a real map.
		return new PointF(pad + fraction(point.longitude, b.southwest.longitude, b.northeast.longitude) * (getWidth() - 2 * pad),
				pad + fraction(point.latitude, b.northeast.latitude, b.southwest.latitude) * (getHeight() - 2 * pad));
	}

	/** Where value lies from 'from' (0) to 'to' (1); the middle when the range is empty. */
	private static float fraction(double value, double from, double to) {
		return (from == to) ? 0.5f : (float) ((value - from) / (to - from));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		CameraUpdate camera = map.getCamera();
		if (camera == null) {
			return;
		}
		for (PolylineOptions line : map.getPolylines()) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				PointF a = project(camera, points.get(i - 1));
				PointF b = project(camera, points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		for (Marker marker : map.getMarkers()) {
			// Markers without an icon are not drawn here; the Maps API shows its default pin for
			// them.
			if (marker.getIcon() == null) {
				continue;
			}
			PointF p = project(camera, marker.getPosition());
			Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId(), null);
			int w = icon.getIntrinsicWidth();
			int h = icon.getIntrinsicHeight();
			icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x - w / 2 + w, (int) p.y);
			icon.draw(canvas);
		}
	}
}
