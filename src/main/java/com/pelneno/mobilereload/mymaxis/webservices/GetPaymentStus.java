/*
 * Asks a remote SOAP service for the payment status of one order and returns the reply as text.
 * getStatus builds a one-parameter request and has SetEnvelope or SetEnvelope2 wrap it in a SOAP
 * 1.1 envelope and a transport. It then calls the service, retrying on any exception. Request,
 * envelope and transport are instance fields overwritten on each attempt, so the envelope must be
 * built after the request it wraps.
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

public class GetPaymentStus {
    String namespace = "http://pelneno.com.my/";

    String MethodName = "GetPaymentStatus_MobileReload";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLCHKPAYMENT_STATUS_URL;
    private String url2 = ApiConstants.CALLCHKPAYMENT_STATUS_URL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * Captures whatever request holds at this moment, so it must run after request is assigned.
     * The transport times out after 60000 ms, and a construction error is only printed.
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
    /**
     * Reads url2, which comes from the same constant as url, so the third attempt reaches the same
     * address as the first two.
     */
    protected void SetEnvelope2() {
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(url2,60000);
            androidHttpTransport.debug = true;

        } catch (Exception soapEx) {
            System.out.println("Soap Exception---->>>" + soapEx.toString());
        }
    }
    public String getStatus(String OrderID) {
        String result = "false";
        // Disables HTTP keep-alive for the whole process, not just this call.
        System.setProperty("http.keepAlive", "false");
        Boolean value = false;
        // up to three attempts; the last one goes through the second endpoint
        for(int i=0;i<3;i++) {
            value = false;
            try {
                SOAP_ACTION = "http://www.i-serve.com.my/" + MethodName;

                request = new SoapObject(namespace, MethodName);

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("OrderID");
                propertyInfo.setValue(OrderID);
                request.addProperty(propertyInfo);

                if(i==2)
                {
                    SetEnvelope2();
                }
                else
                {
                    SetEnvelope();
                }
                List httpHeaders = new ArrayList();
                httpHeaders.add(new HeaderProperty("Connection", "close"));
                androidHttpTransport.call(SOAP_ACTION, envelope,httpHeaders);
                if (envelope.getResponse() != null) {
                    // If all three attempts throw, or the reply body holds no response value,
                    // result stays "false".
                    result = envelope.getResponse().toString();
                }
                i=0;
                value=true;
                break;
            } catch (Exception e) {
                value=false;
            }
        }


        return result;
    }
}
