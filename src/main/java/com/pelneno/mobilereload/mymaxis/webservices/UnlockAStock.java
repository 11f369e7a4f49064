/*
 * Asks a SOAP web service to release a stock lock identified by the sLock value and returns its
 * reply as text. getRequest rebuilds the request on every attempt, up to three attempts.
 * SetEnvelope rebuilds the envelope and transport only while count is below 2. Each attempt sends
 * a Connection: close header. The first success returns the response text, or an empty string if
 * the response is null. Three thrown failures return "false".
 */
package com.pelneno.mobilereload.mymaxis.webservices;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 *
 * @desc  unlock a locked stock
 * @param sLock
 *
 */
public class UnlockAStock {
    String namespace = "http://www.servicehost.example/";
    String MethodName = "UnlockAStock";
    private String url = ApiConstants.CALLMOBILE_REOLOAD_UNLOCKSTOCK_URL;

    String SOAP_ACTION;
    SoapObject request = null;
    SoapSerializationEnvelope envelope;

    HttpTransportSE androidHttpTransport;

    SoapObject objMessages = null;

    protected void SetEnvelope() {
        try {

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(url, 60000);
            androidHttpTransport.debug = true;

        } catch (Exception exception) {
            System.out.println("Soap Exception---->>>" + exception.toString());
        }
    }

    public UnlockAStock() {

    }

    public String getRequest(String sLock) {
        // Changes a process-wide system property, turning HTTP keep-alive off for all later
        // connections, not just this call.
        System.setProperty("http.keepAlive", "false");
        boolean proceed = false;
        int count = 0;
        String resultString = "";

        // up to three attempts; the last one reuses the previous envelope
        do {
            proceed = true;
            try {

                SOAP_ACTION = "http://www.servicehost.example/UnlockAStock";
                request = new SoapObject(namespace, MethodName);

                // add all params
                PropertyInfo paraSLOCK = new PropertyInfo();
                paraSLOCK.setName("sLock");
                paraSLOCK.setValue(sLock);

                request.addProperty(paraSLOCK);

                // Trace: the first and second attempts call SetEnvelope. After two exceptions
                // count is 2, and the third attempt reuses the envelope from the second, already
                // bound to a request carrying the same sLock.
                if (count < 2) {
                    SetEnvelope();
                }

                List<HeaderProperty> headerPropertyList = new ArrayList<HeaderProperty>();
                headerPropertyList.add(new HeaderProperty("Connection", "close"));

                androidHttpTransport.call(SOAP_ACTION, envelope, headerPropertyList);

                resultString =  "";
                if(envelope.getResponse() !=null) {
                    resultString = envelope.getResponse().toString();
                }
                // Zeroing count on success keeps the count == 3 check below from firing, so
                // resultString is returned.
                count = 0;
                break;

            } catch (Exception e) {
                count += 1;
            }
        } while (count < 3);

        // Reached as 3 only when every attempt threw; the method then returns the text "false".
        if (count == 3) {
            proceed = false;
        }

        if (proceed) {
            return resultString;
        } else {
            return "" + proceed;
        }
    }
}
