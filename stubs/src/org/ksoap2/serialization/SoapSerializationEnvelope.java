// Replacement for the ksoap2 client library (not served by any registry): only the members this app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Writes the request SOAP 1.1 envelope and reads the reply. Parameters are sent as the text of
 * their values (String.valueOf); the reply's result is read as text (see getResponse).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When true, parameter elements carry the method's namespace (as .NET services expect). */
    public boolean dotNet;
    public String xsd = "http://www.w3.org/2001/XMLSchema";

    private final Map<String, Object[]> classToQName = new HashMap<String, Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Records a type mapping and its marshal; values are still sent and read as plain text. */
    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        classToQName.put(clazz.getName(), new Object[] {namespace, name, null, marshal});
    }

    /** {namespace, name, null, marshal} of a mapped class, else {xsd, "anyType", null, null}. */
    public Object[] getInfo(Object type, Object instance) {
        Object[] info = classToQName.get(((Class<?>) (type == null ? instance.getClass() : type)).getName());
        return info != null ? info : new Object[] {xsd, "anyType", null, null};
    }

    /**
     * The first child element of the reply's METHODResponse element (normally METHODResult) as a
     * SoapPrimitive holding its text ("" when empty), or null when there is no reply, no such
     * child, or the child is xsi:nil.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject response = (SoapObject) bodyIn;
        return response.properties.isEmpty() ? null : response.properties.get(0).getValue();
    }

    /** The whole request document for bodyOut (a SoapObject). */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        String ns = request.namespace == null ? "" : request.namespace;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
          .append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
          .append("\" xmlns:d=\"").append(xsd).append("\"><v:Body>");
        String tag = ns.isEmpty() ? request.name : "n0:" + request.name;
        sb.append('<').append(tag);
        if (!ns.isEmpty()) sb.append(" xmlns:n0=\"").append(escape(ns)).append('"');
        sb.append('>');
        for (PropertyInfo p : request.properties) {
            sb.append('<').append(p.getName());
            if (dotNet && !ns.isEmpty()) sb.append(" xmlns=\"").append(escape(ns)).append('"');
            if (p.getValue() == null) {
                sb.append(" />");
            } else {
                sb.append('>').append(escape(String.valueOf(p.getValue())))
                  .append("</").append(p.getName()).append('>');
            }
        }
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /**
     * Parses a reply document and returns the first child element of its Body as a SoapObject
     * whose properties are that element's children (values: SoapPrimitive of their text, or null
     * for xsi:nil); null when the Body is empty. A Fault in the Body throws SoapFault; malformed
     * XML throws IOException.
     */
    public Object parseResponse(InputStream in) throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser p = factory.newPullParser();
            p.setInput(in, null);
            p.nextTag(); // Envelope
            int event;
            while ((event = p.nextTag()) == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
                skip(p); // e.g. a Header
            }
            if (event != XmlPullParser.START_TAG) return null;
            if (p.nextTag() != XmlPullParser.START_TAG) return null; // empty Body
            if ("Fault".equals(p.getName())) {
                String code = null, string = null;
                while (p.nextTag() == XmlPullParser.START_TAG) {
                    String name = p.getName();
                    String text = readText(p);
                    if ("faultcode".equals(name)) code = text;
                    else if ("faultstring".equals(name)) string = text;
                }
                throw new SoapFault(code, string);
            }
            SoapObject response = new SoapObject(p.getNamespace(), p.getName());
            while (p.nextTag() == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.setName(p.getName());
                boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
                String ns = p.getNamespace();
                String text = readText(p);
                child.setValue(nil ? null : new SoapPrimitive(ns, child.getName(), text));
                response.addProperty(child);
            }
            return response;
        } catch (XmlPullParserException e) {
            throw new IOException("Malformed SOAP reply: " + e.getMessage(), e);
        }
    }

    /** All text inside the current element (parser on its START_TAG, left on its END_TAG). */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.TEXT) sb.append(p.getText());
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end");
        }
        return sb.toString();
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        readText(p);
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
