/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): the widget settings.
 */
package com.ls.widgets.map.config;

/** Settings of a MapWidget; this stand-in only stores them. */
public class OfflineMapConfig {

	private boolean zoomBtnsVisible;
	private boolean pinchZoomEnabled;
	private boolean mapCenteringEnabled;
	private final GPSConfig gpsConfig = new GPSConfig();
	private final MapGraphicsConfig graphicsConfig = new MapGraphicsConfig();

	public void setZoomBtnsVisible(boolean visible) {
		zoomBtnsVisible = visible;
	}

	public void setPinchZoomEnabled(boolean enabled) {
		pinchZoomEnabled = enabled;
	}

	public void setMapCenteringEnabled(boolean enabled) {
		mapCenteringEnabled = enabled;
	}

	public GPSConfig getGpsConfig() {
		return gpsConfig;
	}

	public MapGraphicsConfig getGraphicsConfig() {
		return graphicsConfig;
	}
}
