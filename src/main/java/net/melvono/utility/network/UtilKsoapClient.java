/*
 * Sends SOAP 1.1 calls through ksoap2 to a single endpoint and returns the reply as a string. The
 * URL comes from the constructor or from setWsdlUrl, while the namespace, method and SOAP action
 * are fixed by the constructor. Each get method builds a fresh request in the shared request
 * field, posts it and turns the response into text. If an IOException or XmlPullParserException
 * occurs, it is printed and null is returned.
 */
package net.melvono.utility.network;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UtilKsoapClient {
	public static final Logger logger = Logger.getLogger(UtilKsoapClient.class);

	private String URL = "";
	private String METHOD = "";
	private String NAMESPACE = "";
	private String SOAP_ACTION = "";
	private SoapObject request = null;

	public UtilKsoapClient() {

	}

	public UtilKsoapClient(String url, String method, String namespace) {
		this.URL = url;
		this.METHOD = method;
		this.NAMESPACE = namespace;
		// The action is the namespace joined directly to the method, for example "urn:svc/" and
		// "Find" give "urn:svc/Find". The namespace therefore has to carry its own trailing
		// separator.
		this.SOAP_ACTION = namespace + method;
	}

	public void setWsdlUrl(String ip, String port, String serviceName,
			String asType) {
		if (asType != null) {
			if ("GLASSFISH".equalsIgnoreCase(asType)) {
				this.URL = "http://" + ip + ":" + port + "/" + serviceName
						+ "/" + serviceName + "?WSDL";
			}
		}
	}

	public String getJsonStrResponse(String criteria, String params) {
		this.request = new SoapObject(this.NAMESPACE, this.METHOD);
		// With null or empty criteria the call goes out with no parameter; otherwise params is
		// sent under the criteria name.
		if (criteria != null) {
			if (!criteria.equals("")) {
				request.addProperty(criteria, params);
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(this.URL);

		ht.debug = true;
		String result = null;
		try {
			ht.call(this.SOAP_ACTION, envelope);
			Object response = envelope.getResponse();
			result = response.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getSMRTResponse(String busStop) {
		this.request = new SoapObject(this.NAMESPACE, this.METHOD);
		if (busStop != null) {
			if (!busStop.equals("")) {
				PropertyInfo stopPI = new PropertyInfo();
				stopPI.setName("pBusStop");
				stopPI.setValue(busStop);
				stopPI.setType(String.class);
				request.addProperty(stopPI);
			}
		}
		SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// Turns on ksoap2's .NET compatibility mode for the envelope.
		Envelope.dotNet = true;

		Envelope.setOutputSoapObject(this.request);

		HttpTransportSE ht = new HttpTransportSE(this.URL);

		ht.debug = true;
		String result = null;
		try {
			ht.call(this.SOAP_ACTION, Envelope);
			SoapObject response = (SoapObject) Envelope.bodyIn;

			// Walks the raw body by position: from the body's first property, take its second
			// property, then that property's first child as the result. The reply must have
			// exactly this shape.
			SoapObject Erg = (SoapObject) response.getProperty(0);
			SoapObject Ergebnis = (SoapObject) Erg.getProperty(1);
			result = Ergebnis.getProperty(0).toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Works like the String overload, but sends a ready-made PropertyInfo (or nothing if it is
	 * null) and reads the reply through getResponse.
	 */
	public String getSMRTResponse(PropertyInfo pi){
		this.request = new SoapObject(this.NAMESPACE, this.METHOD);
		if (pi != null) {
				request.addProperty(pi);
		}
		SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		Envelope.dotNet = true;

		Envelope.setOutputSoapObject(this.request);

		HttpTransportSE ht = new HttpTransportSE(this.URL);

		ht.debug = true;
		String result = null;
		try {
			ht.call(this.SOAP_ACTION, Envelope);
			Object response = Envelope.getResponse();
			result = response.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}
}
