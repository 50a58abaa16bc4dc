/*
 * Keeps one process-wide app object that records the package version code, version name and device
 * ID when it is created, loads configuration, and starts or stops the push notification service.
 * GetInstance builds the object on first use with the context given then. OnExit stops the service
 * and clears both static references, so the next GetInstance builds a fresh object. InitConfig
 * should run before anything reads CfgAppSetting.
 */
package com.jalronor.transport.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.jalronor.transport.svc.SvcPushNotification;

import net.melvono.utility.app.UtilTracker;

import org.apache.log4j.Logger;

public class EasyBusApp{
	private static final Logger LOGGER = Logger.getLogger(EasyBusApp.class);
	private static EasyBusApp _instance = null;
	private static Context _context = null;

	private int _version = 0;
	private String _versionName = "";
	private String _deviceID = "";
	
	public int get_version() {
		return _version;
	}

	public String get_versionName() {
		return _versionName;
	}

	public String get_deviceID() {
		return _deviceID;
	}

	//////////////////////////////////////////
	//Singleton
	private EasyBusApp(Context context){
		// Stored in a static field; it is replaced only when a new instance is built.
		_context = context;
		
		LOGGER.info("Application has Started!");	
		LOGGER.info("Battery level at start : " + UtilTracker.getBatteryLevel(_context) + "%");

		//Get version and device id
		try {
			_version = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
			_versionName = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
			// Reached only if both package lookups succeed; otherwise the device ID stays empty
			// and the version stays 0.
			_deviceID = android.provider.Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);			
		} catch (PackageManager.NameNotFoundException e) {
			LOGGER.error(e.getMessage());
		}
		
		LOGGER.info("Ver : " + _version);
		LOGGER.info("DeviceId : " + _deviceID);
	}
	
	static public EasyBusApp GetInstance( Context context ){

		// The context argument is used only when no instance exists; later calls return the
		// existing object and ignore it.
		if( _instance == null ){
			_instance = new EasyBusApp( context );
		}
		
		return _instance;
	}	
	//////////////////////////////////////////
	//Functions
	
	public void InitConfig(){
		//Load configuration
		CfgAppSetting.LoadConfig(_context);
	}
	
	public void InitNotification(){
		// The device ID goes into the private preferences file named SvcPushNotification under the
		// key deviceID, committed synchronously before the service is started.
		SharedPreferences prefs = _context.getSharedPreferences("SvcPushNotification", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("deviceID", _deviceID);
		editor.commit();
		
		// A running service is stopped first, so actionStart below begins from a stopped service.
		if(UtilTracker.isServiceRunning(_context, ".svc.SvcPushNotification") ){
			//Stop the service
			Intent myRecevierService = new Intent(_context,SvcPushNotification.class);
			_context.stopService(myRecevierService);
    	}				
		SvcPushNotification.actionStart(_context);
	}
	
	public void OnExit(){
		//Stop push notification service
		Intent intent = new Intent(_context, SvcPushNotification.class);			
		_context.stopService(intent);

		LOGGER.info("Battery level at stop : " + UtilTracker.getBatteryLevel(_context) + "%");
		_context = null;
		// After this, GetInstance builds a new object with the next context it is given.
		_instance = null;
		LOGGER.info("Application has stopped!");
	}
}
