/*
 * Asks a remote SOAP service to perform an electronic reload of a mobile number for a product and
 * amount, returning the reply text. getereload sends five named parameters and has SetEnvelope
 * wrap the request in a SOAP 1.1 envelope and a transport with a 60000 ms timeout. It calls the
 * service up to three times until one call completes without an exception. Request, envelope and
 * transport are instance fields replaced on each attempt.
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

public class MaxisEreload {
    String namespace = "http://www.i-serve.com.my/";

    String MethodName = "MaxisEReload";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLMOBILE_REOLOAD_WSURL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * Captures the request field as it stands, so getereload assigns request before calling it.
     * Errors are only printed.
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

    public String getereload(String productid, String relaodamount, String phone, String paidamnt, String ordetid) {
        String result = "";
        // Disables HTTP keep-alive process-wide, not just for this call.
        System.setProperty("http.keepAlive", "false");
        Boolean value = false;
        // up to three attempts; the last one reuses the previous envelope
        for(int i=0;i<3;i++)
        {
            value=false;
            try {

                SOAP_ACTION = "http://www.i-serve.com.my/" + MethodName;

                request = new SoapObject(namespace, MethodName);

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("ProductID");
                propertyInfo.setValue(productid);
                PropertyInfo propertyInfo00 = new PropertyInfo();
                propertyInfo00.setName("reloadAmt");
                propertyInfo00.setValue(relaodamount);

                PropertyInfo propertyInfo01 = new PropertyInfo();
                propertyInfo01.setName("MobileNumber");
                propertyInfo01.setValue(phone);
                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("PaidAmt");
                propertyInfo1.setValue(paidamnt);
                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("fpxtransaction");
                propertyInfo2.setValue(ordetid);
                request.addProperty(propertyInfo);
                request.addProperty(propertyInfo00);
                request.addProperty(propertyInfo01);
                request.addProperty(propertyInfo1);
                request.addProperty(propertyInfo2);
                // Skipped on the third pass, which therefore sends the second pass's request
                // object, holding the same five values, over that pass's transport.
                if (i != 2) {
                    SetEnvelope();
                }
                List httpHeaders = new ArrayList();
                httpHeaders.add(new HeaderProperty("Connection", "close"));
                androidHttpTransport.call(SOAP_ACTION, envelope, httpHeaders);
                if (envelope.getResponse() != null) {
                    result = envelope.getResponse().toString();
                }
                i = 0;
                value = true;
                break;
            } catch (Exception e) {
                value = false;
            }


        }
        // value is true only after a call finished without throwing. A success returns the reply
        // text, which is empty if the body held no response, while three failures return "false".
        if(value)
        {
            return result;
        }
        return "" + value;
    }
}
