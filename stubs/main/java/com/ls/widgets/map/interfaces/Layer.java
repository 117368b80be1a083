/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): a layer of map objects.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

import java.util.List;

/** A layer of objects drawn on the map, in the order added. */
public interface Layer {

	long getId();

	void addMapObject(MapObject mapObject);

	List<MapObject> getMapObjects();
}
