/*
 * Fetches the service charge for one product ID from a SOAP web service and retries calls that
 * throw. Each attempt rebuilds the request with the productID property. SetEnvelope rebuilds the
 * envelope and transport only on the first two attempts. Each attempt sends the call with a
 * Connection: close header. Success returns the response text, or an empty string when the
 * response is null; three failures in a row return "false".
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
 * @class WebMethodName =GetServiceCharge
 * @desc   get service charge based on product ID
 * @param  productID
 *
 */
public class ServiceChargeWS {
    String namespace = "http://www.servicehost.example/";
    String MethodName = "GetServiceCharge";
    private String url = ApiConstants.CALLGET__SERVICE_CHARGEURL;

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

    public ServiceChargeWS() {

    }

    public String getserviceChargeWS(String productid) {
        // This is a JVM-wide system property, so keep-alive stays off for every later HTTP
        // connection in the process, not only this one.
        System.setProperty("http.keepAlive", "false");
        boolean proceed = false;
        int count = 0;
        String resultString = "";

        // up to three attempts; the last one reuses the previous envelope
        do {
            proceed = true;
            try {

                SOAP_ACTION = "http://www.servicehost.example/GetServiceCharge";
                request = new SoapObject(namespace, MethodName);

                // add all params

                PropertyInfo paramUserID = new PropertyInfo();
                paramUserID.setName("productID");
                paramUserID.setValue(productid);

                request.addProperty(paramUserID);

                // With count 0 and 1 a fresh envelope is built. After two failures count is 2, so
                // the third attempt resends the envelope from the second try, which holds that
                // try's request with the same productID.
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
                // Resetting count to 0 marks success, so the check after the loop cannot mistake
                // it for three failures.
                count = 0;
                break;

            } catch (Exception e) {
                count += 1;
            }
        } while (count < 3);

        // count reaches 3 only after three exceptions in a row; proceed then turns the result into
        // the string "false".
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
