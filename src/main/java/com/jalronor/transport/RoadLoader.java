/*
 * Loads roads for a background loader. An empty search string lists every road through BlRoad, and
 * any other text is matched against road names. The search text is fixed at construction.
 */
package com.jalronor.transport;

import android.content.Context;

import com.jalronor.transport.bl.BlRoad;
import com.jalronor.transport.ctrl.AsyncLoader;
import com.jalronor.transport.entity.EntDbRoad;

import java.util.List;

class RoadLoader extends AsyncLoader<List<EntDbRoad>> {

	private String _searchData;

	public RoadLoader(Context context, String searchData) {
		super(context);
		_searchData = searchData;
	}

	@Override
	public List<EntDbRoad> loadInBackground() {
		List<EntDbRoad> list;
		BlRoad blRoad = new BlRoad();

		if ("".equals(_searchData)) {
			list = blRoad.getAllRoadList();
		} else {
			list = blRoad.searchRoadByRoadName(_searchData);
		}

		return list;
	}

}
