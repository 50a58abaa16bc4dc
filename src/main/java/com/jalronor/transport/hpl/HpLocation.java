package com.jalronor.transport.hpl;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import org.apache.log4j.Logger;

public class HpLocation {
	
	private static final Logger LOGGER = Logger.getLogger(HpLocation.class);

	/**
	 * Tries the last-known GPS, then network, then passive fix, and returns the first non-null
	 * one, or null.
	 */
	public static Location getLastKnownLocationCoarse(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria crit = new Criteria();
		
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		Location loc = null;
		
		// The best provider is only logged and is not used for the lookup.
		LOGGER.info(""+lm.getBestProvider(crit,true));
		
		try{
			
			String name = LocationManager.GPS_PROVIDER;
			loc = lm.getLastKnownLocation(name);
			
			if(loc == null){
				name = LocationManager.NETWORK_PROVIDER;
				loc = lm.getLastKnownLocation(name);
			}
			if(loc == null){
				LOGGER.info("In Passive before : "+name);
				name = LocationManager.PASSIVE_PROVIDER;
				LOGGER.info("In Passive after : "+name);
				loc = lm.getLastKnownLocation(name);
			}
		}catch(Exception e){
			// A lookup that fails, for example a provider not permitted, shows a toast and returns
			// the fix found so far, possibly null. A missing provider has no fix and is passed over.
			Toast.makeText(context, "Location provider not found!", Toast.LENGTH_SHORT).show();
		}
	    return loc;
	}
}
