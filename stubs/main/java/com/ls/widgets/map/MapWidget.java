/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): the
 * map view itself.
 */
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable, zoomable map of the app's region (no tiles: a plain background) with layers of
 * objects. Map pixels at scale 1 come from a plain projection of latitude 42.30..42.60 (bottom to
 * top) and longitude -7.90..-7.30 (left to right) onto MAP_WIDTH x MAP_HEIGHT. An object is drawn
 * with its pivot at (x * scale, y * scale) in content coordinates, which the view's scroll shifts.
 * A tap reports the touchable objects under it; a drag scrolls the map.
 */
public class MapWidget extends View {

	public static final int MAP_WIDTH = 1200;
	public static final int MAP_HEIGHT = 800;
	public static final double SOUTH = 42.30;
	public static final double NORTH = 42.60;
	public static final double WEST = -7.90;
	public static final double EAST = -7.30;

	private static final int BACKGROUND = 0xffeee8d5;

	private final OfflineMapConfig config = new OfflineMapConfig();
	private final List<Layer> layers = new ArrayList<Layer>();
	private final List<MapEventsListener> mapEventsListeners = new ArrayList<MapEventsListener>();
	private OnMapTouchListener onMapTouchListener;
	private OnMapScrollListener onMapScrollListener;
	private float scale = 1;
	/** Set when centerMap() is called before the view has a size. */
	private boolean centerOnLayout;
	private float lastX, lastY;
	private boolean dragged;

	/** The map name and initial zoom level choose the map data; this stand-in has one region and starts at scale 1. */
	public MapWidget(Context context, String mapName, int initialZoom) {
		super(context);
	}

	/** Map pixels (scale 1) of a latitude/longitude. */
	public static Point toMapPoint(double latitude, double longitude) {
		return new Point((int) Math.round((longitude - WEST) / (EAST - WEST) * MAP_WIDTH),
				(int) Math.round((NORTH - latitude) / (NORTH - SOUTH) * MAP_HEIGHT));
	}

	public OfflineMapConfig getConfig() {
		return config;
	}

	/** Scrolls so the middle of the map is in the middle of the view (once laid out). */
	public void centerMap() {
		if (getWidth() == 0) {
			centerOnLayout = true;
			return;
		}
		scrollTo((int) (MAP_WIDTH * scale / 2 - getWidth() / 2), (int) (MAP_HEIGHT * scale / 2 - getHeight() / 2));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (centerOnLayout) {
			centerOnLayout = false;
			centerMap();
		}
	}

	public void removeAllLayers() {
		layers.clear();
		invalidate();
	}

	/** Adds a new, empty layer on top of the others. */
	public Layer createLayer(long id) {
		Layer layer = new MapLayer(id);
		layers.add(layer);
		return layer;
	}

	/** The layers, bottom first. */
	public List<Layer> getLayers() {
		return layers;
	}

	public float getScale() {
		return scale;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	public void setOnMapScrolledListener(OnMapScrollListener listener) {
		onMapScrollListener = listener;
	}

	public void addMapEventsListener(MapEventsListener listener) {
		mapEventsListeners.add(listener);
	}

	/** Doubles the scale, keeping the point in the middle of the view in place. */
	public void zoomIn() {
		for (MapEventsListener l : mapEventsListeners) {
			l.onPreZoomIn();
		}
		setScale(scale * 2);
		for (MapEventsListener l : mapEventsListeners) {
			l.onPostZoomIn();
		}
	}

	/** Halves the scale, keeping the point in the middle of the view in place. */
	public void zoomOut() {
		for (MapEventsListener l : mapEventsListeners) {
			l.onPreZoomOut();
		}
		setScale(scale / 2);
		for (MapEventsListener l : mapEventsListeners) {
			l.onPostZoomOut();
		}
	}

	private void setScale(float newScale) {
		float factor = newScale / scale;
		scale = newScale;
		scrollTo((int) ((getScrollX() + getWidth() / 2f) * factor - getWidth() / 2f),
				(int) ((getScrollY() + getHeight() / 2f) * factor - getHeight() / 2f));
		invalidate();
	}

	/** Where an object's drawable is drawn, in content coordinates (before the scroll). */
	private Rect boundsOf(MapObject object) {
		Drawable d = object.getDrawable();
		float size = object.isScalable() ? scale : 1;
		int left = (int) (object.getX() * scale - object.getPivot().x * size);
		int top = (int) (object.getY() * scale - object.getPivot().y * size);
		return new Rect(left, top, left + (int) (d.getIntrinsicWidth() * size), top + (int) (d.getIntrinsicHeight() * size));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is already shifted by the scroll.
		canvas.drawColor(BACKGROUND);
		for (Layer layer : layers) {
			for (MapObject object : layer.getMapObjects()) {
				Drawable d = object.getDrawable();
				d.setBounds(boundsOf(object));
				d.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Whole pixels only; the rest carries over to the next move.
			int dx = (int) (x - lastX);
			int dy = (int) (y - lastY);
			if (dx != 0 || dy != 0) {
				lastX += dx;
				lastY += dy;
				dragged = true;
				scrollBy(-dx, -dy);
				if (onMapScrollListener != null) {
					onMapScrollListener.onScrolledEvent(this, new MapScrolledEvent(dx, dy));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged && onMapTouchListener != null) {
				onMapTouchListener.onTouch(this, new MapTouchedEvent(objectsAt((int) x + getScrollX(), (int) y + getScrollY())));
			}
			break;
		}
		return true;
	}

	/** Touch events for the touchable objects drawn over a content point, bottom layer first. */
	private List<ObjectTouchEvent> objectsAt(int x, int y) {
		List<ObjectTouchEvent> events = new ArrayList<ObjectTouchEvent>();
		for (Layer layer : layers) {
			for (MapObject object : layer.getMapObjects()) {
				if (object.isTouchable() && boundsOf(object).contains(x, y)) {
					events.add(new ObjectTouchEvent(object.getId()));
				}
			}
		}
		return events;
	}

	/** A layer that redraws the widget when an object is added. */
	private class MapLayer implements Layer {
		private final long id;
		private final List<MapObject> mapObjects = new ArrayList<MapObject>();

		MapLayer(long id) {
			this.id = id;
		}

		@Override
		public long getId() {
			return id;
		}

		@Override
		public void addMapObject(MapObject mapObject) {
			mapObjects.add(mapObject);
			invalidate();
		}

		@Override
		public List<MapObject> getMapObjects() {
			return mapObjects;
		}
	}
}
