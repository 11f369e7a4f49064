/*
 * Asks a remote SOAP service to lock a number of stock units of a product at a given price, and
 * returns the reply text. getlock sends four named parameters and has SetEnvelope wrap the request
 * in a SOAP 1.1 envelope and a transport with a 60000 ms timeout. It calls the service up to three
 * times until one call completes without throwing. Request, envelope and transport are instance
 * fields replaced on each attempt.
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

public class LockaStock {
    String namespace = "http://www.i-serve.com.my/";

    String MethodName = "LockAStock";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLMOBILE_RELOADWS_URL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * Captures the request field at call time, so getlock builds the request first. Construction
     * errors are printed and otherwise ignored.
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

    public String getlock(String teloc_id, String product_id,String price, String stock) {
        // Unlike getPinstatus and getFee, the result starts empty, so three failed attempts return
        // an empty string.
        String result = "";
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
                propertyInfo.setName("sTelcoID");
                propertyInfo.setValue(teloc_id);
                PropertyInfo propertyInfo00 = new PropertyInfo();
                propertyInfo00.setName("sProdID");
                propertyInfo00.setValue(product_id);
                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("dblPrice");
                propertyInfo1.setValue(price);
                // The double and int tags describe these values to the serializer; the values
                // themselves remain the caller's strings.
                propertyInfo1.setType(double.class);
                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("iNoOfStockToLock");
                propertyInfo2.setValue(stock);
                propertyInfo2.setType(int.class);
                request.addProperty(propertyInfo);
                request.addProperty(propertyInfo00);
                request.addProperty(propertyInfo1);
                request.addProperty(propertyInfo2);
                // The third pass skips this, so the call sends the request object attached on the
                // second pass, carrying the same four values, over the same transport.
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
        return result;
    }
}
