/*
 * Holds the custom map-receive permission name as a string constant.
 */
package com.jalronor.transport;

 public final class Manifest { 
 	public static final class permission {
  		public static final String MAPS_RECEIVE="com.jalronor.transport.permission.MAPS_RECEIVE";
	}
 }
