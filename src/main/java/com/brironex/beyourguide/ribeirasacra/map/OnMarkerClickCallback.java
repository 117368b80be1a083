/*
 * Receives the id of the poi whose map marker the user touched.
 */
package com.brironex.beyourguide.ribeirasacra.map;

public interface OnMarkerClickCallback {

    public void onClick(long id);
}
