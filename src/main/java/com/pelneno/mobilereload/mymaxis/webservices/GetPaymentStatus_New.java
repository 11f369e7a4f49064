/*
 * Queries the reloadDetails SOAP operation for one order ID and returns the reply as text. Unlike
 * the other clients, it has two URL fields and two envelope builders, and it uses SetEnvelope2 for
 * the third attempt. It returns the text "false" both when every attempt fails and when a
 * successful call yields a null response.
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

public class GetPaymentStatus_New {
    /**
     * This namespace differs from the one used by the reload services, and it has to agree with
     * the SOAP_ACTION set in getStatus.
     */
    String namespace = "http://status-ws.example/";
    String MethodName = "reloadDetails";
    String SOAP_ACTION;
    private String url = ApiConstants.CALLCKRELOAD_STATUS_URL;
    /**
     * Initialised to the same constant as url, so SetEnvelope2 targets the same endpoint as
     * SetEnvelope.
     */
    private String url2 = ApiConstants.CALLCKRELOAD_STATUS_URL;
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;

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
     * Identical to SetEnvelope except that the transport is bound to url2; exceptions are likewise
     * only printed.
     */
    protected void SetEnvelope2() {
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(url2, 60000);
            androidHttpTransport.debug = true;
        } catch (Exception ex) {
            System.out.println("Soap Exception---->>>" + ex.toString());
        }
    }

    /**
     * Because finalresult starts as "false", failure needs no separate branch. Three thrown
     * attempts leave "false", a success with a null response also leaves "false", and any other
     * success returns the response's toString().
     */
    public String getStatus(String orderID) {
        String finalresult = "false";
        boolean status = true;
        // This is a process-wide property, set on every call before the first attempt.
        System.setProperty("http.keepAlive", "false");
        int retry_count = 0;

        while (retry_count < 3) {
            try {
                SOAP_ACTION = "http://status-ws.example/reloadDetails";
                request = new SoapObject(namespace, MethodName);

                PropertyInfo pi = new PropertyInfo();
                pi.setName("orderID");
                pi.setValue(orderID);

                request.addProperty(pi);

                // The last retry goes through the secondary URL
                if (retry_count != 2) {
                    SetEnvelope();
                } else {
                    // Unlike the other clients, the last attempt here builds a fresh envelope
                    // around the current request.
                    SetEnvelope2();
                }

                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                // Any exception here or from getResponse counts as one attempt, and the loop
                // retries up to three times in total.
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
        return finalresult;
    }
}
