/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): the drawing settings.
 */
package com.ls.widgets.map.config;

/** Colours of the location accuracy area; this stand-in only stores them. */
public class MapGraphicsConfig {

	private int accuracyAreaColor;
	private int accuracyAreaBorderColor;

	public void setAccuracyAreaColor(int color) {
		accuracyAreaColor = color;
	}

	public void setAccuracyAreaBorderColor(int color) {
		accuracyAreaBorderColor = color;
	}

}
