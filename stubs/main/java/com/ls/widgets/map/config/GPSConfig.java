/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): the location settings.
 */
package com.ls.widgets.map.config;

/** Location settings of a MapWidget; this stand-in only stores them. */
public class GPSConfig {

	private boolean passiveMode;
	private int updateIntervalMs;
	private int updateMinDistance;

	public void setPassiveMode(boolean passive) {
		passiveMode = passive;
	}

	/** Minimum time (ms) and distance (m) between location updates. */
	public void setGPSUpdateInterval(int minTime, int minDistance) {
		updateIntervalMs = minTime;
		updateMinDistance = minDistance;
	}

}
