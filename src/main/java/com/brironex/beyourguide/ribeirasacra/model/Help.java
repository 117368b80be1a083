/*
 * Plain holder for a help page: id, title, description, and the image URL with an optional bitmap.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import android.graphics.Bitmap;

/**
 * A help page (also used for references and awards): title, description and an image.
 */
public class Help {

	long id;
	/**
	 * Text fields start as "" so views can bind them before they are set; only imageBitmap starts
	 * null.
	 */
	String title = "";
	String description = "";
	String imageUrl = "";
	Bitmap imageBitmap;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

}
