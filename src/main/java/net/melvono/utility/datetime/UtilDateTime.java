/*
 * Formats dates with Android's DateFormat patterns, using the current time when no Date is given.
 */
package net.melvono.utility.datetime;

import android.text.format.DateFormat;

import java.util.Date;

public class UtilDateTime {
	
	public static String getddMMyyyy(){
		return getddMMyyyy(new Date());
	}
	public static String getddMMyyyy(Date Value){
		return getDateString("ddMMyyyy", Value);
	}
	public static String getyyyyMMddHHmmss(){
	   	return getyyyyMMddHHmmss(new Date());
	}
	public static String getyyyyMMddHHmmss(Date Value){
		// Yields fourteen digits: four for year, then two each for month, day, hour, minute and
		// second.
		return getDateString("yyyyMMddkkmmss", Value);
	}
	public static String getDateString(String Format,Date Value){
		return DateFormat.format(Format, Value).toString();
	}
}
