/*
 * Robolectric tests of small helpers from the payment code: the double marshal for SOAP calls, the
 * spinner lookup, the two hash routines and screen capture. Each test builds its expected value
 * independently with the JDK, such as MessageDigest and java.util.Base64, and compares it with the
 * helper's result.
 */
package com.pelneno.mobilereload.mymaxis;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelneno.mobilereload.mymaxis.payment.ActivityUpayMobilePaymentWeb;
import com.pelneno.mobilereload.mymaxis.payment.ActivityWebView;
import com.pelneno.mobilereload.mymaxis.payment.PaymentFunction;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class HashAndMarshalTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Register maps xsd:double to Double through this marshal, which reads and writes doubles. */
    @Test
    public void marshalDouble() throws Exception {
        MarshalDouble m = new MarshalDouble();
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        m.register(env);
        // Only indices 0, 1 and 3 of the returned info are checked: namespace, type name and
        // marshal.
        Object[] info = env.getInfo(Double.class, null);
        assertEquals(env.xsd, info[0]);
        assertEquals("double", info[1]);
        assertSame(m, info[3]);

        assertEquals(12.5, m.readInstance(parser("<v>12.5</v>"), null, "v", null));
        // The element text goes through a plain number parse, so "abc" ends in
        // NumberFormatException rather than in a default value.
        try { m.readInstance(parser("<v>abc</v>"), null, "v", null); fail(); } catch (NumberFormatException e) { }

        XmlSerializer s = Xml.newSerializer();
        StringWriter w = new StringWriter();
        s.setOutput(w);
        s.startTag("", "v");
        // The serializer must already be inside the start tag, because the marshal writes only the
        // text.
        m.writeInstance(s, 12.5);
        s.endTag("", "v");
        s.flush();
        assertEquals("<v>12.5</v>", w.toString());
    }

    /** The index of the last matching item; no match gives 0. */
    @Test
    public void spinnerIndex() {
        Spinner sp = new Spinner(RuntimeEnvironment.getApplication());
        sp.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_spinner_item, new String[] {"FPX", "CREDIT", "FPX", "DEBIT"}));
        assertEquals(1, PaymentFunction.getSpinnerIndex(sp, "CREDIT"));
        // FPX sits at indices 0 and 2 and the result is 2, so the search keeps the last hit.
        assertEquals(2, PaymentFunction.getSpinnerIndex(sp, "FPX"));
        // No match also gives 0, the same as a real match at the first item, so a caller cannot
        // tell the two apart.
        assertEquals(0, PaymentFunction.getSpinnerIndex(sp, "NONE"));
    }

    /** The gateway signature: 128 lowercase hex digits of SHA-512 of the fields, zero-padded. */
    @Test
    public void generateHashIsSha512Hex() throws Exception {
        // A digest byte below 0x10 must still give two digits. With 64 ids, the chance that no
        // digest starts with such a byte is about (15/16)^64, under 2%.
        for (int i = 0; i < 64; i++) { // some of these digests start with a zero digit
            String id = "1000" + i;
            // The fields are joined in argument order, with no separator, before hashing.
            byte[] d = MessageDigest.getInstance("SHA-512").digest(("key" + "M1" + "10.00" + "C1" + id).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            assertEquals(hex.toString(), ActivityUpayMobilePaymentWeb.generateHash("key", "M1", "10.00", "C1", id));
        }
    }

    /** Base64 (with its trailing newline) of the SHA-1 of the ASCII bytes; non-ASCII hashes as '?'. */
    @Test
    public void computeShaHashIsBase64Sha1() throws Exception {
        // The activity is built but not created, because computeSHAHash needs no lifecycle.
        ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class).get();
        // Encoding to US-ASCII turns é into '?', so both inputs below hash the same bytes "pa?s".
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("pa?s".getBytes("US-ASCII"))) + "\n";
        assertEquals(expected, web.computeSHAHash("pa?s"));
        assertEquals(expected, web.computeSHAHash("pa\u00e9s"));
    }

    /** A measured view gives a bitmap of its size; a null or unmeasured view gives null. */
    @Test
    public void captureScreen() {
        View v = new View(RuntimeEnvironment.getApplication());
        // A new view has size 0 × 0, which gives null.
        assertNull(Maxis_thankyou.captureScreen(v));
        // Measuring alone sets the size; no layout pass is needed for the bitmap to be 40 × 30.
        v.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        Bitmap b = Maxis_thankyou.captureScreen(v);
        assertEquals(40, b.getWidth());
        assertEquals(30, b.getHeight());
        assertNull(Maxis_thankyou.captureScreen(null));
    }

    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        // Moves to the <v> start tag, where readInstance expects to begin.
        p.nextTag();
        return p;
    }
}
