/*
 * An activity for trying out bus data work: a button click starts a background task that downloads
 * the route page for one fixed bus service, pulls route entries and stop details out of it with
 * regular expressions, and replaces that service's stored routes and stops. A second path looks up
 * next-bus timings for stored routes: DataCheckingTask makes the network call in doInBackground,
 * then parses it and appends a line to the result view in onPostExecute on the UI thread. The
 * handler does the same lookup, call and parse in one step for a bus number and stop id taken from
 * the message bundle. DatabaseManager.init runs in onCreate before any task can be started.
 */
package com.jalronor.transport;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.transport.bl.BlBus;
import com.jalronor.transport.bl.BlRoute;
import com.jalronor.transport.bl.BlStop;
import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntBusTiming;
import com.jalronor.transport.entity.EntDbBus;
import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbRoute;
import com.jalronor.transport.entity.EntDbStop;
import com.jalronor.transport.hpl.HpEntBusTimingParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvono.utility.network.UtilHttpClientSingleton;
import net.melvono.utility.network.UtilKsoapClient;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;

public class UiTest extends Activity 
{
	private static final Logger LOGGER = Logger.getLogger(UiTest.class);
	
	/**
	 * Both views are looked up in onCreate, and every task and the handler append their output to
	 * _textResult.
	 */
	TextView _textResult;
	Button _btnCheckDb;

	/**
	 * Created along with the activity, so its messages are handled on the thread that built the
	 * activity; each message must carry "busNumber" and "stopId" strings in its data bundle.
	 */
	public Handler _handler = new Handler() 
	{
        public void handleMessage(Message msg) 
        {
    		Bundle bundle = msg.getData();
        	String busNumber = bundle.getString("busNumber");
        	String stopId = bundle.getString("stopId");
        	
    		BlBus blBus = new BlBus();
    		EntDbBus bus = blBus.getBusWithBusNumber(busNumber);
    		
    		// Stays empty if the request throws, and the empty string is then handed to the
    		// parser.
    		String responseStr = "";
    		// Serves only as a holder for the formatted timing and is not saved; if the operator
    		// name matches neither branch it keeps its default timing.
    		EntDbFavourite fav = new EntDbFavourite();
    		if("SBS".equals(bus.getOperator().getName()))
    		{
    			String reqUrl = "http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_IRIS_KEY";
    			// The stop id goes first and the bus number second, matching the busstop and svc
    			// query parameters.
    			reqUrl = String.format(reqUrl, stopId, busNumber);
    			
        		try 
        		{
        			responseStr = UtilHttpClientSingleton.getInstance().getResponse(reqUrl);
        		}
        		catch(ConnectTimeoutException e)
        		{
        			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        		}
        		catch (Exception e) 
        		{
        			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        		}
        		
    			EntBusTiming sbsTiming = HpEntBusTimingParser.parseSBS(busNumber, responseStr);
    			sbsTiming.setToEntDbFavourite(fav);
    		}
    		else if("SMRT".equals(bus.getOperator().getName()))
    		{
    			String method = "getSMRTBusArrService";
    			String namespace = "http://userProfile/";
    			UtilKsoapClient ksoapClient = new UtilKsoapClient("http://203.0.113.10/SMRTWebServices/UserWebService.asmx", method, namespace);
    			responseStr = ksoapClient.getSMRTResponse(stopId);
    			
    			// Uses the stored bus number rather than the one from the bundle.
    			EntBusTiming smrtTiming = HpEntBusTimingParser.parseSMRT(bus.getBusNumber(), responseStr);
    			smrtTiming.setToEntDbFavourite(fav);
    		}
    		
    		_textResult.append(busNumber + " - " + stopId + " | " + fav.getNextBusTiming());
        	_textResult.append("\n");
        }; 
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ui_db_maintence);
		// Initialised before the click listener exists, so the database is ready before any Bl
		// class is used by a task.
		DatabaseManager.init(getApplicationContext());

