/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): tap notifications.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

/** Told each time the user taps the map. */
public interface OnMapTouchListener {

	void onTouch(MapWidget map, MapTouchedEvent event);
}
