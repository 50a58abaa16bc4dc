/*
 * Stand-in for the servers the app calls, which can't be reached from here. It listens on this
 * machine (port: system property stub.port, 18080 by default); the JVM's proxy setting
 * (http.proxyHost, http.proxyPort) sends every HTTP call to it, so the hosts and fixed addresses
 * in the app stay as written and are never contacted. It answers for:
 *   - SBS next-bus API, iris_api and open_api (XML); iris_api knows only some services
 *   - SMRT web service (SOAP): getSMRTBusArrService by pBusStop, getTrainArrivalByPlatform
 *   - the route site: a service's route page and a stop's page
 *   - the app's web service (WS_URL): takes the posted EntCommObj, answers the latest app version
 *   - the log upload endpoint: keeps what it gets
 * Answers are computed from the request, the small data below and the clock.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	/** The app version the web service reports as the latest. */
	public static volatile int latestVersion = 12;
	/** The last device id reported to the web service. */
	public static volatile String lastDeviceId;
	/** Uploaded files by name. */
	public static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** Minutes added to the clock, so tests can move the buses. */
	public static volatile int clockOffsetMinutes;

	private static HttpServer server;

	/** stop id: name, road, latitude, longitude */
	private static final Map<String, String[]> STOPS = new LinkedHashMap<String, String[]>();
	/** service: operator, headway in minutes, known to iris_api, stops of direction 1 */
	private static final Map<String, Object[]> SERVICES = new LinkedHashMap<String, Object[]>();
	/** platform: destination, headway in minutes */
	private static final Map<String, Object[]> PLATFORMS = new HashMap<String, Object[]>();

	static {
		stop("09011", "Orchard Stn/Tang Plaza", "Orchard Rd", "1.30470", "103.83240");
		stop("09022", "Lucky Plaza", "Orchard Rd", "1.30430", "103.83400");
		stop("09037", "Ngee Ann City", "Orchard Rd", "1.30260", "103.83560");
		stop("09047", "Somerset Stn", "Orchard Rd", "1.30070", "103.83870");
		stop("08057", "Dhoby Ghaut Stn", "Orchard Rd", "1.29900", "103.84580");
		stop("09059", "Far East Plaza", "Scotts Rd", "1.30720", "103.83340");
		stop("09069", "Goodwood Park Hotel", "Scotts Rd", "1.30930", "103.83310");
		stop("09211", "Orchard Blvd Stn", "Orchard Blvd", "1.30220", "103.82430");
		stop("09212", "Opp Orchard Towers", "Orchard Blvd", "1.30600", "103.82930");
		stop("09219", "Paterson Hill", "Paterson Rd", "1.30320", "103.82960");
		stop("10499", "Tiong Bahru Stn", "Tiong Bahru Rd", "1.28600", "103.82700");
		stop("10371", "Blk 18", "Jln Bukit Merah", "1.28360", "103.82130");
		service("7", "SBS", 9, true, "09211", "09011", "09022", "09037", "09047", "08057");
		service("14", "SBS", 12, false, "09069", "09059", "09022", "09037", "09047", "08057");
		service("36", "SBS", 10, true, "09212", "09219", "09011", "09022", "09037");
		service("120", "SBS", 15, true, "10371", "10499", "09211", "09219");
		service("171", "SMRT", 11, false, "09069", "09059", "09011", "09022", "09037", "09047");
		service("190", "SMRT", 8, false, "09069", "09059", "09022", "09037", "08057");
		platform("NS22_A", "Marina South Pier", 4);
		platform("NS22_B", "Jurong East", 4);
		platform("NS23_A", "Marina South Pier", 4);
		platform("NS23_B", "Jurong East", 4);
		platform("NS24_A", "Marina South Pier", 4);
		platform("NS24_B", "Jurong East", 4);
		platform("NE6_C", "Punggol", 5);
		platform("NE6_D", "HarbourFront", 5);
		platform("NS25_A", "Marina South Pier", 4);
		platform("EW13_B", "Pasir Ris", 5);
		platform("EW16_A", "Tuas Link", 5);
		platform("EW8_A", "Pasir Ris", 5);
		platform("CC29_A", "Dhoby Ghaut", 6);
	}

	private static void stop(String id, String... data) {
		STOPS.put(id, data);
	}

	private static void service(String svc, String operator, int headway, boolean iris, String... stops) {
		SERVICES.put(svc, new Object[] { operator, headway, iris, stops });
	}

	private static void platform(String platform, String destination, int headway) {
		PLATFORMS.put(platform, new Object[] { destination, headway });
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 18080)), 0);
		server.createContext("/", StubServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] raw = exchange.getRequestBody().readAllBytes();
		String body = new String(raw, StandardCharsets.UTF_8);
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = query(uri.getRawQuery());
		String type = "text/html; charset=utf-8";
		String reply;
		int status = 200;
		if (path.endsWith("/nextbus.aspx")) {
			type = "text/xml; charset=utf-8";
			reply = nextBus(query.get("busstop"), query.get("svc"), path.contains("/iris_api/"));
		} else if (path.endsWith("/UserWebService.asmx")) {
			type = "text/xml; charset=utf-8";
			reply = soap(body);
		} else if (path.contains("getBusRouteByServiceId.")) {
			reply = routePage(path.replaceAll(".*getBusRouteByServiceId\\.([^.]+)\\.html$", "$1"));
		} else if (path.endsWith("/map_ajaxlib.html")) {
			reply = stopPage(query.get("keyword"));
		} else if (path.startsWith("/ws/")) {
			type = "application/json; charset=utf-8";
			reply = webService(body);
		} else if (path.contains("upload")) {
			uploads.put(path.substring(path.lastIndexOf('/') + 1), raw);
			reply = "{\"uploaded\":" + raw.length + "}";
		} else {
			status = 404;
			reply = "Not found: " + path;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> result = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	private static boolean calls(Object[] service, String stopId) {
		for (String stop : (String[]) service[3]) {
			if (stop.equals(stopId)) {
				return true;
			}
		}
		return false;
	}

	/** Minutes to the next arrival of a service running every headway minutes, offset per place. */
	private static int minutesToNext(int headway, String place) {
		// The result runs from 0 to headway - 1. With a headway of 9 and a place hash of 5 mod 9,
		// minute 598 gives 1, minute 599 gives 0 (shown as Arr), and minute 600 wraps to 8. These
		// times come only from the clock, not from live vehicles.
		Calendar now = Calendar.getInstance();
		int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + clockOffsetMinutes;
		int offset = Math.floorMod(place.hashCode(), headway);
		return Math.floorMod(offset - minuteOfDay, headway);
	}

	private static String nextBus(String stopId, String svc, boolean iris) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><busstop>");
		xml.append("<busstop_no>").append(stopId).append("</busstop_no>");
		Object[] service = SERVICES.get(svc);
		// Only services tagged SBS that call at the stop are answered, and iris_api also needs the
		// iris flag. Any other case gives a busstop element with no service child.
		if (service != null && "SBS".equals(service[0]) && (!iris || (Boolean) service[2]) && calls(service, stopId)) {
			int headway = (Integer) service[1];
			int next = minutesToNext(headway, stopId + svc);
			xml.append("<service><service_no>").append(svc).append("</service_no>")
					.append("<nextbus><t>").append(next == 0 ? "Arr" : String.valueOf(next)).append("</t>")
					.append("<wab>").append(next % 2 == 0 ? "True" : "False").append("</wab></nextbus>")
					.append("<subsequentbus><t>").append(next + headway).append("</t>")
					.append("<wab>").append((next + headway) % 2 == 0 ? "True" : "False").append("</wab></subsequentbus>")
					.append("</service>");
		}
		return xml.append("</busstop>").toString();
	}

	private static String element(String body, String name) {
		Matcher m = Pattern.compile("<" + name + "[^>]*>([^<]*)</" + name + ">").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	private static String soap(String body) {
		StringBuilder result = new StringBuilder();
		String method;
		if (body.contains("getSMRTBusArrService")) {
			method = "getSMRTBusArrService";
			String stopId = element(body, "pBusStop");
			result.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" id=\"NewDataSet\"/>")
					.append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet>");
			for (Map.Entry<String, Object[]> entry : SERVICES.entrySet()) {
				Object[] service = entry.getValue();
				if ("SMRT".equals(service[0]) && calls(service, stopId)) {
					int headway = (Integer) service[1];
					int next = minutesToNext(headway, stopId + entry.getKey());
					String[] stops = (String[]) service[3];
					result.append("<Table><Bus_Service_Number>").append(entry.getKey()).append("</Bus_Service_Number>")
							.append("<Destination_Description>").append(STOPS.get(stops[stops.length - 1])[0])
							.append("</Destination_Description>")
							.append("<A1>").append(next == 0 ? "Arr" : String.valueOf(next)).append("</A1>")
							.append("<WheelChairIco1>").append(next % 2 == 0 ? "True" : "False").append("</WheelChairIco1>")
							.append("<A2>").append(next + headway).append("</A2>")
							.append("<WheelChairIco2>").append((next + headway) % 2 == 0 ? "True" : "False")
							.append("</WheelChairIco2></Table>");
				}
			}
			result.append("</NewDataSet></diffgr:diffgram>");
		} else if (body.contains("getTrainArrivalByPlatform")) {
			method = "getTrainArrivalByPlatform";
			String platform = element(body, "platform");
			Object[] data = PLATFORMS.get(platform);
			if (data == null) {
				return fault("Unknown platform " + platform);
			}
			int headway = (Integer) data[1];
			int first = minutesToNext(headway, platform);
			// Only the second arrival is flagged as the last train, and only during hour 23. That
			// hour is read from the real clock and ignores clockOffsetMinutes.
			boolean lastTrain = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23;
			result.append("<Platform>").append(platform).append("</Platform>");
			for (int i = 1; i <= 2; i++) {
				int arrival = first + (i - 1) * headway;
				result.append("<Dest").append(i).append('>').append(data[0]).append("</Dest").append(i).append('>')
						.append("<Arr").append(i).append('>').append(arrival == 0 ? "Arrived" : arrival + " Mins")
						.append("</Arr").append(i).append('>')
						.append("<Last").append(i).append('>').append(lastTrain && i == 2 ? "Y" : "N")
						.append("</Last").append(i).append('>')
						.append("<Text").append(i).append("></Text").append(i).append('>');
			}
		} else {
			return fault("Unknown method");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://userProfile/\"><" + method + "Result>" + result
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	private static String fault(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + text
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static String routePage(String svc) {
		StringBuilder html = new StringBuilder("<html><body>");
		Object[] service = SERVICES.get(svc);
		if (service != null) {
			String[] stops = (String[]) service[3];
			for (int direction = 1; direction <= 2; direction++) {
				html.append("<div class='direction'>");
				for (int order = 1; order <= stops.length; order++) {
					String stopId = stops[direction == 1 ? order - 1 : stops.length - order];
					html.append("<div><a href='#' onclick=\"showOnMapWithBusRoute('").append(svc).append("', '0', '")
							.append(order).append("', '").append(stopId).append("', '").append(direction).append("', '0')\">")
							.append("<span class='stop_name'>").append(STOPS.get(stopId)[0]).append("</span></a></div>");
				}
				html.append("</div>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static String stopPage(String keyword) {
		StringBuilder html = new StringBuilder("<ul>");
		String[] stop = STOPS.get(keyword);
		if (stop != null) {
			html.append("<li><a href='#' onclick='showOnMap(").append(stop[3]).append(',').append(stop[2])
					.append(");' >").append(stop[0]).append(',').append(stop[1]).append("| Bus stop [").append(keyword)
					.append("]</a></li>");
		}
		return html.append("</ul>").toString();
	}

	private static String value(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private static String webService(String json) {
		lastDeviceId = value(json, "devId");
		String objName = value(json, "objName");
		objName = objName.substring(objName.lastIndexOf('.') + 1);
		long now = System.currentTimeMillis();
		// The hash changes once per UTC day for a given device, because now / 86400000 counts
		// whole days since the epoch.
		String hash = Integer.toHexString((lastDeviceId + now / 86400000L).hashCode());
		return "{\"command\":null,\"objName\":\"" + objName + "\",\"objList\":[{\"__type\":\"" + objName
				+ ":#EasyBuses\",\"ver\":" + latestVersion + ",\"responseDate\":" + now
				+ ",\"smrtHash\":\"" + hash + "\"}],\"devId\":\"" + lastDeviceId
				+ "\",\"osVer\":null,\"reqDate\":null,\"responseDate\":" + now + ",\"token\":null,\"devVer\":null}";
	}

	private StubServer() {
	}
}
