/*
 * Stand-in for Google Maps' BitmapDescriptor: a marker icon, which the map's list does not show.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
