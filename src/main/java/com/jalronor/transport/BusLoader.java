/*
 * Loads the bus list for a background loader. An empty search string lists every bus through
 * BlBus, and any other text is matched as a bus number. The search text is fixed at construction,
 * so each new search needs a new loader.
 */
package com.jalronor.transport;

import android.content.Context;

import com.jalronor.transport.bl.BlBus;
import com.jalronor.transport.ctrl.AsyncLoader;
import com.jalronor.transport.entity.EntDbBus;

import java.util.List;

class BusLoader extends AsyncLoader<List<EntDbBus>> {
	
	private String _searchData;

	public BusLoader(Context context, String searchData) {
		super(context);
		_searchData = searchData;
	}

	@Override
	public List<EntDbBus> loadInBackground() {
		List<EntDbBus> list;
		BlBus blBus = new BlBus();
		
		if ("".equals(_searchData)) {
			list = blBus.getAllBusList();
		} else {
			list = blBus.searchBusByBusNumber(_searchData);
		}

		return list;
	}

}
