/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): an object drawn on the map.
 */
package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.ls.widgets.map.MapWidget;

/**
 * A drawable placed at a map position (map pixels at scale 1). The pivot is the point of the
 * drawable that sits on the position.
 */
public class MapObject {

	private final Object id;
	private final Drawable drawable;
	private final Point position;
	private final Point pivot;
	private final boolean touchable;
	private final boolean scalable;

	public MapObject(Object id, Drawable drawable, Point position, Point pivot, boolean isTouchable, boolean isScalable) {
		this.id = id;
		this.drawable = drawable;
		this.position = new Point(position);
		this.pivot = pivot;
		this.touchable = isTouchable;
		this.scalable = isScalable;
	}

	/** Places the object at the map position of the given location. */
	public void moveTo(Location location) {
		position.set(MapWidget.toMapPoint(location.getLatitude(), location.getLongitude()));
	}

	public int getX() {
		return position.x;
	}

	public int getY() {
		return position.y;
	}

	public Object getId() {
		return id;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Point getPivot() {
		return pivot;
	}

	public boolean isTouchable() {
		return touchable;
	}

	/** Whether the drawable grows and shrinks with the map scale. */
	public boolean isScalable() {
		return scalable;
	}
}
