/*
 * A flat record pairing a subtype with its parent type: the row id, both numeric ids and both
 * display names. The names start as empty strings, so they are null only if a setter passes null.
 */
package com.brironex.beyourguide.ribeirasacra.model;

/**
 * A point-of-interest subtype with the type it belongs to, ids and names of both.
 */
public class PoiType {

	long id;
	int typeId;
	int subtypeId;
	String typeName = "";
	String subtypeName = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getSubtypeId() {
		return subtypeId;
	}

	public void setSubtypeId(int subtypeId) {
		this.subtypeId = subtypeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSubtypeName() {
		return subtypeName;
	}

	public void setSubtypeName(String subtypeName) {
		this.subtypeName = subtypeName;
	}

}
