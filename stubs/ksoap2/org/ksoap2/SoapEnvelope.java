// Stand-in for ksoap2-android's SoapEnvelope (the library is served by no registry here):
// only the members this app calls, written from its callers.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String envelopeNamespace() {
		return version == VER12 ? ENV12 : ENV11;
	}
}
