/*
 * Sends one denomination value to a remote SOAP service in a single attempt and turns the reply
 * into a Boolean. getStatus builds the request and has SetEnvelope wrap it in a SOAP 1.1 envelope
 * and a transport with a 60000 ms timeout before making the call.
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

public class MaxisUpdateBalance {
    String namespace = "http://pelneno.com.my/";

    String MethodName = "updateMaxisBal";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLMAXIS_LIMITUPDATE_MAXURL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * Must run after request is assigned, since the envelope captures that object. Errors are only
     * printed.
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

    public Boolean getStatus(String deno) {
        try {
            SOAP_ACTION = "http://pelneno.com.my/" + MethodName;

            request = new SoapObject(namespace, MethodName);

            PropertyInfo propertyInfo = new PropertyInfo();
            // Tagged as an integer for the serializer; the value remains the caller's string.
            propertyInfo.setType(PropertyInfo.INTEGER_CLASS);
            propertyInfo.setName("deno");
            propertyInfo.setValue(deno);
            request.addProperty(propertyInfo);


            SetEnvelope();
            List httpHeaders = new ArrayList();
            httpHeaders.add(new HeaderProperty("Connection", "close"));
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope,httpHeaders);
            } catch (Exception e) {
                // A failure gives false, the same value as a negative reply.
                return false;
            }
            Boolean result = false;
            if (envelope.getResponse() != null) {
                // Only the text true, in any letter case, parses to true; "1" or an empty reply
                // give false.
                result = Boolean.parseBoolean(envelope.getResponse().toString());
                Log.i("e","e");
            }
            return result;
        } catch (Exception ex) {
            ex.getMessage();
            return false;
        }
    }

}
