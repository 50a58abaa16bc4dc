/*
 * Configuration record carrying a version number, a response date, three service address strings
 * and a hash string. The constructor fills in defaults, so every field except smrtHash starts
 * non-null.
 */
package com.jalronor.transport.entity;

import java.util.Date;

public class EntEasyBusesInfo {

	private int ver;
	private Date responseDate;
	private String dbUrl;
	private String smrtUrl;
	private String sbsUrl;
	private String smrtHash;
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public Date getResponseDate() {
		return responseDate;
	}
	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}
	public String getDbUrl() {
		return dbUrl;
	}
	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}
	public String getSmrtUrl() {
		return smrtUrl;
	}
	public void setSmrtUrl(String smrtUrl) {
		this.smrtUrl = smrtUrl;
	}
	public String getSmrtHash() {
		return smrtHash;
	}
	public void setSmrtHash(String smrtHash) {
		this.smrtHash = smrtHash;
	}
	public String getSbsUrl() {
		return sbsUrl;
	}
	public void setSbsUrl(String sbsUrl) {
		this.sbsUrl = sbsUrl;
	}
	
	public EntEasyBusesInfo(){
		// Sets ver to 1, responseDate to the construction time and dbUrl to empty, and puts fixed
		// addresses into smrtUrl and sbsUrl, leaving smrtHash null. sbsUrl has two %s slots meant
		// to be filled in order: first the stop, then the service.
		this.setVer(1);
		this.setResponseDate(new Date());
		this.setDbUrl("");
		this.setSmrtUrl("http://203.0.113.10/SMRTWebServices/UserWebService.asmx");
		this.setSbsUrl("http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_IRIS_KEY");
	}
}
