/*
 * Stand-in for Google Maps' SupportMapFragment (no Maps SDK is served, and a map renderer is not
 * rebuilt here). Its view lists the markers of its GoogleMap, title and snippet; tapping a row
 * calls the map's info-window listener, as tapping a marker's info window would.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		map.attach(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				map.clickInfoWindow(position);
			}
		});
		return list;
	}
}
