/*
 * Holds one service's arrival data for a stop as strings, normalising raw feed values in its
 * setters so that stored forms are uniform. setToEntDbFavourite copies the four timing and
 * wheelchair fields onto a favourite. Two sets of key-name constants, prefixed SMRT_ and IRIS_,
 * name fields of two feed formats, but nothing in this class reads them. All instance fields start
 * as empty strings, so the getters return "" rather than null until a setter runs.
 */
package com.jalronor.transport.entity;

public class EntBusTiming {

	public static final String SMRT_SVCNO="Bus_Service_Number";
	public static final String SMRT_DEST_DESC="Destination_Description";
	public static final String SMRT_NEXTBUS_TIME="A1";
	public static final String SMRT_NEXTBUS_WAB="WheelChairIco1";
	public static final String SMRT_SUBSEQBUS_TIME="A2";
	public static final String SMRT_SUBSEQBUS_WAB="WheelChairIco2";
	
	public static final String IRIS_SVCNO="service_no";
	public static final String IRIS_NEXTBUS="nextbus";
	public static final String IRIS_SUBSEQBUS="subsequentbus";
	public static final String IRIS_WAB="wab";
	public static final String IRIS_TIME="t";
	
	private String serviceNo="";
	private String destDesc="";
	private String nextBusTime="";
	private String nextBusWab="";
	private String subsequentBusTime="";
	private String subsequentBusWab="";
	public String getServiceNo() {
		return serviceNo;
	}
	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}
	public String getDestDesc() {
		return destDesc;
	}
	public void setDestDesc(String destDesc) {
		this.destDesc = destDesc;
	}
	public String getNextBusTime() {
		return nextBusTime;
	}
	/**
	 * Maps "Arr" to "0", and maps any value containing "N/A", "-" or "ins" to "-2"; anything else
	 * is kept as given. For example "5" stays "5", while "-1" contains "-" and becomes "-2". The
	 * argument must be non-null, because contains is called on it after the null-safe equals test.
	 */
	public void setNextBusTime(String nextBusTime) {
		if("Arr".equals(nextBusTime)){
			this.nextBusTime = "0";
		}else if(nextBusTime.contains("N/A")||nextBusTime.contains("-")||nextBusTime.contains("ins")){
			this.nextBusTime="-2";
		}else{
			this.nextBusTime = nextBusTime;
		}
	}
	public String getNextBusWab() {
		return nextBusWab;
	}
	/**
	 * Turns "True" into "1" and "False" into "0"; any other value, null included, is stored
	 * unchanged.
	 */
	public void setNextBusWab(String nextBusWab) {
		if("True".equals(nextBusWab)){
			this.nextBusWab = "1";
		}else if ("False".equals(nextBusWab)){
			this.nextBusWab = "0";
		}else{
			this.nextBusWab = nextBusWab;
		}
	}
	public String getSubsequentBusTime() {
		return subsequentBusTime;
	}
	/**
	 * Same mapping as setNextBusTime and the same non-null precondition, so "Arr" gives "0" and
	 * "N/A" gives "-2".
	 */
	public void setSubsequentBusTime(String subsequentBusTime) {
		if("Arr".equals(subsequentBusTime)){
			this.subsequentBusTime = "0";
		}else if(subsequentBusTime.contains("N/A")||
				subsequentBusTime.contains("-")||subsequentBusTime.contains("ins")){
			this.subsequentBusTime="-2";
		}else{
			this.subsequentBusTime = subsequentBusTime;
		}
	}
	public String getSubsequentBusWab() {
		return subsequentBusWab;
	}
	public void setSubsequentBusWab(String subsequentBusWab) {
		if("True".equals(subsequentBusWab)){
			this.subsequentBusWab = "1";
		}else if ("False".equals(subsequentBusWab)){
			this.subsequentBusWab = "0";
		}else{
			this.subsequentBusWab = subsequentBusWab;
		}
	}
	/**
	 * Copies only the already-normalised timing and wheelchair values; service number and
	 * destination are not transferred, and fav must be non-null.
	 */
	public void setToEntDbFavourite(EntDbFavourite fav){
		fav.setNextBusTiming(this.getNextBusTime());
		fav.setSubsequentBusTiming(this.getSubsequentBusTime());
		fav.setNextBusWab(this.getNextBusWab());
		fav.setSubsequentBusWab(this.getSubsequentBusWab());
	}
}
