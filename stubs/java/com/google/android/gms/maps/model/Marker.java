/*
 * Stand-in for Google Maps' Marker. Its text in the map's list is the title over the snippet.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	@Override
	public String toString() {
		return options.title + "\n" + options.snippet;
	}
}
