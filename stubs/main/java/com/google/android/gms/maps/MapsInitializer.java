/*
 * Stand-in for the Google Maps Android API (its renderer needs a host service that cannot be had
 * here): the API set-up call.
 */
package com.google.android.gms.maps;

import android.content.Context;

/** Set-up entry point; this stand-in needs no set-up, so it does nothing. */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
