/*
 * Obtains one location fix and hands it to a LocationResult callback. getLocation registers a
 * listener for each enabled provider and starts a timer. Whichever comes first cancels the other
 * path: a listener's fix, or the timer's fallback to the newest last known fix. Both paths use the
 * shared fields _lm, _timer and _locationResult, and cancelTimer stops whatever is still pending.
 */
package com.jalronor.transport.hpl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class HpMyLocation {
  Timer _timer;
  LocationManager _lm;
  LocationResult _locationResult;
  boolean _gpsEnabled = false;
  boolean _networkEnabled = false;
  /**
   * This is the delay before the fallback runs. It is 30000 ms with GPS only and 1000 ms whenever
   * the network provider is on, because the network branch runs last and overrides the GPS value.
   */
  int scheduleTime = 100;

  /**
   * Returns false when neither provider is enabled. In that case the callback runs at once, inside
   * this call, with the coarse last known fix, which may be null.
   */
  public boolean getLocation(Context context, LocationResult result){
    //I use LocationResult callback class to pass location value from HpMyLocation to user code.
    _locationResult = result;
    if(_lm == null)
      _lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    //exceptions will be thrown if provider is not permitted.
    try{_gpsEnabled = _lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
    try{_networkEnabled = _lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}
    
    // Clears the listeners left by an earlier call, so a provider that is now off has none still
    // running.
    _lm.removeUpdates(locationListenerGps);
    _lm.removeUpdates(locationListenerNetwork);
    
    if(!_gpsEnabled && !_networkEnabled){
      _locationResult.gotLocation(HpLocation.getLastKnownLocationCoarse(context));
      return false;
    }

    //don't start listeners if no provider is enabled
    if(_gpsEnabled){
      // A minimum time of 100 ms and a minimum distance of 0 mean that any fix triggers the
      // listener.
      _lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListenerGps);                   		
      scheduleTime = 30000;
    }

    if(_networkEnabled){
      _lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListenerNetwork);
      scheduleTime = 1000;
    }
    
    // A timer from an earlier call is cancelled, so its fallback never reaches the new callback.
    if(_timer != null)
      _timer.cancel();
    _timer=new Timer();
    _timer.schedule(new GetLastLocation(), scheduleTime);
    return true;
  }

    /**
     * Callers subclass this to receive the fix, which may be null when no provider had one.
     */
    public abstract static class LocationResult
    {
        public abstract void gotLocation(Location location);
    }

    public void cancelTimer() {
    	// Nothing was started before getLocation, and no timer when both providers were off.
    	if(_timer != null)
    	  _timer.cancel();
    	if(_lm != null){
    	  _lm.removeUpdates(locationListenerGps);
          _lm.removeUpdates(locationListenerNetwork);
    	}
    }

    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // The first fix wins. The fallback timer is stopped and both listeners are removed, so
            // this path delivers one fix.
            _timer.cancel();
            _locationResult.gotLocation(location);
            _lm.removeUpdates(this);
            _lm.removeUpdates(locationListenerNetwork);
            
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
        	_timer.cancel();
            _locationResult.gotLocation(location);
            _lm.removeUpdates(this);
            _lm.removeUpdates(locationListenerGps);
            
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * This task runs on the Timer's own thread, not the caller's, so the callback may arrive on
     * that thread.
     */
    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
             // The timer's thread ends once this task is done.
             _timer.cancel();
             _lm.removeUpdates(locationListenerGps);
             _lm.removeUpdates(locationListenerNetwork);

             Location net_loc=null, gps_loc=null;
             if(_gpsEnabled)
                 gps_loc=_lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             if(_networkEnabled)
                 net_loc=_lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


             // When both fixes exist, the newer one by getTime wins. For example, GPS at 1000 ms
             // and network at 2000 ms gives the network fix.
             if(gps_loc!=null && net_loc!=null){
                 if(gps_loc.getTime() > net_loc.getTime())
                     _locationResult.gotLocation(gps_loc);
                 else
                	 _locationResult.gotLocation(net_loc);
                 return;
             }

             if(gps_loc!=null){
            	 _locationResult.gotLocation(gps_loc);
                 return;
             }
             if(net_loc!=null){
            	 _locationResult.gotLocation(net_loc);
                 return;
             }
            
            // This is the last resort, and its fix may be null.
            _locationResult.gotLocation(_lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
        }
    }
}
