/*
 * Requests the service fee for an order, payment and service from a remote SOAP service and
 * returns the reply text. getFee sends three named string parameters and lets SetEnvelope or
 * SetEnvelope2 build a SOAP 1.1 envelope and a transport with a 60000 ms timeout around the
 * current request. It calls the service up to three times until one call completes without an
 * exception. The request, envelope and transport are instance fields overwritten on every attempt.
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

public class GetServiceFee {
    String namespace = "http://pelneno.com.my/";

    String MethodName = "getserviceFee";
    String SOAP_ACTION;


    private String url = ApiConstants.CALL_GET_SERVICE_FEE_URL;
    /**
     * Holds the same constant as url, so the address used on the third attempt equals the one used
     * on the first two.
     */
    private String url2 = ApiConstants.CALL_GET_SERVICE_FEE_URL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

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
     * Mirrors SetEnvelope but uses url2. Like SetEnvelope, it must run after request is set and
     * only prints construction errors.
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

    public String getFee(String orderid, String payid, String serviceid) {
        String result = "false";
        // Turns off HTTP keep-alive for the entire process; together with the Connection: close
        // header, each call uses its own connection.
        System.setProperty("http.keepAlive", "false");
        Boolean value = false;
        // up to three attempts; the last one goes through the second endpoint
        for(int i=0;i<3;i++)
        {
            value = false;
            try {
                SOAP_ACTION = "http://pelneno.com.my/" + MethodName;

                request = new SoapObject(namespace, MethodName);

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("order_id");
                propertyInfo.setValue(orderid);
                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("payment_id");
                propertyInfo1.setValue(payid);
                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("service_id");
                propertyInfo2.setValue(serviceid);
                request.addProperty(propertyInfo);
                request.addProperty(propertyInfo1);
                request.addProperty(propertyInfo2);
                if(i==2) {
                    SetEnvelope2();
                }
                else
                {
                    SetEnvelope();
                }
                List httpHeaders = new ArrayList();
                httpHeaders.add(new HeaderProperty("Connection", "close"));
                // Any exception here is caught below and the loop moves on. For example, two
                // timeouts send pass 2 through SetEnvelope2, and a third failure leaves result at
                // "false".
                androidHttpTransport.call(SOAP_ACTION, envelope,httpHeaders);
                if (envelope.getResponse() != null) {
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
