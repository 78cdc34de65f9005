// Stand-in for the ksoap2-android library (not served by any registry): posts a SOAP 1.1 envelope over HTTP.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	/**
	 * debug is never read here. In ksoap2 it makes call keep requestDump and responseDump, which
	 * this stub does not have.
	 */
	public boolean debug;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(envelope.toXml().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
