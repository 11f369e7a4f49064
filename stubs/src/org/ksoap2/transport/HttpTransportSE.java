// Replacement for the ksoap2 client library (not served by any registry): only the members this app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/** POSTs a SOAP 1.1 envelope over HttpURLConnection and stores the reply in the envelope. */
public class HttpTransportSE {
    private static final int DEFAULT_TIMEOUT = 20000;

    private final String url;
    private final int timeout;
    /** Accepted for compatibility; this replacement keeps no request/response dumps. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        call(soapAction, envelope, null);
    }

    /**
     * Sends the envelope's request; on HTTP 200 stores the reply's first Body child in
     * envelope.bodyIn. A SOAP Fault (with any status) throws SoapFault carrying the faultstring;
     * any other non-200 status or malformed reply throws IOException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope,
                     List<HeaderProperty> headers) throws IOException {
        envelope.bodyIn = null;
        byte[] body = envelope.writeRequest().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setUseCaches(false);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            if (headers != null) {
                for (HeaderProperty h : headers) {
                    if (h != null && h.getKey() != null && h.getValue() != null) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = c.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                envelope.bodyIn = envelope.parseResponse(new ByteArrayInputStream(readAll(c.getInputStream())));
                return;
            }
            byte[] error = readAll(c.getErrorStream());
            if (error.length > 0) {
                try {
                    envelope.parseResponse(new ByteArrayInputStream(error));
                } catch (SoapFault fault) {
                    throw fault;
                } catch (IOException notSoap) {
                    // fall through to the plain HTTP error
                }
            }
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in == null) return buf.toByteArray();
        try {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }
}
