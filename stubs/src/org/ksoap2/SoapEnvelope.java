// Replacement for the ksoap2 client library (not served by any registry): only the members this app calls.
package org.ksoap2;

/** SOAP envelope base: the version constant and the outgoing/incoming bodies. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    /** The request object set by setOutputSoapObject. */
    public Object bodyOut;
    /** The first child element of the reply's Body, once a call has succeeded. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
