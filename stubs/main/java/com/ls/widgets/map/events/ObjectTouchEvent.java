/*
 * Stand-in for the offline map widget library (tiled offline maps with layers of objects): a tap on one map object.
 */
package com.ls.widgets.map.events;

/** A tap on one map object, named by the object's id. */
public class ObjectTouchEvent {

	private final Object objectId;

	public ObjectTouchEvent(Object objectId) {
		this.objectId = objectId;
	}

	public Object getObjectId() {
		return objectId;
	}
}
