/*
 * Stand-in for Google Maps' UiSettings: keeps the compass setting.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean compassEnabled;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
