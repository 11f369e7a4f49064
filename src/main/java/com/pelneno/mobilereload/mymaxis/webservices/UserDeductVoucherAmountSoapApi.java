/*
 * Asks a SOAP service to deduct a voucher amount for a user's order and returns the reply as text.
 * callAPI relaxes the thread policy and builds a request with five string-typed properties. It
 * then wraps the request in a SOAP 1.1 envelope and posts it synchronously. It keeps no state
 * between calls and makes a single attempt. Any failure returns an empty string.
 */
package com.pelneno.mobilereload.mymaxis.webservices;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*
 * calling user deduction voucher amount API
 */

public class UserDeductVoucherAmountSoapApi {
    String soapNameSpace = "http://servicehost.example/";
    String userDeductVoucherAmountSoapMethodName = "DeductVoucherAmount";
    String soapUrlVoucher = ApiConstants.CALLUSERACC_URL;
    String userDeductVoucherAmountSoapAction = "http://servicehost.example/DeductVoucherAmount";

    public String callAPI(String email, String mobileNo, String voucherCode, String topup_amount, String orderID) {

        // Above Gingerbread, permitAll lifts StrictMode checks on the calling thread, so the
        // blocking network call below is not rejected on the main thread. The relaxed policy
        // remains on that thread after the method returns.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        SoapObject request = new SoapObject(soapNameSpace, userDeductVoucherAmountSoapMethodName);

        PropertyInfo propInfo1 = new PropertyInfo();
        propInfo1.setName("email");
        propInfo1.setValue(email);
        propInfo1.setType(String.class);
        request.addProperty(propInfo1);

        PropertyInfo propInfo2 = new PropertyInfo();
        // The parameter names, including the leading underscores, must match the service's
        // parameter names exactly. The properties are sent in the order they are added.
        propInfo2.setName("_mobileNo");
        propInfo2.setValue(mobileNo);
        propInfo2.setType(String.class);
        request.addProperty(propInfo2);

        PropertyInfo propInfo3 = new PropertyInfo();
        propInfo3.setName("_voucherCode");
        propInfo3.setValue(voucherCode);
        propInfo3.setType(String.class);
        request.addProperty(propInfo3);

        PropertyInfo propInfo4 = new PropertyInfo();
        propInfo4.setName("_topupAmount");
        propInfo4.setValue(topup_amount);
        propInfo4.setType(String.class);
        request.addProperty(propInfo4);

        PropertyInfo propInfo5 = new PropertyInfo();
        propInfo5.setName("orderID");
        propInfo5.setValue(orderID);
        propInfo5.setType(String.class);
        request.addProperty(propInfo5);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        // No timeout is passed, so the transport uses the library default.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(soapUrlVoucher);
        String result = "";
        try {
            androidHttpTransport.call(userDeductVoucherAmountSoapAction, envelope);
            // The cast expects a SoapPrimitive. A response of another type, a null response, or a
            // network error throws, is caught below, and leaves result as "".
            result = ((SoapPrimitive) envelope.getResponse()).toString();
            Log.d("Converter", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
