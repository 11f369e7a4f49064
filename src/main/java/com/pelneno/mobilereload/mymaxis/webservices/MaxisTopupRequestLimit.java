/*
 * Sends one phone number to a remote SOAP service in a single attempt and returns its reply as
 * text. getStatus builds the request and has SetEnvelope wrap it in a SOAP 1.1 envelope and a
 * transport with a 60000 ms timeout, then makes the call.
 */
package com.pelneno.mobilereload.mymaxis.webservices;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MaxisTopupRequestLimit {
    String namespace = "http://pelneno.com.my/";

    String MethodName = "checkMaxisMax";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLMAXIS_LIMITCHECK_MAXURL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * The envelope keeps the request object present at this moment, so getStatus must assign
     * request first. Errors are only printed.
     */
    protected void SetEnvelope() {
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
           androidHttpTransport = new HttpTransportSE(url,60000);
            androidHttpTransport.debug = true;

        } catch (Exception soapEx) {
            System.out.println("Soap Exception---->>>" + soapEx.toString());
        }
    }

    public String getStatus(String phno) {
        try {
            SOAP_ACTION = "http://pelneno.com.my/" + MethodName;

            request = new SoapObject(namespace, MethodName);

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("phoneNumber");
            propertyInfo.setValue(phno);
            request.addProperty(propertyInfo);


            SetEnvelope();
            List httpHeaders = new ArrayList();
            httpHeaders.add(new HeaderProperty("Connection", "close"));


                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope,httpHeaders);
                } catch (Exception e) {
                    // Failures here and in the outer catch both yield the text "false" rather than
                    // an exception.
                    return "false";
                }
                // Stays empty when the call completes but the body carries no response value, so
                // an empty string means success without data.
                String result = "";
                if (envelope.getResponse() != null) {
                    result = envelope.getResponse().toString();
                    Log.i("e", "e");
                }

                return result;
            } catch (Exception ex) {
            ex.getMessage();

            return "false";
        }
    }

}
