/*
 * Stand-in for Google Maps' UiSettings: a list of markers shows no compass, so this does nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {
	public void setCompassEnabled(boolean enabled) {
	}
}
