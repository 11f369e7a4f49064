/*
 * Requests an order ID for a mobile reload from a SOAP web service. getOrderID builds a new
 * request from its eight string arguments. SetEnvelope then wraps that request in a SOAP 1.1
 * envelope and creates the HTTP transport. The call goes out with a Connection: close header. The
 * reply comes back as text: an empty string when the response is null, or the literal "false" when
 * any step throws.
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

/**
 * @class  WebMethodName = "GetOrderID_MobileReload"
 * @desc   call get OID API
 */
public class New_getOrderOID {
	String namespace = "http://reloadhost.example/";
	String MethodName = "GetOrderID_MobileReload";
	private String url = ApiConstants.CALLGET_ORDERID_MOBILERELOADURL;

	String SOAP_ACTION;
	SoapObject request = null;
	SoapSerializationEnvelope envelope;

	HttpTransportSE androidHttpTransport;

	SoapObject objMessages = null;

	protected void SetEnvelope() {
		try {

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			// The envelope binds whatever request the field holds right now, which is why
			// getOrderID assigns request before it calls SetEnvelope.
			envelope.setOutputSoapObject(request);

			// The timeout is in milliseconds, so 60 seconds here; debug makes the transport keep
			// the raw request and response text.
			androidHttpTransport = new HttpTransportSE(url, 60000);
			androidHttpTransport.debug = true;

		} catch (Exception exception) {
			System.out.println("Soap Exception---->>>" + exception.toString());
		}
	}

	public New_getOrderOID() {

	}

	public String getOrderID(String telcoID, String prodID, String reloadAmt,
                             String sLock, String phoneNo, String ostype,String email, String refCode) {
		try {

			// This is the namespace followed by the method name, matching the operation named in
			// the request body.
			SOAP_ACTION = "http://reloadhost.example/GetOrderID_MobileReload";
			request = new SoapObject(namespace, MethodName);

			PropertyInfo paramTelcoID = new PropertyInfo();
			paramTelcoID.setName("TelcoID");
			paramTelcoID.setValue(telcoID);

			PropertyInfo paramProdID = new PropertyInfo();
			paramProdID.setName("ProdID");
			paramProdID.setValue(prodID);

			PropertyInfo paramReload = new PropertyInfo();
			paramReload.setName("reloadAmt");
			paramReload.setValue(reloadAmt);

			PropertyInfo paramsLOCK = new PropertyInfo();
			paramsLOCK.setName("sLock");
			paramsLOCK.setValue(sLock);

			PropertyInfo paramPhoneNo = new PropertyInfo();
			paramPhoneNo.setName("PhoneNo");
			paramPhoneNo.setValue(phoneNo);

			PropertyInfo paramOStype = new PropertyInfo();
			paramOStype.setName("OStype");
			paramOStype.setValue(ostype);

			PropertyInfo paramrefCode = new PropertyInfo();
			paramrefCode.setName("refCode");
			paramrefCode.setValue(refCode);

			PropertyInfo paramEmail = new PropertyInfo();
			paramEmail.setName("Email");
			paramEmail.setValue(email);
			// add all params
			request.addProperty(paramTelcoID);
			request.addProperty(paramProdID);
			request.addProperty(paramReload);
			request.addProperty(paramsLOCK);
			request.addProperty(paramPhoneNo);
			request.addProperty(paramOStype);
			// Properties are serialized in the order they are added, so refCode goes out before
			// Email even though Email was built last.
			request.addProperty(paramrefCode);
			request.addProperty(paramEmail);

			SetEnvelope();
			List<HeaderProperty> headerPropertyList = new ArrayList<HeaderProperty>();
			headerPropertyList.add(new HeaderProperty("Connection", "close"));

			androidHttpTransport.call(SOAP_ACTION, envelope,headerPropertyList);

			String resultString =  "";
			if(envelope.getResponse() !=null) {
				resultString = envelope.getResponse().toString();
			}

			return resultString;

		} catch (Exception exception) {
			// Any failure, from a timeout to a SOAP fault, becomes the string "false" rather than
			// an exception or null.
			return "false";
		}
	}
}
