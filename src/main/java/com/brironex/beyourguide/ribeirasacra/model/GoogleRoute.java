/*
 * Plain holder for one route: a local id, the product it leads to, the tooltip text and the
 * encoded polyline string.
 */
package com.brironex.beyourguide.ribeirasacra.model;

/**
 * A route to a product as the directions service returns it: the tooltip text and the encoded
 * polyline. Both stay null when the service gave no answer.
 */
public class GoogleRoute {

	long id;
	int productId;
	String tooltipHtml;
	/**
	 * Stored as the encoded string, not as points.
	 */
	String polyline;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getTooltipHtml() {
		return tooltipHtml;
	}

	public void setTooltipHtml(String tooltipHtml) {
		this.tooltipHtml = tooltipHtml;
	}

	public String getPolyline() {
		return polyline;
	}

	public void setPolyline(String polyline) {
		this.polyline = polyline;
	}

}
