/*
 * Fetches reload details for one order from a remote SOAP service in a single attempt, with no
 * retry. getStatus builds the request and lets SetEnvelope wrap it in a SOAP 1.1 envelope and a
 * transport with a 60000 ms timeout. It returns either the reply text, an empty string, or an
 * error message.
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

public class GetReloadDetails {
    String namespace = "http://pelneno.com.my/";

    String MethodName = "GetReloadDetails";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLGET_RELOADDETAILS_URL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * Wraps the request field as it stands, so getStatus assigns request first.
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

    public String getStatus(String OrderID) {
        try {
            SOAP_ACTION = "http://pelneno.com.my/" + MethodName;

            request = new SoapObject(namespace, MethodName);

            PropertyInfo propertyInfo = new PropertyInfo();
            // The parameter is tagged as an integer for the serializer while its value is the
            // caller's string.
            propertyInfo.setType(PropertyInfo.INTEGER_CLASS);
            propertyInfo.setName("OrderID");
            propertyInfo.setValue(OrderID);
            request.addProperty(propertyInfo);


            SetEnvelope();
            List httpHeaders = new ArrayList();
            httpHeaders.add(new HeaderProperty("Connection", "close"));


                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope,httpHeaders);
                } catch (Exception e) {
                    // On a transport failure the exception's message text is returned in place of
                    // a reply, so callers see it as an ordinary string.
                    return e.getMessage().toString();
                }
                // Stays empty when the call succeeds but the body carries no response value.
                String result = "";
                if (envelope.getResponse() != null) {
                    result = envelope.getResponse().toString();
                    Log.i("e", "e");
                }

                return result;
            } catch (Exception ex) {
            ex.getMessage();

            return ex.getMessage().toString();
        }
    }

}
