/*
 * Stand-in for Google Maps' GoogleMap: it keeps the markers and the listeners, and shows the
 * markers as a list in the view of SupportMapFragment.
 */
package com.google.android.gms.maps;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private ArrayAdapter<Marker> adapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	void attach(ListView list) {
		adapter = new ArrayAdapter<Marker>(list.getContext(), android.R.layout.simple_list_item_1, markers);
		list.setAdapter(adapter);
	}

	/** A tap on a marker's row: the marker listener first, then its info window. */
	void clickInfoWindow(int position) {
		Marker marker = markers.get(position);
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		return marker;
	}

	public void clear() {
		markers.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/** A list of markers has no camera, location layer, indoor or traffic view: these do nothing. */
	public void moveCamera(CameraUpdate update) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setIndoorEnabled(boolean enabled) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
