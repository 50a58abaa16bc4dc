/*
 * Loads MRT stations for a background loader. An empty search string lists every station through
 * BlMrtStop, and any other text is matched against station names. The search text is fixed at
 * construction.
 */
package com.jalronor.transport;

import android.content.Context;

import com.jalronor.transport.bl.BlMrtStop;
import com.jalronor.transport.ctrl.AsyncLoader;
import com.jalronor.transport.entity.EntDbMrtStop;

import java.util.List;

class MrtStopLoader extends AsyncLoader<List<EntDbMrtStop>> {

	private String _searchData;

	public MrtStopLoader(Context context, String searchData) {
		super(context);
		_searchData = searchData;
	}

	@Override
	public List<EntDbMrtStop> loadInBackground() {
		List<EntDbMrtStop> list;
		BlMrtStop blMrtStop = new BlMrtStop();

		if ("".equals(_searchData)) {
			list = blMrtStop.getAllMrtStopList();
		} else {
			list = blMrtStop.searchStationByName(_searchData);
		}

		return list;
	}

}
