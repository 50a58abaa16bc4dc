/*
 * Shows a map with a marker for each stop in one of three sets: stops near the current location,
 * stops on a named road, or the stops on routes matching a bus and a stop passed from favourites.
 * onCreate picks the set from the launching intent and adds a map fragment. onResume configures
 * and centres the map, shows a loading dialog and asks HpMyLocation for a fix. Each fix, and each
 * configuration change, starts a MapAsyncTask that queries stops in the background, then redraws
 * the markers and dismisses the dialog on the UI thread. Tapping an info window opens the
 * favourites container for that stop.
 */
package com.jalronor.transport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jalronor.transport.bl.BlRoute;
import com.jalronor.transport.bl.BlStop;
import com.jalronor.transport.entity.EntDbRoute;
import com.jalronor.transport.entity.EntDbStop;
import com.jalronor.transport.hpl.HpLocation;
import com.jalronor.transport.hpl.HpMyLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.melvono.utility.string.UtilString;

public class UiMapFragment extends FragmentActivity {

    private GoogleMap 		_map;
    private List<EntDbStop> _stopList = new ArrayList<EntDbStop>();
    /**
     * Defaults to true, so an intent with no extras or an unrecognised call-from value shows
     * nearby stops.
     */
    private boolean 		_isNearBy = true;
    private String  		_roadName = "";
    private String  		_busNumber = "";
    private String  		_stopId = "";
    
    ProgressDialog 		    _progressDialog;
    
    protected static final int DULL   = 0;
    protected static final int BRIGHT = 1;
    
    HpMyLocation _myLocation;
    /**
     * Static start point used until a fix arrives; onResume and the location callback overwrite
     * it, and the background task reads it for the nearby query.
     */
    static LatLng CURRENT_LOC = new LatLng(1.303488, 103.831715);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            
            if ("EXTRA_FRAGMENT_NEARBY".equals(bundle.getString("EXTRA_FRAGMENT_CALL_FROM"))) {
                _isNearBy = true;
            }
            
            // The checks are independent of each other; a road or favourites caller turns nearby
            // mode off, and the favourites case expects a bus number and a stop id as the two
            // parameters.
            if ("EXTRA_FRAGMENT_ROAD".equals(bundle.getString("EXTRA_FRAGMENT_CALL_FROM"))) {
                _roadName = bundle.getString("EXTRA_FRAGMENT_PARA1");
                _isNearBy = false;
            }
            
