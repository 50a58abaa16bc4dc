/*
 * Stand-in for ksoap2's SoapEnvelope (no ksoap2 is served by Maven Central): only what the app
 * calls. Written for this project from its callers.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The parsed content of the reply's Body element. */
	public Object bodyIn;
	public Object bodyOut;

	/** Only SOAP 1.1 (VER11) is written. */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
