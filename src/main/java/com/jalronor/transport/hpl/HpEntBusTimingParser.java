/*
 * Turns a bus arrival reply into an EntBusTiming for one service, and handles two reply formats.
 * parseSBS walks an XML reply with a pull parser and keys on service_no, t and wab tags. parseSMRT
 * cuts one service's block out of a key=value text reply with regular expressions and then reads
 * its fields. The two methods share no state, and each builds and returns its own object.
 */
package com.jalronor.transport.hpl;

import android.util.Log;

import com.jalronor.transport.entity.EntBusTiming;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HpEntBusTimingParser {
	private static final Logger LOGGER = Logger.getLogger(HpEntBusTimingParser.class);

	/**
	 * Returns null for null or empty input and on any XML or I/O error. Otherwise it returns a
	 * fresh object even when no service matched, and that object's fields stay unset.
	 */
	public static EntBusTiming parseSBS(String busNumber, String xmlString){
		if(xmlString == null || "".equals(xmlString)){
			return null;
		}
		
		XmlPullParserFactory pullParserFactory;
        XmlPullParser parser;
        EntBusTiming SBSData = null;
        
        StringReader reader = new StringReader(xmlString);
        // Tag text is compared exactly against this upper-cased number, so "12e" matches a
        // service_no of "12E" but not " 12E".
        String serviceNo = busNumber.toUpperCase();
    	
        try {

        	// These count the t and wab tags seen once the service is set, and only the first two
        	// of each are kept. A third t tag raises the counter to 3 and matches neither case.
        	int timeTagCount = 0;
        	int wabTagCount = 0;
        	
            pullParserFactory = XmlPullParserFactory.newInstance();
            parser = pullParserFactory.newPullParser();

            parser.setInput(reader);
            int eventType;
            eventType = parser.getEventType();
            
            String parsedBusNumber;
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	switch(eventType){
            	
                case XmlPullParser.START_DOCUMENT:
                	// The pull parser reports START_DOCUMENT first, so the object exists before
                	// any tag branch below uses it.
                	SBSData = new EntBusTiming();
                    break;
                case XmlPullParser.START_TAG:
                	String name = parser.getName();
                	Log.i("EasyBusParser", name);
                	if(name.equalsIgnoreCase("service_no")){
                		// nextText reads the element's text and leaves the parser on its end tag,
                		// so the next() at the bottom of the loop moves past that tag.
                		parsedBusNumber = parser.nextText();
                		// The t and wab branches below compare against the service number set
                		// here, so no time or wab value is taken before a matching service_no.
                		if(serviceNo.equals(parsedBusNumber)){
                			SBSData.setServiceNo(parsedBusNumber);
                		}
                	}
                	else if(name.equalsIgnoreCase("t") && serviceNo.equals(SBSData.getServiceNo())){
                		switch(++timeTagCount){
                		case 1:
                			SBSData.setNextBusTime(parser.nextText());
                			break;
                		case 2:
                			SBSData.setSubsequentBusTime(parser.nextText());
                			break;
                		}
                	}
                	else if(name.equalsIgnoreCase("wab") && serviceNo.equals(SBSData.getServiceNo())){
                		switch(++wabTagCount){
                		case 1:
                			SBSData.setNextBusWab(parser.nextText());
                			break;
                		case 2:
                			SBSData.setSubsequentBusWab(parser.nextText());
                			break;
                		}
                	}
                	
                	
                    break;
                case XmlPullParser.END_TAG:
                    break;

                case XmlPullParser.TEXT:
                    break;
                }
            	eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
        	LOGGER.error(e.getMessage());
        	return null;
        } catch (IOException e) {
        	LOGGER.error(e.getMessage());
        	return null;
        }
		return SBSData;
	}
	
	/**
	 * Always returns an object. When the service is missing, the exception thrown below is only
	 * logged, and the fields stay unset.
	 */
	public static EntBusTiming parseSMRT(String busNumber, String responseString){
		EntBusTiming smrtData = new EntBusTiming();
	    try {
			// Captures from Bus_Service_Number=<bus> up to, but not including, the first closing
			// brace. The number must end there, so "12" does not match "123".
			String busService_pattern = "Bus_Service_Number=%s\\b([^}]+)";
	        // The bus number goes into the pattern unescaped, so it is read as regex text.
	        Pattern pattern = Pattern.compile(String.format(busService_pattern, busNumber));
	        Matcher matcher = pattern.matcher(responseString);
	        
	        if(matcher.find()) {
	           String oneBus = matcher.group();
	           System.out.println(oneBus);
	           
	           // Each alternative captures its value in an even group. Groups 2 and 4 stop at the
	           // first m, i, n, s or semicolon, so "A1=5 mins;" gives "5 ". Groups 6 and 8 run to
	           // the semicolon.
	           String timeWAB_pattern = "(A1=([^mins;]*))|(A2=([^mins;]*))|(WheelChairIco1=([^;]*))|(WheelChairIco2=([^;]*))";
	           matcher = Pattern.compile(timeWAB_pattern).matcher(oneBus); 
	           
	           // Each find matches exactly one alternative, so the first non-null even group shows
	           // which key was seen. A repeated key overwrites the earlier value.
	           while (matcher.find()) {
	        	   if(matcher.group(2) != null){
	        		   System.out.println("AA1"+ matcher.group(2));
	        		   smrtData.setNextBusTime(matcher.group(2));
	        	   }
	        	   else if(matcher.group(4) != null){
	        		   System.out.println("AA2"+ matcher.group(4));
	        		   smrtData.setSubsequentBusTime(matcher.group(4));
	        	   }
	        	   else if(matcher.group(6) != null){
	        		   System.out.println("BB1"+ matcher.group(6));
	        		   smrtData.setNextBusWab(matcher.group(6));
	        	   }
	        	   else if(matcher.group(8) != null){
	        		   System.out.println("BB2"+ matcher.group(8));
	        		   smrtData.setSubsequentBusWab(matcher.group(8));
	        	   }
	           }
	        }
	        else {
	            throw new Exception("Cannot find bus " + busNumber + "at the stop ");
	        }
	    }
		catch (Exception e){
			LOGGER.error(e.getMessage());
		}
		return smrtData;
	}
}