		_textResult = (TextView)findViewById(R.id.txtResult);
		_btnCheckDb = (Button)findViewById(R.id.btnCheckDB);
		_btnCheckDb.setOnClickListener(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// A new task is made on each click because an AsyncTask instance can be
					// executed only once; the empty argument is ignored.
					UpdateRouteTask updateTask = new UpdateRouteTask();
					updateTask.execute("");
				}
			}
		);

		
	}
	
	/**
	 * Starts one timing task per stored route, pausing 100 ms between starts on the calling
	 * thread, so 50 routes take at least 5 seconds to launch. An interrupted sleep shows a toast
	 * and the loop goes on.
	 */
	private void checkDB()
	{
		BlRoute blRoute = new BlRoute();
		List<EntDbRoute> allRouteList = blRoute.getAllRouteList();
		for(EntDbRoute route : allRouteList)
		{
			DataCheckingTask checkingDataTask = new DataCheckingTask(route.getBusNumber(), route.getStopId());
			checkingDataTask.execute("");
		
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs off the UI thread through UpdateRouteTask and makes one extra HTTP request for every
	 * route entry that has a stop id.
	 */
	private static void updateBusRoute(String busNumber, int operatorId)
	{
		String routeURL = "http://www.publictransport.sg/content/publictransport/en/homepage/Ajax/map_ajaxlib.getBusRouteByServiceId.%s.html";
		routeURL = String.format(routeURL, busNumber);
		
		UtilHttpClientSingleton httpClient = UtilHttpClientSingleton.getInstance();
		String routeData = "";
		try
		{
			// On failure routeData stays empty, nothing matches, and the stored routes and stops
			// are left as they are.
			routeData = httpClient.getResponse(routeURL);
		}
		catch(Exception e)
		{
			LOGGER.error(e.getMessage());
		}
		
		// Route entries come from showOnMapWithBusRoute(...) calls: fields [2] order, [3] stop id, [4] direction
		String routePattern = "(showOnMapWithBusRoute\\(([^\\)]*))|(float:left'>([^<]*))|(stop_name'>([^<]*)|short'>([^<]*))";
		Pattern pattern = Pattern.compile(routePattern);
		Matcher matcher = pattern.matcher(routeData);
		
		// Each object is filled in and then replaced by a new one after it is added, so entries
		// already in a list are not overwritten.
		EntDbRoute route = new EntDbRoute();
		EntDbStop stop = new EntDbStop();
		List<EntDbRoute> routeList = new ArrayList<EntDbRoute>();
		List<EntDbStop> stopList = new ArrayList<EntDbStop>();
		
		while(matcher.find())
		{
			// Only the call-argument alternative is used; text matched by the other alternatives
			// is skipped.
			if(matcher.group(2) != null) // Route part
			{
				// Quotes and spaces around the call's arguments are dropped.
				String tempRoute = matcher.group(2).replaceAll("['\"\\s]", "");
				String[] routeDataList = tempRoute.split(",");
				
				// Only calls with exactly six comma-separated arguments count, e.g.
				// "a,b,3,12345,1,c" or "'a', 'b', 3, '12345', 1, 'c'" gives order 3, stop "12345",
				// direction 1. Fields 2 and 4 must then be plain integers or parseInt throws.
				if(routeDataList.length == 6)
				{
					route.setBusNumber(busNumber);
					route.setOperatorId(operatorId);
					// A non-numeric field throws NumberFormatException here, which ends the whole
					// update before anything is written.
					route.setOrderId(Integer.parseInt(routeDataList[2])); // Order Id
					route.setStopId(routeDataList[3]); // Stop Id
					route.setDirection(Integer.parseInt(routeDataList[4])); // Direction
					
					// Get location of bus stop - Lat, Long, Name, Road name
					if(route.getStopId() != null && !route.getStopId().isEmpty())
					{	
						String stopId = route.getStopId();
						String stopURL = "http://www.publictransport.sg/content/publictransport/en/homepage/Ajax/map_ajaxlib.html?keyword=%s&searchType=normal&keywordSynId=8&action=getAddressByKeywords";
						stopURL = String.format(stopURL, stopId);

						httpClient = UtilHttpClientSingleton.getInstance();
						String stopData = "";
						try
						{
							// On failure stopData stays empty, so this route adds no stops.
							stopData = httpClient.getResponse(stopURL);
						}
						catch(ConnectTimeoutException e)
						{
							e.printStackTrace();
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						// Group 2 holds the showOnMap arguments up to a closing bracket or
						// semicolon, group 4 the text after ");' >" up to a bar, and group 6 the
						// id inside "| Bus stop [...]".
						String stopPattern = "(showOnMap\\(([^\\);]*))|(\\);' >([^\\|]*))|(\\| Bus stop \\[([^\\]]*))";
						Pattern stopPatternObj = Pattern.compile(stopPattern);
						Matcher stopMatcher = stopPatternObj.matcher(stopData);
						
						// A search can return several stops; each id match closes the current
						// stop, so the coordinates and name seen before an id belong to that id.
						while(stopMatcher.find())
						{
							if(stopMatcher.group(2) != null) // Location part
							{
								String tempLoc = stopMatcher.group(2);
								String[] locDataList = tempLoc.split(",");
								
								// The first value is longitude and the second latitude, e.g.
								// "103.8,1.3" gives longitude 103.8 and latitude 1.3.
								if(locDataList.length == 2)
								{
									stop.setLongitude(Double.parseDouble(locDataList[0]));
									stop.setLatitude(Double.parseDouble(locDataList[1]));
								}
							}
							else if(stopMatcher.group(4) != null) // stop - name, road
							{
								String[] stopDataList = stopMatcher.group(4).split(",");
								// A name or road that contains a comma gives more than two parts
								// and leaves both fields unset.
								if(stopDataList.length == 2)
								{
									stop.setName(stopDataList[0]);
									stop.setRoadName(stopDataList[1]);
								}
							}
							else if(stopMatcher.group(6) != null)
							{
								stop.setId(stopMatcher.group(6));
								// The same stop id can be added more than once; every entry is
								// passed on in order.
								stopList.add(stop);
								
								stop = new EntDbStop();
							}
						}
					}

					routeList.add(route);
					
					route = new EntDbRoute();
				}
			}
		}
		
		BlRoute blRoute = new BlRoute();
		// Deleting happens only when at least one route was parsed, and routes are recreated only
		// if the delete reports true, so a false result writes no routes.
		if(routeList.size() > 0)
		{
			boolean deleted = blRoute.deleteRouteByBusNumber(busNumber);
			if(deleted)
			{
				for(EntDbRoute savedRoute: routeList)
				{
					blRoute.createRoute(savedRoute);
					System.out.println(savedRoute.toString());
				}
			}
		}
		
		System.out.println("********************************");
		
		BlStop blStop = new BlStop();
		// Stops are saved whatever happened to the routes.
		for(EntDbStop savedStop: stopList)
		{
			blStop.createOrUpdateStop(savedStop);
			System.out.println(savedStop.toString());
		}
	}

	
	

	/*
	 * Async Task - Update database/bus route
	 */
	private class UpdateRouteTask extends AsyncTask<String, Void, String> 
	{

		@Override
		public void onPreExecute() 
		{
		}

		@Override
		protected String doInBackground(String... urls) 
		{
			// The service number "120" and operator id 0 are fixed; the task's arguments are
			// ignored.
			UiTest.updateBusRoute("120", 0);
			return "";
		}

		@Override
		protected void onPostExecute(String responseStr) 
		{
			// Runs on the UI thread once doInBackground returns.
			_textResult.append("Database update finished!");
        	_textResult.append("\n");
		}
	}	
	
	
	/*
	 * Async Task - Data checking/next bus timing checking
	 */
	private class DataCheckingTask extends AsyncTask<String, Void, String> 
	{
		String _busNumber;
		String _stopId;

		public DataCheckingTask(String busNumber, String stopId) 
		{
			_busNumber = busNumber;
			_stopId = stopId;
		}

		@Override
		public void onPreExecute() 
		{
		}

		@Override
		protected String doInBackground(String... urls) 
		{
			BlBus blBus = new BlBus();
			EntDbBus bus = blBus.getBusWithBusNumber(_busNumber);

			String responseStr = "";
			try 
			{
				// A missing bus makes this throw, which the outer catch logs before the empty
				// response is returned.
				if ("SBS".equals(bus.getOperator().getName())) 
				{
					String reqUrl = "http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_IRIS_KEY";
					reqUrl = String.format(reqUrl, _stopId, _busNumber);

					try 
	        		{
						responseStr = UtilHttpClientSingleton.getInstance().getResponse(reqUrl);
	        		}
					catch(ConnectTimeoutException e)
	        		{
	        			e.printStackTrace();
	        		}
					catch (Exception e) 
	        		{
						e.printStackTrace();
	        		}					
				} 
				else if ("SMRT".equals(bus.getOperator().getName())) 
				{
					String method = "getSMRTBusArrService";
					String namespace = "http://userProfile/";
					UtilKsoapClient ksoapClient = new UtilKsoapClient("http://203.0.113.10/SMRTWebServices/UserWebService.asmx", method, namespace);
					responseStr = ksoapClient.getSMRTResponse(_stopId);
				}
			} 
			catch (Exception e) 
			{
				LOGGER.error("Ex : " + e.getMessage());
				LOGGER.error("ResStr : \"" + responseStr + "\"");
				LOGGER.error("Data : " + (bus == null ? null : bus.getOperator().getName()) + " : " + _busNumber + " - " + _stopId);
			}

			return responseStr;
		}

		@Override
		protected void onPostExecute(String responseStr) 
		{
			// The bus is looked up again on the UI thread so the parser can be chosen; parsing and
			// display failures are logged and no line is added.
			BlBus blBus = new BlBus();
			EntDbBus bus = blBus.getBusWithBusNumber(_busNumber);
			
			EntDbFavourite fav = new EntDbFavourite();
			try
			{
				if ("SBS".equals(bus.getOperator().getName())) 
				{
					EntBusTiming sbsTiming = HpEntBusTimingParser.parseSBS(_busNumber, responseStr);
					sbsTiming.setToEntDbFavourite(fav);
				} 
				else if ("SMRT".equals(bus.getOperator().getName())) 
				{
					EntBusTiming smrtTiming = HpEntBusTimingParser.parseSMRT(bus.getBusNumber(), responseStr);
					smrtTiming.setToEntDbFavourite(fav);
				}
				
				LOGGER.info(bus.getOperator().getName() + " : " + _busNumber + " - " + _stopId);
				// Unlike the handler's output, this line starts with the operator name.
				_textResult.append(bus.getOperator().getName() + " : " + _busNumber + " - " + _stopId + " | " + fav.getNextBusTiming());
				_textResult.append("\n");
			}
			catch(Exception e)
			{
				LOGGER.error("Ex : " + e.getMessage());
				LOGGER.error("Data : " + (bus == null ? null : bus.getOperator().getName()) + " : " + _busNumber + " - " + _stopId);
			}
		}
	}		
	
}
