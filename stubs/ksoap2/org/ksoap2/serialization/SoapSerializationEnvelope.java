// Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request envelope and holds
// the parsed answer (a SoapPrimitive, or the SoapFault the service sent).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the parameters take the operation's namespace. */
	public boolean dotNet;

	public SoapObject bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// Here bodyIn already holds the result. In ksoap2, bodyIn is the response SoapObject and
		// getResponse returns that object's first property.
		return bodyIn;
	}

	/** The request envelope as sent. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:v=\"").append(envelopeNamespace()).append("\"><v:Header/><v:Body>");
		if (bodyOut != null) {
			String ns = dotNet ? " xmlns=\"" + bodyOut.namespace + "\"" : "";
			sb.append(dotNet ? "<" + bodyOut.name + ns + ">"
					: "<n0:" + bodyOut.name + " xmlns:n0=\"" + bodyOut.namespace + "\">");
			for (String[] p : bodyOut.properties) {
				sb.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
			}
			sb.append(dotNet ? "</" + bodyOut.name + ">" : "</n0:" + bodyOut.name + ">");
		}
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
