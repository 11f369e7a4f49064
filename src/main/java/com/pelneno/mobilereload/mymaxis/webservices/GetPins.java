/*
 * Asks a remote SOAP service for PIN data tied to a product and order, sending five named
 * parameters and returning the reply text. getPinstatus builds the request and has SetEnvelope
 * wrap it in a SOAP 1.1 envelope and a transport with a 60000 ms timeout. It then calls the
 * service, retrying up to three times on any exception. Request, envelope and transport are
 * instance fields shared between the two methods and replaced on each attempt.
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

public class GetPins {
    String namespace = "http://www.i-serve.com.my/";

    String MethodName = "GetPin_WS";
    String SOAP_ACTION;


    private String url = ApiConstants.CALLGET_PINWS_URL;
    SoapObject request = null;
    SoapObject objMessages = null;

    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;

    /**
     * Must run after request is assigned, because the envelope captures the request object it sees
     * at that moment. Errors are only printed.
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

    public String getPinstatus(String productID,String sLock, String dcollected,String orderID,String phoneno) {
        String result = "false";
        System.setProperty("http.keepAlive", "false");
        Boolean value = false;
        // up to three attempts; the last one reuses the previous envelope
        for(int i=0;i<3;i++)
        {
            try {
                SOAP_ACTION = "http://www.i-serve.com.my/" + MethodName;

                request = new SoapObject(namespace, MethodName);

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("ProductID");
                propertyInfo.setValue(productID);
                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("sLock");
                propertyInfo2.setValue(sLock);
                PropertyInfo propertyInfo3 = new PropertyInfo();
                propertyInfo3.setName("dblCollectAmt");
                propertyInfo3.setValue(dcollected);
                // The double and int type tags only describe these parameters to the serializer;
                // the values stay the caller's strings.
                propertyInfo3.setType(double.class);
                PropertyInfo propertyInfo4 = new PropertyInfo();
                propertyInfo4.setName("fpxtransaction");
                propertyInfo4.setValue(orderID);
                propertyInfo4.setType(int.class);
                PropertyInfo propertyInfo5 = new PropertyInfo();
                propertyInfo5.setName("PhoneNo");
                propertyInfo5.setValue(phoneno);
                request.addProperty(propertyInfo);
                request.addProperty(propertyInfo2);
                request.addProperty(propertyInfo3);
                request.addProperty(propertyInfo4);
                request.addProperty(propertyInfo5);
                // On the third pass the request just built is not attached. The call therefore
                // sends the second pass's request object, which holds the same five values,
                // through the second pass's transport.
                if(i!=2)
                {
                    SetEnvelope();
                }
                List httpHeaders = new ArrayList();
                httpHeaders.add(new HeaderProperty("Connection", "close"));
                androidHttpTransport.call(SOAP_ACTION, envelope,httpHeaders);
                if (envelope.getResponse() != null) {
                    // Returns "false" if every attempt throws or the reply holds no response
                    // value.
                    result = envelope.getResponse().toString();
                }
                i=0;
                value=true;
                break;
            }catch (Exception e)
            {
                value=false;
            }
        }

        return result;
    }

}
