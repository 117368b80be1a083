/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): drag notifications.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;

/** Told each time the user drags the map. */
public interface OnMapScrollListener {

	void onScrolledEvent(MapWidget map, MapScrolledEvent event);
}
