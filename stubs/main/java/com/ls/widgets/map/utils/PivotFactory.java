/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): pivot points for drawables.
 */
package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

/** Makes the pivot point of a drawable from its intrinsic size. */
public class PivotFactory {

	public enum PivotPosition {
		PIVOT_BOTTOM_CENTER,
		PIVOT_CENTER
	}

	public static Point createPivotPoint(Drawable drawable, PivotPosition position) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		return new Point(w / 2, (position == PivotPosition.PIVOT_BOTTOM_CENTER) ? h : h / 2);
	}
}
