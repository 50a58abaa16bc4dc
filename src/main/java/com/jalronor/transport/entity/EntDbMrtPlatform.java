/*
 * Maps the station_name and platform columns of the mrt_platforms table. It also holds two sets of
 * display strings (dest, arr, last, text, numbered 1 and 2) that default to empty. The arr getters
 * rewrite two raw status texts into short forms before returning them.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="mrt_platforms")
public class EntDbMrtPlatform {

	@DatabaseField(columnName="station_name")
	private String stationName;
	@DatabaseField(columnName="platform")
	private String platform;
	/**
	 * Not annotated, so these eight fields are never read from or written to the database.
	 */
	private String dest1="";
	private String arr1="";
	private String last1="";
	private String text1="";
	private String dest2="";
	private String arr2="";
	private String last2="";
	private String text2="";
	
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getDest1() {
		return dest1;
	}
	public void setDest1(String dest1) {
		this.dest1 = dest1;
	}
	public String getArr1() {
		// Rewrites the stored field itself, so later reads see the converted value: "Arrived"
		// becomes "Arr" and "Do Not Board" becomes "-". Any other value, empty included, passes
		// through unchanged.
		if("Arrived".equals(arr1)){
			arr1 = "Arr";
		}else if("Do Not Board".equals(arr1)){
			arr1 = "-";
		}
		return arr1;
	}
	public void setArr1(String arr1) {
		this.arr1 = arr1;
	}
	public String getLast1() {
		return last1;
	}
	public void setLast1(String last1) {
		this.last1 = last1;
	}
	public String getText1() {
		return text1;
	}
	public void setText1(String text1) {
		this.text1 = text1;
	}
	public String getDest2() {
		return dest2;
	}
	public void setDest2(String dest2) {
		this.dest2 = dest2;
	}
	public String getArr2() {
		// Same rewriting as getArr1, applied to the second entry.
		if("Arrived".equals(arr2)){
			arr2 = "Arr";
		}else if("Do Not Board".equals(arr2)){
			arr2 = "-";
		}
		return arr2;
	}
	public void setArr2(String arr2) {
		this.arr2 = arr2;
	}
	public String getLast2() {
		return last2;
	}
	public void setLast2(String last2) {
		this.last2 = last2;
	}
	public String getText2() {
		return text2;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
	

}
