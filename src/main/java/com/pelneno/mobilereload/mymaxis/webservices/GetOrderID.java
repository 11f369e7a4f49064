/*
 * Sends product, quantity, top-up amount, price, currency and bill-contact values to the
 * InsertSQLOrders SOAP operation and returns the reply as text. The public method getOrderID
 * follows the same sequence as the other clients: it builds the request, wraps it with
 * SetEnvelope, calls with a Connection: close header, and retries up to three times. Envelope and
 * transport are shared instance fields, and the endpoint is fixed at CALL_INSERTSQL_URL when the
 * object is created.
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

public class GetOrderID {
    String namespace = "http://www.reload-ws.example/";
    /**
     * The request element name, the SOAP_ACTION text and the op part of CALL_INSERTSQL_URL all
     * name InsertSQLOrders, so changing one means changing the others.
     */
    String MethodName = "InsertSQLOrders";
    String SOAP_ACTION;
    private String url = ApiConstants.CALL_INSERTSQL_URL;
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;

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
     * Every value is a String and is sent untyped, so its formatting is whatever the caller
     * passes; for example, a price of "10.00" goes out as the text 10.00. The method returns the
     * reply text, "" for a null response, or "false" after three thrown attempts.
     */
    public String getOrderID(String productID, String quantity, String topupAmt, String price, String CurrencyID, String billContact) {
        System.setProperty("http.keepAlive", "false");

        boolean status = true;
        int retry_count = 0;
        String finalresult = "";

        while (retry_count < 3) {
            try {
                SOAP_ACTION = "http://www.reload-ws.example/InsertSQLOrders";
                request = new SoapObject(namespace, MethodName);

                PropertyInfo pi = new PropertyInfo();
                pi.setName("productID");
                pi.setValue(productID);

                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("quantity");
                pi1.setValue(quantity);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("topupAmt");
                pi2.setValue(topupAmt);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("price");
                pi3.setValue(price);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("CurrencyID");
                pi4.setValue(CurrencyID);

                PropertyInfo pi5 = new PropertyInfo();
                // The wire name is lower-case billcontact while the parameter is billContact. The
                // wire name is what the service receives.
                pi5.setName("billcontact");
                pi5.setValue(billContact);

                // ksoap2 serializes properties in the order they are added, so the elements go out
                // as productID, quantity, topupAmt, price, CurrencyID, billcontact.
                request.addProperty(pi);
                request.addProperty(pi1);
                request.addProperty(pi2);
                request.addProperty(pi3);
                request.addProperty(pi4);
                request.addProperty(pi5);

                // On the last retry the previous envelope and transport are reused
                if (retry_count != 2) {
                    SetEnvelope();
                }

                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                // An exception from this call or from reading the response counts as one failed
                // attempt. On the third attempt the envelope still carries the previous request,
                // built from the same six values.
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

        // status is true only after a break from a successful call; three failures leave it false.
        if (status == true) {
            return finalresult;
        } else {
            return status + "";
        }
    }
}
