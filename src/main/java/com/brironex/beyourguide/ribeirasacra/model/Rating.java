/*
 * One user rating: its own id, posId naming the rated point of interest, and the integer score,
 * with plain getters and setters.
 */
package com.brironex.beyourguide.ribeirasacra.model;

/**
 * The rating the user gave to a point of interest.
 */
public class Rating {

	long id;
	long posId;
	int rating;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPosId() {
		return posId;
	}

	public void setPosId(long posId) {
		this.posId = posId;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

}
