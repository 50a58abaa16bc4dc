/*
 * Mutable container for one exchange with a device, holding a command and object name, a list of
 * untyped payload objects, device id and version fields, a token, and request and response
 * timestamps.
 */
package com.jalronor.transport.entity;

import java.util.Date;
import java.util.List;

public class EntCommObj {

	private String command;
	private String objName;
	/**
	 * Elements are typed as Object, so callers cast each entry themselves; the list is stored and
	 * returned by reference, not copied.
	 */
	private List<Object> objList;
	private String devId;
	private String osVer;
	private Date reqDate;
	private Date responseDate;
	private String token;
	/**
	 * Boxed Integer, so it reads as null until set, unlike a primitive int.
	 */
	private Integer devVer;
	
	/**
	 * No-argument constructor leaves every field null.
	 */
	public EntCommObj() {
		
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public List<Object> getObjList() {
		return objList;
	}

	public void setObjList(List<Object> objList) {
		this.objList = objList;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public Date getReqDate() {
		return reqDate;
	}

	public void setReqDate(Date reqDate) {
		this.reqDate = reqDate;
	}

	public Date getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getDevVer() {
		return devVer;
	}

	public void setDevVer(Integer devVer) {
		this.devVer = devVer;
	}
	
}
