/*
 * Calls the LoadReloadAmount_WS SOAP operation with product and telco values and returns the reply
 * as text. getRequest builds a fresh request on each attempt. SetEnvelope wraps it in a SOAP 1.1
 * .NET-style envelope and creates a transport bound to CALLCHKSTOCK_URL, and the call is tried up
 * to three times. Request, envelope and transport all live in instance fields, so concurrent calls
 * on one instance would overwrite each other's objects.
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

public class ChecksStock {
    String namespace = "http://www.reload-ws.example/";
    String MethodName = "LoadReloadAmount_WS";
    String SOAP_ACTION;
    private String url = ApiConstants.CALLCHKSTOCK_URL;
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;

    /**
     * Replaces envelope and transport, so it must run after request is assigned, since
     * setOutputSoapObject keeps that reference. The 60000 timeout is in milliseconds. An exception
     * here is only printed; if the transport was never created it stays null, and the following
     * call throws into the retry loop.
     */
    protected void SetEnvelope() {
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(url, 60000);
            androidHttpTransport.debug = true;
        } catch (Exception ex) {
            System.out.println("Soap Exception---->>>" + ex.toString());
        }
    }

    /**
     * Returns the response's toString(), an empty string when a call succeeds with a null
     * response, or the text "false" after three thrown attempts. iTelcoID and bHasSub are tagged
     * as int and boolean for the serializer but keep their String values.
     */
    public String getRequest(String sProdID, String sProdName, String iTelcoID, String bHasSub) {
        // This is a process-wide system property, so it affects every later connection, not just
        // this call; it pairs with the Connection: close header below.
        System.setProperty("http.keepAlive", "false");
        boolean status = true;
        int retry_count = 0;
        String finalresult = "";

        // Trace: throws on attempts 0 and 1 raise retry_count to 2, attempt 2 runs, and a third
        // throw makes it 3, ending the loop with status false.
        while (retry_count < 3) {
            try {
                SOAP_ACTION = "http://www.reload-ws.example/LoadReloadAmount_WS";
                request = new SoapObject(namespace, MethodName);

                PropertyInfo pi = new PropertyInfo();
                pi.setName("sProdID");
                pi.setValue(sProdID);

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("sProdName");
                pi1.setValue(sProdName);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("iTelcoID");
                pi2.setValue(iTelcoID);
                pi2.setType(int.class);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("bHasSub");
                pi3.setValue(bHasSub);
                pi3.setType(boolean.class);


                request.addProperty(pi);
                request.addProperty(pi1);
                request.addProperty(pi2);
                request.addProperty(pi3);

                // On the last retry the previous envelope and transport are reused
                if (retry_count != 2) {
                    SetEnvelope();
                }

                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                // An exception from this call or from getResponse below counts as one failed
                // attempt and loops back to rebuild the request.
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);

                if (envelope.getResponse() != null) {
                    finalresult = envelope.getResponse().toString();
                }
                status = true;
                retry_count = 0;
                break;
            } catch (Exception e) {
                status = false;

                retry_count++;
            }

            if (retry_count == 2)
                status = false;
        }

        if (status == true) {
            return finalresult;
        } else {
            return status + "";
        }
    }
}
