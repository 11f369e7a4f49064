// Replacement for the ksoap2 client library (not served by any registry): only the members this app calls.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault returned by the server; the message is its faultstring. */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
