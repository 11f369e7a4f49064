/*
 * Lets a ksoap2 envelope read and write xsd:double values as java.lang.Double once register has
 * been called on that envelope.
 */
package com.pelneno.mobilereload.mymaxis;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Marshal class with SoapMapping for double and Double
 */
public class MarshalDouble implements Marshal
{
    public Object readInstance(XmlPullParser parser, String namespace, String name,
                               PropertyInfo expected) throws IOException, XmlPullParserException
    {
        // Reads the element's text; text that is not a number throws NumberFormatException.
        return Double.parseDouble(parser.nextText());
    }

    public void register(SoapSerializationEnvelope envelope)
    {

        envelope.addMapping(envelope.xsd, "double", Double.class, this);

    }

    public void writeInstance(XmlSerializer writer, Object obj) throws IOException
    {
        // Writes the Double.toString form, so very large or very small values appear in exponent
        // form such as 1.0E10.
        writer.text(obj.toString());
    }
}
