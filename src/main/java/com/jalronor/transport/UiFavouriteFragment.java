/*
 * Shows one of three lists in a single list fragment: the saved favourites, the stops along one
 * direction of a bus, or the buses calling at one stop. The mode lives in static fields set by the
 * newInstance overloads and set_isFavouriteList, so it outlives any instance, and getData reads it
 * each time it runs. getData rebuilds the list on every resume and whenever a refresh broadcast
 * names the favourites page; the receiver is registered only between onResume and onPause. The
 * stop type chosen in getData is handed to the adapter together with the list.
 */
package com.jalronor.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.transport.adp.AdpFavouriteListView;
import com.jalronor.transport.app.CfgConstants;
import com.jalronor.transport.bl.BlFavourite;
import com.jalronor.transport.bl.BlRoute;
import com.jalronor.transport.bl.BlStop;
import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbRoute;
import com.jalronor.transport.entity.EntDbStop;
import com.jalronor.transport.hpl.HpLocation;

import java.util.ArrayList;
import java.util.List;

public class UiFavouriteFragment extends ListFragment{

	private List<EntDbFavourite> 	_favList;
	private TextView 				_txtEmpty;
	private BroadcastReceiver     	_receiver;
	/**
	 * Starts as FAV_STOPS; only the two non-favourites branches of getData change it.
	 */
	private CfgConstants.StopType 	_stopType = CfgConstants.StopType.FAV_STOPS;

	private static String 	_busNumber = "";
	private static int    	_direction = -1;
	private static String 	_stopId    = "";
	private static boolean 	_isFavouriteList = true;
	
	public static boolean is_isFavouriteList() {
		return _isFavouriteList;
	}

	/**
	 * Passing true clears the bus, direction and stop selection, so a later switch to false with
	 * no new selection falls through both branches of getData and shows an empty list.
	 */
	public static void set_isFavouriteList(boolean _isFavouriteList) {
		if (_isFavouriteList == true) {
			UiFavouriteFragment._busNumber = "";
			UiFavouriteFragment._direction = -1;
			UiFavouriteFragment._stopId    = "";
		}
		UiFavouriteFragment._isFavouriteList = _isFavouriteList;
	}

	/**
	 * Stores the stop id and turns the favourites flag on; getData reads _stopId only after the
	 * flag is turned off through set_isFavouriteList(false), which keeps the id.
	 */
	public static UiFavouriteFragment newInstance(String stopId) {
		_busNumber     = "";
		_direction     = -1;
		_stopId        = stopId;
		_isFavouriteList = true;
		UiFavouriteFragment fragment = new UiFavouriteFragment();
	    return fragment;
	}

	public static UiFavouriteFragment newInstance(String busNumber, int direction) {
		_busNumber     = busNumber;
		_direction     = direction;
		_stopId        = "";
		_isFavouriteList = true;
		UiFavouriteFragment fragment = new UiFavouriteFragment();
	    return fragment;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		
		_favList = new ArrayList<EntDbFavourite>();
		
		// The empty-state view is looked up through the activity's views, not the fragment's own
		// view, and getData uses it directly.
		_txtEmpty = (TextView)getActivity().findViewById(android.R.id.empty);		
		
		getListView().setFastScrollEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_ui_favourite, null);
		return view;
	}
	
	@Override
    public void onResume() {
        super.onResume();       
        
        getData();        
        
        _receiver = new FragmentReceiver();
        getActivity().registerReceiver(_receiver, new IntentFilter("INTENT_FILTER_FRAGMENT_UPDATER"));
    }
    
	@Override
    public void onPause() {
        super.onPause();
        
        getActivity().unregisterReceiver(_receiver);
    }
    
	@Override
    public void onDestroy() {
        
        // The text-to-speech engine is a static field on the adapter, so destroying this fragment
        // stops it and shuts it down for every user of that field.
        if (AdpFavouriteListView.tts != null) {
            AdpFavouriteListView.tts.stop();
            AdpFavouriteListView.tts.shutdown();
        }     
        super.onDestroy();
    }
    
	public void getData() {
		BlFavourite blFav = new BlFavourite();
        BlRoute     blRoute = new BlRoute();
        BlStop      blStop = new BlStop();
        _favList = new ArrayList<EntDbFavourite>();
        
        if (_isFavouriteList) {
	        // Only favourites mode reads a location: a coarse last-known fix, if there is one, is
	        // stored statically on EntDbFavourite, and without one the previous coordinates stay.
	        Location loc  = HpLocation.getLastKnownLocationCoarse(getActivity().getApplicationContext());
	        if (loc != null) {
	            EntDbFavourite.setCurrentLat(loc.getLatitude());
	            EntDbFavourite.setCurrentLon(loc.getLongitude());
	        }
	        
	        _favList = blFav.getAllFavoriteList();
        }
        else {
        	EntDbFavourite favBus = null;
        	EntDbStop stop = null;
        	// stops along one direction of a bus
        	if (!"".equals(_busNumber) && _direction != -1) {
        		_stopType = CfgConstants.StopType.DIRECTION_STOPS;
        		List<EntDbRoute> routeList = blRoute.getAllBusRouteByDirection(_busNumber, _direction);
        		for (EntDbRoute route : routeList) {
        			favBus = new EntDbFavourite();
        			favBus.setBusNumber(route.getBusNumber());
        			stop = blStop.getStopWithStopId(route.getStopId());
        			// Routes whose stop id has no matching stop are skipped, so the list can be
        			// shorter than the route list.
        			if (stop != null) {
	        			favBus.setStop(stop);
	        			_favList.add(favBus);
        			}
        		}
        	}
        	// buses calling at one stop
        	else if (!"".equals(_stopId)) {
        		_stopType = CfgConstants.StopType.STOPS;
        		List<EntDbRoute> routeList = blRoute.getAllBusesAtStop(_stopId);
        		for (EntDbRoute route : routeList) {
        			favBus = new EntDbFavourite();
        			favBus.setBusNumber(route.getBusNumber());
        			stop = blStop.getStopWithStopId(route.getStopId());
        			if (stop != null) {
	        			favBus.setStop(stop);
	        			_favList.add(favBus);
        			}
        		}
        	}        	
        }
        
        // The null test covers a null result from getAllFavoriteList; a null or empty list shows
        // the hint text.
        if (_favList == null || _favList.size() == 0) {
        	_txtEmpty.setVisibility(View.VISIBLE);
        	_txtEmpty.setText("Add to favourites from NEARBY, BUSES and ROADS tabs.");
        }
        else {
        	_txtEmpty.setVisibility(View.GONE);
        }
        
        setListAdapter(new AdpFavouriteListView(getActivity(), R.layout.activity_ui_favourite_item, _favList, _stopType));
	}

	public class FragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String page = intent.getStringExtra("BUNDLE_REFRESH_PAGE");
            
            if ("EXTRA_FRAGMENT_FAVS".equals(page)) {
            	getData();
            	// The toast appears only for broadcasts that name the favourites page, after the
            	// list has been rebuilt.
            	Toast.makeText(getActivity().getApplicationContext(), "Refreshed favourites!", Toast.LENGTH_SHORT).show();
            }           
        }
    }
}
