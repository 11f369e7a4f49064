/*
 * Sends an order ID, the fpxtransaction value and an email address to the SendEmailToUser SOAP
 * operation and returns the reply as text. getRequest follows the sequence used by the other
 * clients: it builds a request, wraps it with SetEnvelope, calls with a Connection: close header,
 * and retries up to three times. Envelope and transport are held in instance fields, and the
 * endpoint is fixed at CALLSENDEMAILTO_USER_URL when the object is created.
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

public class EmailWS {
    String namespace = "http://www.reload-ws.example/";
    String MethodName = "SendEmailToUser";
    String SOAP_ACTION;
    private String url = ApiConstants.CALLSENDEMAILTO_USER_URL;
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;

    /**
     * Creates a new envelope around the current request and a transport with a 60-second timeout.
     * An exception is only printed, so a missing transport shows up as a failure of the call that
     * follows.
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
     * The three arguments go out as untyped properties in this order. The result is the response
     * text, "" for a null response, or "false" once three attempts have thrown, so a reply whose
     * text is "false" looks the same to callers as total failure.
     */
    public String getRequest(String OrderID, String fpxtransaction, String emailUser) {
        // This is a process-wide setting, not one scoped to this request.
        System.setProperty("http.keepAlive", "false");
        boolean status = true;
        int retry_count = 0;
        String finalresult = "";

        // At most three attempts are made. A success breaks out at once with status true.
        while (retry_count < 3) {
            try {
                SOAP_ACTION = "http://www.reload-ws.example/SendEmailToUser";
                request = new SoapObject(namespace, MethodName);

                PropertyInfo pi = new PropertyInfo();
                pi.setName("OrderID");
                pi.setValue(OrderID);

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("fpxtransaction");
                pi1.setValue(fpxtransaction);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("emailUser");
                pi2.setValue(emailUser);


                request.addProperty(pi);
                request.addProperty(pi1);
                request.addProperty(pi2);

                // On the last retry the previous envelope and transport are reused
                if (retry_count != 2) {
                    SetEnvelope();
                }

                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                // Any exception here or from getResponse counts as one attempt; the next pass
                // rebuilds the request from the same arguments.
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
