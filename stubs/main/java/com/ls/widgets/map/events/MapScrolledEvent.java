/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): a drag of the map.
 */
package com.ls.widgets.map.events;

/** A drag of the map: how far (px) its content moved on screen. */
public class MapScrolledEvent {

	private final int dx;
	private final int dy;

	public MapScrolledEvent(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public int getDX() {
		return dx;
	}

	public int getDY() {
		return dy;
	}
}
