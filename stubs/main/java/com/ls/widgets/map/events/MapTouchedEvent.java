/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): a tap on the map.
 */
package com.ls.widgets.map.events;

import java.util.List;

/** A tap on the map, with the touchable objects under it (empty list when none). */
public class MapTouchedEvent {

	private final List<ObjectTouchEvent> touchedObjectEvents;

	public MapTouchedEvent(List<ObjectTouchEvent> touchedObjectEvents) {
		this.touchedObjectEvents = touchedObjectEvents;
	}

	public List<ObjectTouchEvent> getTouchedObjectEvents() {
		return touchedObjectEvents;
	}
}
