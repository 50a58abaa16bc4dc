/*
 * Sends GET or POST requests with HttpURLConnection and returns the response body as a UTF-8
 * string. The three public methods differ only in the method, content type and body they pass to
 * request. The instance holds no state, and each call opens and disconnects its own connection.
 */
package net.melvono.utility.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * One shared HTTP client. It follows the JVM's proxy settings. A connect time-out is raised as
 * ConnectTimeoutException, so callers can try another server.
 */
public class UtilHttpClientSingleton {
	/**
	 * The limits are 10 seconds to connect and 20 seconds for each read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static UtilHttpClientSingleton _instance = null;

	private UtilHttpClientSingleton() {
	}

	public static synchronized UtilHttpClientSingleton getInstance() {
		if (_instance == null) {
			_instance = new UtilHttpClientSingleton();
		}
		return _instance;
	}

	public String getResponse(String url) throws IOException {
		return request(url, "GET", null, null);
	}

	public String postJson(String url, String json) throws IOException {
		// The JSON is encoded to UTF-8 bytes, which matches the charset named in the content type.
		return request(url, "POST", "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}

	public String postFile(String url, byte[] data) throws IOException {
		return request(url, "POST", "application/octet-stream", data);
	}

	private String request(String url, String method, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
			}
			try {
				conn.connect();
			} catch (SocketTimeoutException e) {
				// Only a time-out during connect is converted. A read time-out later on passes
				// through as a SocketTimeoutException. ConnectTimeoutException is an
				// InterruptedIOException, so it fits the IOException in the throws clause.
				throw new ConnectTimeoutException("Connection to " + url + " timed out");
			}
			if (body != null) {
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// For status codes of 400 and above the body comes from the error stream, which can be
			// null, so the read below is guarded.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) > 0) {
					result.write(buffer, 0, length);
				}
				in.close();
			}
			// An error body is read and then discarded. For example, a 404 ends in an IOException
			// whose message is "HTTP 404 from" followed by the URL.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			// The finally block disconnects even when a status-code error is thrown.
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
