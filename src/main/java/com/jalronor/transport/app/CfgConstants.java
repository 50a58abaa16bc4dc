/*
 * Holds shared constants: an enum of stop list kinds, string keys for intents, bundles, fragment
 * extras and preferences, and URL templates for remote bus and train services. Most key constants
 * carry their own name as their value, which keeps them distinct from one another.
 */
package com.jalronor.transport.app;

public class CfgConstants {
	/**
	 * There are four stop list kinds; ordinal() follows declaration order, so inserting a constant
	 * shifts the ordinals of those after it.
	 */
	public enum StopType{
		FAV_STOPS,
		NEARBY_STOPS,
		DIRECTION_STOPS,
		STOPS		
	}
	
	/**
	 * Result code 0 for timer results, grouped with the three result-data keys that follow it.
	 */
	public static final int RESULT_CODE_TIMER = 0;
	public static final String RESULT_DATA_TIMER_NOTI_TIMER_ID = "RESULT_DATA_TIMER_NOTI_TIMER_ID";
	public static final String RESULT_DATA_TIMER_NOTI_HEADER = "RESULT_DATA_TIMER_NOTI_HEADER";
	public static final String RESULT_DATA_TIMER_NOTI_MSG = "RESULT_DATA_TIMER_NOTI_MSG";	
	
	public static final String BUNDLE_KEY_LAT = "BUNDLE_KEY_LAT";
	public static final String BUNDLE_KEY_LON = "BUNDLE_KEY_LON";
	public static final String BUNDLE_REFRESH_PAGE = "BUNDLE_REFRESH_PAGE";
	public static final String BUNDLE_SEARCH_PAGE = "BUNDLE_SEARCH_PAGE";
	public static final String BUNDLE_SEARCH_DATA = "BUNDLE_SEARCH_DATA";

	public static final String INTENT_FILTER_FRAGMENT_UPDATER = "INTENT_FILTER_FRAGMENT_UPDATER";
	
	/**
	 * Its value is "PUSH_URL", not the constant's name, so any code that matches on a literal must
	 * use that string.
	 */
	public static final String KEY_START_URL = "PUSH_URL";
	//Fragment
	public static final String EXTRA_FRAGMENT_FAVS = "EXTRA_FRAGMENT_FAVS";
	public static final String EXTRA_FRAGMENT_BUS = "EXTRA_FRAGMENT_BUS";
	public static final String EXTRA_FRAGMENT_CALL_FROM = "EXTRA_FRAGMENT_CALL_FROM";
	public static final String EXTRA_FRAGMENT_MRTSTOP = "EXTRA_FRAGMENT_MRTSTOP";
	public static final String EXTRA_FRAGMENT_MRTPLATFORM = "EXTRA_FRAGMENT_MRTPLATFORM";
	public static final String EXTRA_FRAGMENT_STOPS = "EXTRA_FRAGMENT_STOPS";
	public static final String EXTRA_FRAGMENT_ROAD = "EXTRA_FRAGMENT_ROAD";
	public static final String EXTRA_FRAGMENT_DIRECTIONS = "EXTRA_FRAGMENT_DIRECTIONS";
	public static final String EXTRA_FRAGMENT_NEARBY = "EXTRA_FRAGMENT_NEARBY";
	public static final String EXTRA_FRAGMENT_CONTAINER = "EXTRA_FRAGMENT_CONTAINER";
	public static final String EXTRA_FRAGMENT_PARA1 = "EXTRA_FRAGMENT_PARA1";
	public static final String EXTRA_FRAGMENT_PARA2 = "EXTRA_FRAGMENT_PARA2";


	public static final String PREF_SMRT_HASH = "";
	/**
	 * The preference name is "EASYBUS", unlike the keys above, whose values repeat their names.
	 */
	public static final String PREF_EB = "EASYBUS";
	
	//URL
	public static final String URL_SBS = "http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_IRIS_KEY";
	/**
	 * This format template has two %s slots, filled in order for the busstop and svc query
	 * parameters.
	 */
	public static final String URL_SBS_SGBUSES = "http://www.sbstransit.com.sg/open_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_OPEN_API_IRIS_KEY&IP=203.0.113.25&UDID=YOUR_DEVICE_ID&OS=android";
	public static final String URL_SMRT_WEBSVC = "http://203.0.113.10/SMRTWebServices/UserWebService.asmx";
}
