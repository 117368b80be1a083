/*
 * Plain holder for a news item. Text fields start as "", and date may stay null, which NewsStruct
 * groups apart.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import java.util.Date;

/**
 * A news item of the schedule: title, description and date.
 */
public class News {

	long id;
	String title = "";
	String description = "";
	/**
	 * Null until set; NewsStruct puts undated news under the key "".
	 */
	Date date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