            if ("EXTRA_FRAGMENT_FAVS".equals(bundle.getString("EXTRA_FRAGMENT_CALL_FROM"))) {
                _busNumber = bundle.getString("EXTRA_FRAGMENT_PARA1");
                _stopId = bundle.getString("EXTRA_FRAGMENT_PARA2");
                _isNearBy = false;
            }
        }
        
        SupportMapFragment fragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        // Runs the stop query again and redraws the markers after the configuration change.
        MapAsyncTask mapTask = new MapAsyncTask();
        mapTask.execute();
        
        super.onConfigurationChanged(newConfig);
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        
        // 1. Current location
        HpMyLocation myLocation = new HpMyLocation();
        // The fix arrives later through locationResult, which starts the marker task; the coarse
        // last-known location below lets the camera centre straight away.
        myLocation.getLocation(this, locationResult);
        
        Location loc  = HpLocation.getLastKnownLocationCoarse(getApplicationContext());
        if (loc != null) {
        	CURRENT_LOC = new LatLng(loc.getLatitude(), loc.getLongitude());
        }
        
        // 2. Show map
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // getMap may return null, so every map call below, and the drawing in the task, is guarded
        // by a null check.
        _map = fm.getMap();
        
        // 3. Go to current location
        if (_map != null) {
            _map.moveCamera(CameraUpdateFactory.newLatLngZoom(CURRENT_LOC, 15));
            
            _map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false keeps the map's default handling, which centres on the
                    // marker and opens its info window.
                    return false;
                }
            });
            
            _map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {                 
                @Override
                public void onInfoWindowClick(Marker marker) {
                    String title = marker.getTitle();
                    // the stop id is the last bracketed part of the title
                    String stopID = title.substring(title.lastIndexOf("(") + 1, title.lastIndexOf(")"));
                    if (!UtilString.isNulOrlEmptyStr(stopID)) {
                        Intent i = new Intent(getApplicationContext(), FragmentContainer.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_STOPS");
                        i.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_FAVS");
                        i.putExtra("EXTRA_FRAGMENT_PARA1", stopID);               
                        startActivity(i);
                    }
                }
            });
            
            _map.setMyLocationEnabled(true);
            _map.setIndoorEnabled(true);
            _map.setTrafficEnabled(true);
            
            _map.getUiSettings().setCompassEnabled(true);
        }

        _progressDialog = new ProgressDialog(this);    
        _progressDialog.setMessage("loading...");
        _progressDialog.setCancelable(true);
        // The dialog stays up until a marker task finishes in onPostExecute or the screen
        // pauses.
        _progressDialog.show();
    }
    
    @Override
    public void onPause() {
        
        // The next onResume shows a new dialog, so this one goes now.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        
        if (_map != null) {
            // The location, indoor and traffic layers are switched off while the screen is paused
            // and switched back on by onResume.
            _map.setMyLocationEnabled(false);
            _map.setIndoorEnabled(false);
            _map.setTrafficEnabled(false);
        }
        
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        if (_map != null) {
            _map.setMyLocationEnabled(false);        
            _map.setIndoorEnabled(false);
            _map.setTrafficEnabled(false);
        }
        
        _map = null;
        super.onDestroy();
    }
    
    /**
     * HpMyLocation calls this with a fix or with null; null falls back to the coarse last-known
     * location, and only a usable location reaches the marker task.
     */
    HpMyLocation.LocationResult locationResult = new HpMyLocation.LocationResult(){        
        @Override
        public void gotLocation(Location location){
            if (location == null) {
                location = HpLocation.getLastKnownLocationCoarse(getApplicationContext());
            }
            
            if (location == null) {
                // The fallback calls back on HpMyLocation's Timer thread, so the toast goes to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Unable to get current locatoin!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else {
                CURRENT_LOC = new LatLng(location.getLatitude(), location.getLongitude());
                
                //Show map with current location                
                MapAsyncTask mapTask = new MapAsyncTask();
                // Each call starts a separate task; every task writes the shared _stopList and
                // redraws all markers from it when it finishes.
                mapTask.execute();
            }
                    
        }
    };

    private class MapAsyncTask extends AsyncTask<Void, Void, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(Void... params) {
            BlStop blStop = new BlStop();
            BlRoute blRoute = new BlRoute();

            if (_isNearBy) {//nearby
                _stopList = blStop.getNearByStops(CURRENT_LOC.latitude, CURRENT_LOC.longitude, 1);
            }
            else if (!UtilString.isNulOrlEmptyStr(_roadName)) { //roads
                _stopList = blStop.getStopsByRoadName(_roadName);
            }
            else if (!UtilString.isNulOrlEmptyStr(_busNumber) && !UtilString.isNulOrlEmptyStr(_stopId)) { //favs
                // The routes matching the bus and stop are reduced to their stop ids, which are
                // then loaded as stops in one call; a null route list leaves _stopList unchanged.
                List<EntDbRoute> routeList = blRoute.getRoutesByBusAndStop(_busNumber, _stopId);
                if (routeList != null) {
                    List<String> stopList = new ArrayList<String>();
                    for (EntDbRoute route : routeList) {                        
                        stopList.add(route.getStopId());
                    }
                    
                    _stopList = blStop.getStopWithStopIds(stopList);
                }               
            }
            
            // No result is passed on; onPostExecute reads _stopList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was closed while the task ran: onDestroy has released the map.
            if (_map == null) {
                return;
            }
            BlRoute blRoute = new BlRoute();

            // This runs on the UI thread and replaces the markers with one for every stop in
            // _stopList.
            _map.clear();
            for (EntDbStop stop : _stopList) {
                List<EntDbRoute> routeList = blRoute.getAllBusesAtStop(stop.getId());
                // Builds the snippet's bus list: for buses 10, 12 and 14 the loop yields
                // "10,12,14," and the trailing comma is cut to give "10,12,14"; a stop with no
                // buses gets an empty string.
                String busesString = "";
                if (routeList != null) {
                    for (EntDbRoute route : routeList) {
                        busesString += route.getBusNumber() + ",";
                    }
                    if (busesString.length() > 0) {
                        busesString = busesString.substring(0, busesString.length() - 1);
                    }
                }
                
                // The info-window handler parses this name plus " (id)" format to recover the stop
                // id, so the two must change together.
                String titleString   = stop.getName() + " (" + stop.getId() + ")";
                String snippetString = stop.getRoadName() + " (" + busesString + ")";

                LatLng stopLoc = new LatLng(stop.getLatitude(), stop.getLongitude());
                _map.addMarker(new MarkerOptions()
                               .position(stopLoc)
                               .title(titleString)
                               .snippet(snippetString)
                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_flag2)));
            }

            if (_isNearBy) {
                _map.moveCamera(CameraUpdateFactory.newLatLngZoom(CURRENT_LOC, 15));
            }
            else {
                // Outside nearby mode the camera centres on the middle stop: with 5 stops
                // halfOfList is 2, which is the third stop; with no stops the camera stays where
                // it was.
                int halfOfList = _stopList.size() / 2;
                if (_stopList.size() > 0) {
                    EntDbStop tempStop = _stopList.get(halfOfList);
                    if (tempStop != null) {
                        _map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tempStop.getLatitude(), tempStop.getLongitude()), 15));
                    }
                }
            }

            // Closes the dialog that the latest onResume stored in _progressDialog.
            _progressDialog.dismiss();

            super.onPostExecute(result);
        }
    }

}
