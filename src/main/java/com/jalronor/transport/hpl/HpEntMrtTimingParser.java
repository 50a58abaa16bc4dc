/*
 * Pulls the entries for the next two trains at a platform out of a key=value text reply into an
 * EntDbMrtPlatform. A single pattern with eight alternatives, one per key, is scanned across the
 * whole reply, and each hit sets the matching field.
 */
package com.jalronor.transport.hpl;

import com.jalronor.transport.entity.EntDbMrtPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class HpEntMrtTimingParser {
	private static final Logger LOGGER = Logger.getLogger(HpEntMrtTimingParser.class);

	/**
	 * Always returns an object. Fields whose key is absent stay unset, and any exception, such as
	 * one from a null reply, is only logged.
	 */
	public static EntDbMrtPlatform parseSMRT(String responseString){
		
		EntDbMrtPlatform smrtTimingData = new EntDbMrtPlatform();
	    try {
	    	// Values sit in the even groups 2 to 16. Arr1 and Arr2 stop at the first M, i, n, s or
	    	// semicolon, so "Arr1=3 Mins;" gives "3 ". The other keys run to the semicolon.
	    	String timeWABText_pattern = "(Dest1=([^;]*))|(Arr1=([^Mins;]*))|(Last1=([^;]*))|(Text1=([^;]*))|(Dest2=([^;]*))|(Arr2=([^Mins;]*))|(Last2=([^;]*))|(Text2=([^;]*))";
	        Pattern pattern = Pattern.compile(timeWABText_pattern);
	        Matcher matcher = pattern.matcher(responseString);
	        
	        // If a key occurs again later, its value overwrites the earlier one.
	        while (matcher.find()) {
	        	   if(matcher.group(2) != null){
	        		   System.out.println("Dest1"+ matcher.group(2));
	        		   smrtTimingData.setDest1(matcher.group(2));
	        	   }
	        	   else if(matcher.group(4) != null){
	        		   System.out.println("Arr1"+ matcher.group(4));
	        		   smrtTimingData.setArr1(matcher.group(4));
	        	   }
	        	   else if(matcher.group(6) != null){
	        		   System.out.println("Last1"+ matcher.group(6));
	        		   smrtTimingData.setLast1(matcher.group(6));
	        	   }
	        	   else if(matcher.group(8) != null){
	        		   System.out.println("Text1"+ matcher.group(8));
	        		   smrtTimingData.setText1(matcher.group(8));
	        	   }
	        	   else if(matcher.group(10) != null){
	        		   System.out.println("Dest2"+ matcher.group(10));
	        		   smrtTimingData.setDest2(matcher.group(10));
	        	   }
	        	   else if(matcher.group(12) != null){
	        		   System.out.println("Arr2"+ matcher.group(12));
	        		   smrtTimingData.setArr2(matcher.group(12));
	        	   }
	        	   else if(matcher.group(14) != null){
	        		   System.out.println("Last2"+ matcher.group(14));
	        		   smrtTimingData.setLast2(matcher.group(14));
	        	   }
	        	   else if(matcher.group(16) != null){
	        		   System.out.println("Text2"+ matcher.group(16));
	        		   smrtTimingData.setText2(matcher.group(16));
	        	   }
	           }
	        
	    }
		catch (Exception e){
			LOGGER.error(e.getMessage());
		}
		return smrtTimingData;
	}
}
