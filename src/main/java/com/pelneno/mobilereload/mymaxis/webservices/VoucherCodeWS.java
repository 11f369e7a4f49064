/*
 * Validates a voucher code for an order through a SOAP web service. getVoucher builds a new
 * request from the voucher code, order number and discount type. SetEnvelope then wraps that
 * request and creates a transport with a 30-second timeout. The call is sent with a Connection:
 * close header. The reply returns as text: an empty string for a null response, or "false" when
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

public class VoucherCodeWS {
	String nameSpace = "http://reloadhost.example/";
	String methodName = "voucher_mobile";
	private String url = ApiConstants.CALL_VOUCHERMOBILE_URL;

	String SOAP_ACTION;
	SoapObject request = null;
	SoapSerializationEnvelope envelope;

	HttpTransportSE androidHttpTransport;

	SoapObject objMessages = null;

	protected void SetEnvelope() {
		try {

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			// This binds the request currently in the field, so getVoucher must assign request
			// before it calls SetEnvelope.
			envelope.setOutputSoapObject(request);

			androidHttpTransport = new HttpTransportSE(url, 30000);
			androidHttpTransport.debug = true;

		} catch (Exception exception) {
			System.out.println("Soap Exception---->>>" + exception.toString());
		}
	}

	public VoucherCodeWS() {

	}

	// Validate voucher code for an order
	public String getVoucher(String voucherCode, String OrderNo,
			String discountType) {
		try {
			SOAP_ACTION = "http://reloadhost.example/voucher_mobile";
			request = new SoapObject(nameSpace, methodName);

			PropertyInfo voucherCodePara = new PropertyInfo();
			voucherCodePara.setName("voucherCode");
			voucherCodePara.setValue(voucherCode);

			PropertyInfo orderNoPara = new PropertyInfo();
			orderNoPara.setName("orderNo");
			orderNoPara.setValue(OrderNo);

			PropertyInfo paramdiscountType = new PropertyInfo();
			paramdiscountType.setName("discountType");
			paramdiscountType.setValue(discountType);

			// add all params
			request.addProperty(voucherCodePara);
			request.addProperty(orderNoPara);
			// The order of these calls sets the order of the elements in the SOAP body.
			request.addProperty(paramdiscountType);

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
			// Any exception, including a timeout after 30 seconds, yields the literal "false"
			// rather than propagating.
			return "false";
		}

	}


}
