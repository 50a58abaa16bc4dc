/*
 * ORMLite mapping for the routes table. Each row places one stop at a position, orderId, within a
 * bus number's direction, along with an operator id and a stage value. toString writes all six
 * fields tab-separated.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "routes")
public class EntDbRoute {

	@DatabaseField(columnName="bus_number")
	private String busNumber;
	@DatabaseField(columnName="operator_id")
	private int operatorId;
	@DatabaseField(columnName="direction")
	private int direction;
	@DatabaseField(columnName="order_id")
	private int orderId;
	@DatabaseField(columnName="stage")
	private double stage;
	@DatabaseField(columnName="stop_id")
	private String stopId;
	
	/**
	 * No-argument constructor of the kind ORMLite uses to build rows; bus number and stop id start
	 * empty rather than null, and the numeric fields start at 0.
	 */
	public EntDbRoute(){
		this.busNumber="";
		this.stopId="";
	}
	
	/**
	 * Leaves operatorId, direction and stage at 0.
	 */
	public EntDbRoute(String busNumber,String stopId,int orderId){
		this.busNumber = busNumber;
		this.stopId = stopId;
		this.orderId = orderId;
	}
	
	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public double getStage() {
		return stage;
	}

	public void setStage(double stage) {
		this.stage = stage;
	}

	public String getStopId() {
		return stopId;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	@Override
	public String toString(){	
		// The field order is bus number, operator id, direction, order id, stage, stop id. For
		// example, bus "10", operator 1, direction 2, order 5, stage 3.5 and stop "S1" give
		// "10\t1\t2\t5\t3.5\tS1".
		return this.getBusNumber()+"\t"+this.getOperatorId()+"\t"+this.getDirection()+"\t"+this.getOrderId()+"\t"+this.getStage()+"\t"+this.getStopId();
	}
}
