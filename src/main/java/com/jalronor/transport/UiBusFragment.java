/*
 * Lists buses in a list fragment fed by a loader, and opens a directions screen for the tapped
 * bus. One BusLoader is kept in _busLoader and handed to the LoaderManager through onCreateLoader,
 * so a new search replaces that field before restarting loader 0. While the fragment is resumed, a
 * receiver listens for an updater broadcast and starts a search when the broadcast names the bus
 * page. Results are copied into _busList, which the adapter shows and the click handler indexes by
 * position.
 */
package com.jalronor.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jalronor.transport.adp.AdpBusListView;
import com.jalronor.transport.entity.EntDbBus;

import java.util.ArrayList;
import java.util.List;

public class UiBusFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<EntDbBus>> {

	/**
	 * Holds the rows the adapter shows; the click handler reads it by list position.
	 */
	private List<EntDbBus>				_busList;
	private AdpBusListView				_adapter;
	private BroadcastReceiver 			_receiver;
	
	private Loader<List<EntDbBus>>  	_busLoader;	
	
	public static UiBusFragment newInstance() {
		UiBusFragment fragment = new UiBusFragment();
	    return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		_busList = new ArrayList<EntDbBus>();
		getListView().setFastScrollEnabled(true);
		
		_adapter = new AdpBusListView(getActivity(), R.layout.activity_ui_bus_item, _busList);
		setListAdapter(_adapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				EntDbBus bus = _busList.get(position);
				
				Intent i = new Intent(getActivity(), FragmentContainer.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_DIRECTIONS");				
				i.putExtra("EXTRA_FRAGMENT_PARA1", bus.getBusNumber());
				
				getActivity().startActivity(i);				
			}
		});
		
		// handed out by onCreateLoader
		_busLoader = new BusLoader(getActivity().getApplicationContext(), "");
        // initLoader reuses loader 0 if it already exists; otherwise it calls onCreateLoader,
        // which returns the BusLoader created just above with an empty search string.
        getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		_receiver = new FragmentReceiver();
        getActivity().registerReceiver(_receiver, new IntentFilter("INTENT_FILTER_FRAGMENT_UPDATER"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		getActivity().unregisterReceiver(_receiver);
	}
	
	@Override
	public Loader<List<EntDbBus>> onCreateLoader(int arg0, Bundle arg1) {
		Log.i("Bus : ", "onCreateLoader");
		
		return _busLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<List<EntDbBus>> loader,
			List<EntDbBus> result) {
		Log.i("Bus : ", "onLoadFinished");
		
		_busList.clear();
		_busList.addAll(result);
		setListAdapter(new AdpBusListView(getActivity(), R.layout.activity_ui_bus_item, _busList));
	}

	@Override
	public void onLoaderReset(Loader<List<EntDbBus>> arg0) {
		Log.i("Bus : ", "onLoaderReset");
		
		_busList.clear();
	}
	
	public void searchData(Intent intent) {
		String searchData =  intent.getStringExtra("BUNDLE_SEARCH_DATA");
		// The field must be replaced before restartLoader, because restarting calls
		// onCreateLoader, which hands out whatever _busLoader holds at that moment.
		_busLoader = new BusLoader(getActivity().getApplicationContext(), searchData);
		getLoaderManager().restartLoader(0, null, this);
	}
	
	public class FragmentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String page = intent.getStringExtra("BUNDLE_SEARCH_PAGE");
			
			// Broadcasts for other pages are ignored, and because the comparison is written this
			// way round, a missing extra (null) simply fails the test.
			if ("EXTRA_FRAGMENT_BUS".equals(page)) {
				searchData(intent);
			}			
		}
	}
}
