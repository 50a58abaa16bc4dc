/*
 * Stand-in for Google Maps' MarkerOptions.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	String title;
	String snippet;

	/** The map lists its markers, so a position has nothing to place. */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** The list shows no icon. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
