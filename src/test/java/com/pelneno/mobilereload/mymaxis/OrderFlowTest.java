/*
 * Walks a reload order through its screens in the order a user meets them: terms and email, order
 * summary, payment method, service fee, place order with an optional voucher, the gateway web page
 * and the thank-you result. The private builders chain, each one driving the previous screen and
 * returning the next, so gateway() passes through every earlier screen. Along the way, order state
 * builds up in BaseActivity's static fields and in Backend. Tests check what each screen shows,
 * what it stores, what it posts and where failures lead, using dialog, toast and started-activity
 * checks.
 */
package com.pelneno.mobilereload.mymaxis;

import static com.pelneno.mobilereload.mymaxis.TestSupport.dialog;
import static com.pelneno.mobilereload.mymaxis.TestSupport.message;
import static com.pelneno.mobilereload.mymaxis.TestSupport.next;
import static com.pelneno.mobilereload.mymaxis.TestSupport.started;
import static com.pelneno.mobilereload.mymaxis.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.controller.DBHelper;
import com.pelneno.mobilereload.mymaxis.data.ReloadHistory;
import com.pelneno.mobilereload.mymaxis.payment.*;
import com.pelneno.mobilereload.mymaxis.webservices.ApiConstants;
import com.pelneno.standin.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Terms, order summary, payment method, fee, place order, gateway pages, result. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * Email and phone used for every order; later screens and the gateway form must echo them back
     * unchanged.
     */
    private static final String EMAIL = "buyer+1@mail.example", PHONE = "0123456789";

    @Before
    public void setUp() {
        TestSupport.backend();
        // The thank-you screen saves a screenshot to public storage, which needs this permission
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- the screens in the order a user passes them (extras as Maxis_confirm, state as the Reload tab)

    private static Maxisagrement terms(String amount) {
        // Later screens read the reload name, image and denomination from these static fields, so
        // they are set here as the Reload tab would set them.
        BaseActivity.setReloadName("MAXIS");
        BaseActivity.setReloadImage(ApiConstants.BASEURL + "/mobile_app/mobile_reload/mr_maxis.png");
        BaseActivity.setSelectedDenomination("10");
        // topupAmount and PriceAddService both take the given amount, while product and
        // denomination stay at 10 whatever amount is passed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Maxisagrement.class)
                .putExtra("topupAmount", amount).putExtra("product", "maxis10").putExtra("PhoneNumber", PHONE)
                .putExtra("service", "0").putExtra("Telco", "14").putExtra("PriceAddService", amount)
                .putExtra("TelcoName", "MAXIS").putExtra("TelcoID", "1");
        return Robolectric.buildActivity(Maxisagrement.class, i).setup().get();
    }

    private static void agree(Activity a, String email) {
        ((EditText) a.findViewById(R.id.emailadd)).setText(email);
        // Continue checks the email before the guide is shown; a bad address stops here with a
        // dialog.
        a.findViewById(R.id.cont1).performClick();
    }

    private static ActivityChoice choice() {
        Maxisagrement a = terms("10");
        agree(a, EMAIL);
        // The guide's button creates the order in Backend before ActivityChoice opens.
        a.findViewById(R.id.gotitbtn).performClick();
        return next(a, ActivityChoice.class);
    }

    private static ActivityPayment payment() {
        ActivityChoice c = choice();
        c.findViewById(R.id.btn01_continue2).performClick();
        return next(c, ActivityPayment.class);
    }

    private static ActivityShowFee fee() {
        ActivityPayment p = payment();
        ((RadioGroup) p.findViewById(R.id.radioPay)).getChildAt(0).performClick(); // FPX
        p.findViewById(R.id.btn_continue).performClick();
        ActivityShowFee f = next(p, ActivityShowFee.class);
        // The fee screen fetches its figures in the background behind a dialog; waiting for that
        // dialog to close means the fee text is filled in before callers read it.
        idle();
        return f;
    }

    private static ActivityPlaceOrder placeOrder() {
        ActivityShowFee f = fee();
        f.findViewById(R.id.btn04_proceed).performClick();
        return next(f, ActivityPlaceOrder.class);
    }

    private static ActivityUpayMobilePaymentWeb gateway() {
        ActivityPlaceOrder o = placeOrder();
        o.findViewById(R.id.btn03_place).performClick();
        return next(o, ActivityUpayMobilePaymentWeb.class);
    }

    /** Plays the gateway's redirect to the callback URL and returns the intent of the next screen. */
    private static Intent callback(ActivityUpayMobilePaymentWeb page) {
        WebView web = page.findViewById(R.id.webView1);
        // Calling onPageStarted with the callback URL plays the gateway's redirect directly, which
        // makes the screen query the payment status.
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiConstants.CALLBACK_URL, null);
        // Advances the main looper's clock by three seconds so the status query and the start of
        // Maxis_thankyou can finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return started(page, Maxis_thankyou.class);
    }

    private static void idle() {
        // Returns once the most recently created dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Checks the latest dialog's message and dismisses it. */
    private static void says(String expected) {
        Dialog d = dialog();
        assertEquals(expected, message(d));
        // Dismissing the handled dialog keeps the next check from finding it again.
        d.dismiss();
    }


    @Test
    public void termsBoxEmailAndGuideOpenTheOrder() {
        Maxisagrement a = terms("10");
        View cont = a.findViewById(R.id.cont1);
        android.widget.CheckBox box = a.findViewById(R.id.checkBox1);
        // Unticking the box disables continue, and ticking it again enables it.
        box.performClick();
        assertFalse(cont.isEnabled());
        box.performClick();
        assertTrue(cont.isEnabled());
        agree(a, EMAIL);
        assertEquals(View.VISIBLE, a.findViewById(R.id.guide).getVisibility());
        a.findViewById(R.id.gotitbtn).performClick();
        next(a, ActivityChoice.class);
        // The same order id must reach Backend and BaseActivity's store-order and agreement
        // fields, and the order record must hold the typed email.
        String id = Backend.lastOrderId();
        assertEquals(id, BaseActivity.getStoreOrderID());
        assertEquals(id, BaseActivity.getAgreeG());
        assertEquals(PHONE, BaseActivity.getAgreeD());
        assertEquals(EMAIL, BaseActivity.getEmail_customer());
        assertEquals(EMAIL, Backend.order(id).get("email"));

        // Cancel on the terms leads back to the tabs.
        a.findViewById(R.id.cancel).performClick();
        started(a, MainTabActivity.class);
    }

    @Test
    public void termsRejectBadEmailAndFailedOrder() {
        Maxisagrement a = terms("10");
        // An empty address and one with nothing after the @ both get the same receipt-email
        // message.
        for (String bad : new String[] {"", "buyer@"}) {
            agree(a, bad);
            says(str(R.string.alert_message_enter_email_for_receipt));
        }
        a = terms("0"); // the backend answers "false"
        agree(a, EMAIL);
        a.findViewById(R.id.gotitbtn).performClick();
        says(str(R.string.error_msg));
        // No order id is recorded when the backend refuses the order.
        assertEquals(null, Backend.lastOrderId());
    }

    @Test
    public void choiceShowsTheOrderAndContinuesToPayment() {
        ActivityChoice c = choice();
        assertEquals("Order ID : " + Backend.lastOrderId(), text(c, R.id.tv01_order));
        ListView list = c.findViewById(R.id.listView1);
        // One row for the single reload, with name and amount prefixed by ': ' and the amount
        // given two decimals, so 10 shows as RM 10.00.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(": MAXIS", ((TextView) row.findViewById(R.id.agencyname)).getText().toString());
        assertEquals(": RM 10.00", ((TextView) row.findViewById(R.id.accNumber)).getText().toString());
        c.findViewById(R.id.btn01_continue2).performClick();
        next(c, ActivityPayment.class);

        // Without a stored order id, a freshly built ActivityChoice shows the redirect error
        // instead of an order.
        BaseActivity.setStoreOrderID(null);
        Robolectric.buildActivity(ActivityChoice.class).setup();
        says(str(R.string.error_msg_redirect));
    }

    @Test
    public void paymentNeedsAChoiceAndKeepsIt() {
        ActivityPayment p = payment();
        p.findViewById(R.id.btn_continue).performClick();
        // Continue with no method picked only shows a toast and stays on the screen.
        assertEquals("Choose Payment Type", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) p.findViewById(R.id.radioPay)).getChildAt(0).performClick();
        p.findViewById(R.id.btn_continue).performClick();
        next(p, ActivityShowFee.class);
        // Picking the first radio (FPX) stores payment type 1, card choice FPX and the FPX
        // pay-type constant.
        assertEquals("1", BaseActivity.getPaymentType());
        assertEquals("FPX", BaseActivity.getCardChoice());
        assertEquals(BaseActivity.PAY_TYPE_FPX, BaseActivity.getPayment_type_select());
    }

    @Test
    public void feeShowsTwoDecimalsAndGoesOn() {
        ActivityShowFee f = fee();
        // Fee and total are shown with two decimals between fixed strings: a 10 reload plus a 1.00
        // fee gives 11.00, and 11.00 is also stored as the total amount.
        assertEquals(str(R.string.chargeded_text) + "1.00" + str(R.string.feecharge_text), text(f, R.id.tv01_text1));
        assertEquals(str(R.string.totalcharged_text) + "11.00" + str(R.string.gst_text), text(f, R.id.tv01_text2));
        assertEquals(11.0, Double.parseDouble(BaseActivity.getTotalAmount()), 0);
        // Cancel goes back to ActivityPayment and proceed goes on to ActivityPlaceOrder; both are
        // checked from the same screen.
        f.findViewById(R.id.btn04_cancel).performClick();
        started(f, ActivityPayment.class);
        f.findViewById(R.id.btn04_proceed).performClick();
        started(f, ActivityPlaceOrder.class);
    }

    @Test
    public void feeRepliesThatAreNotFiveNumbersRedirect() throws Exception {
        // One-element array handed to the local SOAP server; each loop writes the reply that the
        // next fee request should get.
        String[] reply = {""};
        HttpServer server = TestSupport.soapServer(reply);
        String old = ApiConstants.CALL_GET_SERVICE_FEE_URL;
        // The fee URL is a static field, so it is pointed at the local server here and restored in
        // finally for later tests.
        ApiConstants.CALL_GET_SERVICE_FEE_URL = TestSupport.url(server);
        try {
            // ActivityShowFee is built with no intent, so the order id, payment type and amount it
            // sends come from these static fields.
            BaseActivity.setStoreOrderID("100001");
            BaseActivity.setPaymentType("1");
            BaseActivity.setReloadAmt("10");
            // The cases are an empty reply, a plain word, only two fields, and five fields whose
            // first is not a number; each must end in the redirect error.
            for (String r : new String[] {"", "false", "10.00,1.00", "ten,1.00,11.00,0.00,FPX fee"}) {
                reply[0] = r;
                Robolectric.buildActivity(ActivityShowFee.class).setup();
                says(str(R.string.error_msg_redirect));
            }
        } finally {
            ApiConstants.CALL_GET_SERVICE_FEE_URL = old;
            server.stop(0);
        }
    }

    @Test
    public void placeOrderAppliesVoucherAndOpensGateway() {
        ActivityPlaceOrder o = placeOrder();
        assertEquals("RM11.00", text(o, R.id.tv03_total));
        assertEquals("FPX", text(o, R.id.tv03_payment));
        assertEquals(EMAIL, text(o, R.id.tv03_Email));
        o.findViewById(R.id.tv_verify).performClick();
        says(str(R.string.coupon_code_empty));
        ((EditText) o.findViewById(R.id.et_coupon_code)).setText("SAVE2");
        o.findViewById(R.id.tv_verify).performClick();
        // The voucher check runs in the background, so the test waits for its success toast before
        // reading the total.
        waitFor(() -> "Voucher Code Applied".equals(ShadowToast.getTextOfLatestToast()));
        // SAVE2 takes 2.00 off, so 11.00 becomes 9.00, and that reduced figure is what the gateway
        // is later given.
        assertEquals("RM9.00", text(o, R.id.tv03_total));
        o.findViewById(R.id.btn03_place).performClick();
        next(o, ActivityUpayMobilePaymentWeb.class);
        assertEquals("9.00", BaseActivity.getTotalAmount());
    }

    @Test
    public void voucherRepliesShownAsMessages() {
        ActivityPlaceOrder o = placeOrder();
        EditText code = o.findViewById(R.id.et_coupon_code);
        code.setText("NOPE");
        o.findViewById(R.id.tv_verify).performClick();
        says("Voucher doesn't exist");
        // A rejected code leaves the total at 11.00.
        assertEquals("RM11.00", text(o, R.id.tv03_total));

        code.setText("SAVE2");
        o.findViewById(R.id.tv_verify).performClick();
        waitFor(() -> "RM9.00".equals(text(o, R.id.tv03_total)));
        // Removing the applied voucher restores the full total.
        o.findViewById(R.id.iv_remove_coupon).performClick();
        assertEquals("RM11.00", text(o, R.id.tv03_total));
        code.setText("SAVE2"); // used once already
        o.findViewById(R.id.tv_verify).performClick();
        says("Voucher already used");
        assertEquals("RM11.00", text(o, R.id.tv03_total));
        // After a refused code the verify button stays visible and no voucher code is kept, so the
        // order goes on at 11.00.
        assertEquals(View.VISIBLE, o.findViewById(R.id.tv_verify).getVisibility());
        assertEquals(null, BaseActivity.getVoucherCode());
        o.findViewById(R.id.btn03_place).performClick();
        next(o, ActivityUpayMobilePaymentWeb.class);
        assertEquals("11.00", BaseActivity.getTotalAmount());
    }

    @Test
    public void gatewayPostsSignedOrderAndQueriesOnCallback() throws Exception {
        ActivityUpayMobilePaymentWeb page = gateway();
        String id = Backend.lastOrderId();
        // postData is private, so it is read by reflection; it holds the URL-encoded form the page
        // posts.
        java.lang.reflect.Field f = page.getClass().getDeclaredField("postData");
        f.setAccessible(true);
        Map<String, String> post = new HashMap<>(); // as the gateway reads the form
        for (String field : ((String) f.get(page)).split("&"))
            post.put(field.substring(0, field.indexOf('=')), URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8"));
        // The expected signature is SHA-512 over the key, the merchant identifier, the amount, a
        // fixed field and the order id, joined with no separators.
        byte[] sha = MessageDigest.getInstance("SHA-512").digest(
                ("YOUR_HASH_SECRET_KEY" + "YOUR_MERCHANT_IDENTIFIER" + "11.00" + "9999" + id).getBytes(StandardCharsets.UTF_8));
        // The digest is 512 bits, so in hex it is 128 digits; BigInteger drops leading zeros and
        // %0128x puts them back.
        assertEquals(String.format("%0128x", new BigInteger(1, sha)), post.get("TXN_SIGNATURE"));
        assertEquals("11.00", post.get("AMOUNT"));
        assertEquals(id, post.get("ORDER_ID"));
        assertEquals(ApiConstants.CALLBACK_URL, post.get("CALLBACK_URL"));
        assertEquals(EMAIL, post.get("CUSTOMER_EMAIL"));
        assertEquals(PHONE, post.get("CUSTOMER_MOBILE"));
        assertEquals("Mobile reload MAXIS RM 10", post.get("TXN_DESC"));

        page.onBackPressed();
        // Back during payment asks before cancelling; the negative button keeps the page open, so
        // the callback below still reaches it.
        AlertDialog back = (AlertDialog) dialog();
        assertEquals(str(R.string.cancelpayment_text), message(back));
        back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent result = callback(page); // not paid
        // The order was never marked paid, so the status is anything but 00, while the order id is
        // still passed on.
        assertNotEquals("00", result.getStringExtra("PaymentStatus"));
        assertEquals(id, result.getStringExtra("orderID"));
    }

    @Test
    public void gatewayQueryFailureGoesToContactDialog() {
        ApiConstants.mProductionEnable = false; // the test gateway's host is not known here
        try {
            // When the status query fails, the result screen is given the PaymentStatus false.
            assertEquals("false", callback(gateway()).getStringExtra("PaymentStatus"));
        } finally {
            // The flag is static, so it is set back to true to keep later tests on the production
            // setting.
            ApiConstants.mProductionEnable = true;
        }
    }

    @Test
    public void secondPaymentPageReportsStatus() {
        choice();
        String id = Backend.lastOrderId();
        // Marking the order paid before the page loads makes the status query report success.
        Backend.markPaid(id);
        BaseActivity.setCardChoice("FPX");
        ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // onPageFinished with the FPX result page triggers the status query on this second payment
        // page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.paygate.example/payments/fpx_indirect_result");
        Intent result = started(page, Maxis_thankyou.class);
        assertEquals("00", result.getStringExtra("PaymentStatus"));
        // The transaction number is T followed by the order id.
        assertEquals("T" + id, result.getStringExtra("transactionNumbers"));
        assertEquals(id, result.getStringExtra("orderID"));
    }

    @Test
    public void paidOrderShowsSuccessSavesHistoryAndScreenshot() {
        ActivityUpayMobilePaymentWeb page = gateway();
        String id = Backend.lastOrderId();
        Backend.markPaid(id);
        Intent i = callback(page);
        assertEquals("00", i.getStringExtra("PaymentStatus"));
        assertEquals("T" + id, i.getStringExtra("transactionNumbers"));
        // datetrans equals the order's paidAt and later names the screenshot file.
        assertEquals(Backend.order(id).get("paidAt"), i.getStringExtra("datetrans"));
        Maxis_thankyou t = Robolectric.buildActivity(Maxis_thankyou.class, i).setup().get();
        AlertDialog status = (AlertDialog) dialog();
        // Pin and stock are updated in the background after the screen opens, so both are waited
        // for.
        waitFor(() -> text(t, R.id.tv_pin_num).equals(Backend.order(id).get("pin")));
        waitFor(() -> Backend.stock("10") == 2);
        assertTrue(text(t, R.id.TextView01).contains("Your payment was successful"));
        // The result is also written to the local history database with status Success.
        ReloadHistory h = new DBHelper(t).getAllHistory().get(0);
        assertEquals(id, h.getOrderId());
        assertEquals("Success", h.getStatus());

        // OK on the status dialog saves a screenshot of the page and reports it in a new dialog.
        status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(message(dialog()).startsWith("A screenshot of this confirmation page has been saved"));
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                i.getStringExtra("datetrans") + ".png");
        // The PNG, named after datetrans in the public pictures directory, must be non-empty.
        assertTrue(png.length() > 0);

        // Back does not leave the result screen; only the exit button does, and it opens the tabs.
        t.onBackPressed();
        assertFalse(t.isFinishing());
        t.findViewById(R.id.exit).performClick();
        started(t, MainTabActivity.class);
    }
}
