/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): zoom notifications.
 */
package com.ls.widgets.map.interfaces;

/** Told before and after each zoom. */
public interface MapEventsListener {

	void onPreZoomIn();

	void onPreZoomOut();

	void onPostZoomIn();

	void onPostZoomOut();
}
