// Stand-in for the ksoap2-android library (not served by any registry): the envelope of a SOAP 1.1 call.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body element received, a {@link org.ksoap2.serialization.SoapObject}. */
	public Object bodyIn;
	/** The body element to send. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
