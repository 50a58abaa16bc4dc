/*
 * Persists a saved bus-and-stop pair in the favourites table and carries in-memory live-arrival
 * strings and a distance for display and sorting. Only id, bus_number and stop_id are columns; the
 * stop, timing, wheelchair and distance values are not stored. getStop looks the stop up through
 * BlStop from stopId, and getDistance combines that stop with the static current position shared
 * by every instance. setCurrentLat and setCurrentLon therefore need to be called before compareTo
 * orders favourites nearest first.
 */
package com.jalronor.transport.entity;

import com.jalronor.transport.bl.BlStop;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "favourites")
public class EntDbFavourite implements Comparable<EntDbFavourite> {
	@DatabaseField(columnName = "id",generatedId = true)
	private Integer id;
	
	@DatabaseField(columnName = "bus_number")
	private String busNumber;
	
	@DatabaseField(columnName = "stop_id")
	private String stopId;
	
	private EntDbStop stop;
	
	private String nextBusWab;
	/**
	 * Starts as "0 " with a trailing space and keeps that until a caller such as
	 * EntBusTiming.setToEntDbFavourite overwrites it.
	 */
	private String nextBusTiming ="0 ";
	private String subsequentBusTiming ="0 ";
	
	private String subsequentBusWab;
	
	private double distance = 0;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public String getStopId() {
		// Prefers the attached stop's id when a stop is set and its id is not empty, writing that
		// id back into stopId so the column value follows the object.
		if(stop!=null&&!"".equals(stop.getId())){
			stopId = stop.getId();
		}
		return stopId;
	}
	public void setStopId(String stopId) {
		this.stopId = stopId;
	}
	public String getNextBusWab() {
		return nextBusWab;
	}
	public void setNextBusWab(String nextBusWab) {
		this.nextBusWab = nextBusWab;
	}
	public EntDbStop getStop() {
		// Each call creates a BlStop and re-fetches by stopId, replacing any stop set earlier;
		// with a null or empty stopId the previous stop, possibly null, is returned.
		BlStop blStop = new BlStop();
		if(stopId!=null&&!"".equals(stopId)){
			stop = blStop.getStopWithStopId(stopId);
		}
		return stop;
	}
	public void setStop(EntDbStop stop) {
		// Copies the stop's non-empty id into stopId so both stay in step; passing null clears the
		// reference but keeps the old stopId.
		if(stop!=null&&!"".equals(stop.getId())){
			stopId = stop.getId();
		}		
		this.stop = stop;
	}
	public String getNextBusTiming() {
		return nextBusTiming;
	}
	public void setNextBusTiming(String nextBusTiming) {
		this.nextBusTiming = nextBusTiming;
	}
	public String getSubsequentBusTiming() {
		return subsequentBusTiming;
	}
	public void setSubsequentBusTiming(String subsequentBusTiming) {
		this.subsequentBusTiming = subsequentBusTiming;
	}
	public String getSubsequentBusWab() {
		return subsequentBusWab;
	}
	public void setSubsequentBusWab(String subsequentBusWab) {
		this.subsequentBusWab = subsequentBusWab;
	}
	
	
	// Manhattan distance in degrees between the stop and the current position
	public double getDistance() {
		// Calls getStop, so every distance read triggers a stop lookup; without a stop, the last
		// stored distance is returned. Example: position (1.0, 2.0) and a stop at (1.5, 1.0) give
		// 0.5 + 1.0 = 1.5.
		if(this.getStop()!=null){
			distance = Math.abs(currentLat-stop.getLatitude())+Math.abs(currentLon-stop.getLongitude()); 
		}
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * Static, so a single current position is shared by all favourites; both coordinates start at
	 * 0.0.
	 */
	private static double currentLat=0.0;
	private static double currentLon=0.0;
	
	public static double getCurrentLat() {
		return currentLat;
	}
	public static void setCurrentLat(double currentLat) {
		EntDbFavourite.currentLat = currentLat;
	}
	public static double getCurrentLon() {
		return currentLon;
	}
	public static void setCurrentLon(double currentLon) {
		EntDbFavourite.currentLon = currentLon;
	}
	/**
	 * Returns a new empty list on each call.
	 */
	public List<EntDbFavourite> getTestBuses(){
		List<EntDbFavourite> favBuses = new ArrayList<EntDbFavourite>();
		return favBuses;
	}
	@Override
	public int compareTo(EntDbFavourite o) {
		
		// Orders by getDistance in ascending order, so a sort puts the nearest stop first; one
		// comparison can call getDistance up to four times, each with a stop lookup.
		return (this.getDistance()<o.getDistance())?-1:(this.getDistance()>o.getDistance())?1:0;
	}
}
