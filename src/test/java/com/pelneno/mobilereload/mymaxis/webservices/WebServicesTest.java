/*
 * Calls each web service class directly, as the app does, against Backend reset in setUp, and
 * checks the comma-separated strings or booleans they return. newOrder creates an order whose id
 * later calls use; Backend.markPaid and Backend.order let a test move an order to paid and read
 * its PIN and expiry. serverDown uses down to point one ApiConstants URL at a closed loopback port
 * through reflection, runs a call, and puts the URL back in finally so later tests still reach
 * Backend.
 */
package com.pelneno.mobilereload.mymaxis.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelneno.mobilereload.mymaxis.TestSupport;
import com.pelneno.standin.Backend;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web service classes as the app calls them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
    private static final String PHONE = "0123456789";

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static String newOrder() {
        return new New_getOrderOID().getOrderID("14", "maxis10", "10", "0", PHONE, "ANDRIOD", "a@b.com", "");
    }

    /** checkMaxisBal turns true once updateMaxisBal has sold the last unit of that denomination. */
    @Test
    public void stockCheckFollowsSales() {
        // false means units are left; three sales of 5 empty it and the check turns true.
        assertFalse(new MaxisCheckBalance().getStatus("5"));
        for (int i = 0; i < 3; i++) assertTrue(new MaxisUpdateBalance().getStatus("5"));
        assertTrue(new MaxisCheckBalance().getStatus("5"));
    }

    /** checkMaxisMax: "true" only for a number that used its RM100 limit. */
    @Test
    public void topupLimit() {
        // Only 0191234567 is marked as having used its limit.
        assertEquals("true", new MaxisTopupRequestLimit().getStatus("0191234567"));
        assertEquals("false", new MaxisTopupRequestLimit().getStatus(PHONE));
    }

    /** New order, its fee, then the two voucher services on it. */
    @Test
    public void orderFeeAndVouchers() {
        String id = newOrder();
        assertEquals(Backend.lastOrderId(), id);
        // Each call creates a new order with its own id.
        assertNotEquals(id, newOrder());
        // The fields add up: amount 10.00 plus fee 1.50 gives the total 11.50.
        assertEquals("10.00,1.50,11.50,0.00,Credit Card fee", new GetServiceFee().getFee(id, "2", "2"));
        UserDeductVoucherAmountSoapApi deduct = new UserDeductVoucherAmountSoapApi();
        // SAVE2 takes 2.00 off 11.50, leaving 9.50.
        assertEquals("9.50,2.00", deduct.callAPI("a@b.com", PHONE, "SAVE2", "11.50", id));
        assertEquals("Voucher doesn't exist", deduct.callAPI("a@b.com", PHONE, "NOPE", "11.50", id));
        assertEquals("true,PROMO5,9.50,4.50", new VoucherCodeWS().getVoucher("PROMO5", id, "1"));
    }

    /** Status, reload details and payment status: pending before the order is paid, PIN after. */
    @Test
    public void statusBeforeAndAfterPayment() {
        String id = newOrder();
        // Status "11" and "Payment pending" until the order is paid, with the PIN and expiry
        // fields empty.
        assertEquals("11,,10.00,,,maxis10,Payment pending", new GetPaymentStatus_New().getStatus(id));
        assertEquals(",", new GetReloadDetails().getStatus(id));
        assertEquals("11,,,10.00", new GetPaymentStus().getStatus(id));
        // The reload answers "false" while the order is unpaid.
        assertEquals("false", new MaxisEreload().getereload("maxis10", "10", PHONE, "10", id));
        Backend.markPaid(id);
        String pin = Backend.order(id).get("pin"), exp = Backend.order(id).get("expiry");
        // After payment the status is "00" and the transaction id is "T" plus the order id.
        assertEquals("00,T" + id + ",10.00," + pin + "," + exp + ",maxis10,", new GetPaymentStatus_New().getStatus(id));
        // GetReloadDetails returns the same values in another order: PIN, expiry, amount, then the
        // transaction id.
        assertEquals(pin + "," + exp + ",10.00,T" + id, new GetReloadDetails().getStatus(id));
        assertTrue(new GetPaymentStus().getStatus(id).startsWith("00,T" + id + ","));
        assertEquals("true", new MaxisEreload().getereload("maxis10", "10", PHONE, "10", id));
    }

    /** Stock list, e-mail, SQL order, lock/unlock/PIN of a stock unit, service charge. */
    @Test
    public void otherOperations() {
        assertEquals("5,10,30,60,100", new ChecksStock().getRequest("maxis5", "MAXIS", "14", "false"));
        String id = new GetOrderID().getOrderID("maxis10", "1", "10", "10", "MYR", PHONE);
        assertEquals(PHONE, Backend.order(id).get("number"));
        assertEquals("true", new EmailWS().getRequest(id, "T1", "a@b.com"));
        // A lock takes one unit of amount 10 out of stock, 3 down to 2, and returns lock id L1.
        assertEquals("L1", new LockaStock().getlock("14", "maxis10", "10", "1"));
        assertEquals(2, Backend.stock("10"));
        // Unlocking L1 puts the unit back, 2 up to 3.
        assertEquals("true", new UnlockAStock().getRequest("L1"));
        assertEquals(3, Backend.stock("10"));
        // The next lock gets a new id, L2.
        assertEquals("L2", new LockaStock().getlock("14", "maxis10", "10", "1"));
        // A 16-digit PIN and an expiry in dd/dd/dddd form.
        assertTrue(new GetPins().getPinstatus("maxis10", "L2", "10", id, PHONE).matches("\\d{16},\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("0.00", new ServiceChargeWS().getserviceChargeWS("maxis10"));
    }

    /** Nothing listening: retrying classes give "false", single calls their own failure value. */
    @Test
    public void serverDown() {
        // The failure value differs by class: most give "false", LockaStock and
        // UserDeductVoucherAmountSoapApi give an empty string, the two balance checks boolean
        // false, and GetReloadDetails text containing the connection error.
        assertEquals("false", down("CALLCHKSTOCK_URL", () -> new ChecksStock().getRequest("maxis5", "MAXIS", "14", "false")));
        assertEquals("false", down("CALLSENDEMAILTO_USER_URL", () -> new EmailWS().getRequest("1", "T1", "a@b.com")));
        assertEquals("false", down("CALL_INSERTSQL_URL", () -> new GetOrderID().getOrderID("p", "1", "10", "10", "MYR", PHONE)));
        assertEquals("false", down("CALLCKRELOAD_STATUS_URL", () -> new GetPaymentStatus_New().getStatus("1")));
        assertEquals("false", down("CALLCHKPAYMENT_STATUS_URL", () -> new GetPaymentStus().getStatus("1")));
        assertEquals("false", down("CALLGET_PINWS_URL", () -> new GetPins().getPinstatus("p", "L1", "10", "1", PHONE)));
        assertEquals("false", down("CALL_GET_SERVICE_FEE_URL", () -> new GetServiceFee().getFee("1", "2", "2")));
        assertEquals("false", down("CALLMOBILE_REOLOAD_WSURL", () -> new MaxisEreload().getereload("p", "10", PHONE, "10", "1")));
        assertEquals("false", down("CALLGET__SERVICE_CHARGEURL", () -> new ServiceChargeWS().getserviceChargeWS("p")));
        assertEquals("false", down("CALLMOBILE_REOLOAD_UNLOCKSTOCK_URL", () -> new UnlockAStock().getRequest("L1")));
        assertEquals("", down("CALLMOBILE_RELOADWS_URL", () -> new LockaStock().getlock("14", "p", "10", "1")));
        assertEquals(false, down("CALLMAXIS_LIMITURL", () -> new MaxisCheckBalance().getStatus("5")));
        assertEquals(false, down("CALLMAXIS_LIMITUPDATE_MAXURL", () -> new MaxisUpdateBalance().getStatus("5")));
        assertEquals("false", down("CALLMAXIS_LIMITCHECK_MAXURL", () -> new MaxisTopupRequestLimit().getStatus(PHONE)));
        assertTrue(down("CALLGET_RELOADDETAILS_URL", () -> new GetReloadDetails().getStatus("1")).contains("refused"));
        assertEquals("false", down("CALLGET_ORDERID_MOBILERELOADURL", WebServicesTest::newOrder));
        assertEquals("false", down("CALL_VOUCHERMOBILE_URL", () -> new VoucherCodeWS().getVoucher("SAVE2", "1", "1")));
        assertEquals("", down("CALLUSERACC_URL", () -> new UserDeductVoucherAmountSoapApi().callAPI("a@b.com", PHONE, "SAVE2", "10", "1")));
    }

    /** Runs the call with the named ApiConstants URL pointing at a closed port, then restores it. */
    private static <T> T down(String name, Supplier<T> call) {
        try {
            // getField finds only public fields, so each name must match a public static field of
            // ApiConstants.
            Field f = ApiConstants.class.getField(name);
            Object old = f.get(null);
            // Nothing listens on port 9 of the loopback address, so each connect is refused.
            f.set(null, "http://127.0.0.1:9/x.asmx");
            try {
                return call.get();
            } finally {
                // Put back even when the call throws, so later calls and tests use Backend's URL
                // again.
                f.set(null, old);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection error, such as a mistyped field name, fails the test.
            throw new AssertionError(e);
        }
    }
}
