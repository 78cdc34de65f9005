// Stand-in for the ksoap2-android library (not served by any registry): writes the request body and reads the answer.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * dotNet is stored but never read here. In ksoap2 it changes how the request's elements are
	 * namespaced.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The request as SOAP 1.1 XML: each property a typed child of the method element. */
	public String toXml() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV)
				.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
				.append("<soap:Body><n:").append(body.name).append(" xmlns:n=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.names.size(); i++) {
			Object value = body.values.get(i);
			String type = value instanceof Integer || value instanceof Long ? "xsd:int" : "xsd:string";
			sb.append('<').append(body.names.get(i)).append(" xsi:type=\"").append(type).append("\">")
					.append(escape(String.valueOf(value))).append("</").append(body.names.get(i)).append('>');
		}
		return sb.append("</n:").append(body.name).append("></soap:Body></soap:Envelope>").toString();
	}

	/** Reads the first element of the response body into {@link #bodyIn}, its children's texts as properties. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		int depth = -1;
		SoapObject result = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (result == null && "Body".equals(parser.getName())) {
				depth = parser.getDepth() + 1;
			} else if (result == null && parser.getDepth() == depth) {
				// A SOAP Fault element becomes an ordinary result here, where ksoap2 turns it into
				// a SoapFault. Children are kept only as text, so a child that holds elements
				// makes nextText throw.
				result = new SoapObject(parser.getNamespace(), parser.getName());
			} else if (result != null && parser.getDepth() == depth + 1) {
				String name = parser.getName();
				result.addProperty(name, parser.nextText());
			}
		}
		if (result == null) {
			throw new XmlPullParserException("no SOAP body");
		}
		bodyIn = result;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
