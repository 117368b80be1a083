/*
 * Plain holder for one info entry. catId decides its group in InfoStruct, and catName is the label
 * shown for that group.
 */
package com.brironex.beyourguide.ribeirasacra.model;

/**
 * An item of useful information, with the id and name of its category.
 */
public class Info {

	long id;
	int catId;
	/**
	 * Text fields start as "", so an entry with missing parts shows blank lines rather than
	 * failing.
	 */
	String titleInfo = "";
	String descriptionInfo = "";
	String catName = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getTitleInfo() {
		return titleInfo;
	}

	public void setTitleInfo(String titleInfo) {
		this.titleInfo = titleInfo;
	}

	public String getDescriptionInfo() {
		return descriptionInfo;
	}

	public void setDescriptionInfo(String descriptionInfo) {
		this.descriptionInfo = descriptionInfo;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

}
