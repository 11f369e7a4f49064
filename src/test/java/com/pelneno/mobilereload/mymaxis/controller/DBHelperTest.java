/*
 * Tests DBHelper's order history: setUp resets Backend and adds two orders, then the tests read
 * them by id and as a list, update their status and date, and delete one.
 */
package com.pelneno.mobilereload.mymaxis.controller;

import static org.junit.Assert.*;

import com.pelneno.mobilereload.mymaxis.TestSupport;
import com.pelneno.mobilereload.mymaxis.data.ReloadHistory;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        TestSupport.backend();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        // Stored with "a.m." turned into "AM", so 10:30 a.m. is read back as 10:30 AM.
        db.addOrder("100001", "Hotlink", "01/08/2026 10:30 a.m.", "10", "Success");
        db.addOrder("100002", "Hotlink", "01/08/2026 2:15 p.m.", "30", "Pending");
    }

    /** Added orders come back, one by id and all, with a.m./p.m. stored as AM/PM; an unknown id gives defaults. */
    @Test
    public void addsAndReadsOrders() {
        HashMap<String, String> o = db.getOrder("100001");
        assertEquals("100001", o.get("order_id"));
        assertEquals("Hotlink", o.get("telco_name"));
        assertEquals("01/08/2026 10:30 AM", o.get("date_transaction"));
        assertEquals("10", o.get("amount"));
        assertEquals("Success", o.get("status"));
        // An unknown id gives a map holding that id and an empty status rather than null.
        o = db.getOrder("999999"); // not stored: the defaults
        assertEquals("999999", o.get("order_id"));
        assertEquals("", o.get("status"));
        List<ReloadHistory> all = db.getAllHistory();
        assertEquals(2, all.size());
        // Orders come back in the order they were added, so index 1 holds 100002.
        ReloadHistory h = all.get(1);
        assertEquals("100002 Hotlink 01/08/2026 2:15 PM 30 Pending", h.getOrderId() + " "
                + h.getTelcoName() + " " + h.getDateTransaction() + " " + h.getAmount() + " " + h.getStatus());
    }

    /** Updates (status+date, status only) and delete act on the given order id alone. */
    @Test
    public void updatesAndDeletesByOrderId() {
        // The three-argument update replaces both date and status.
        db.updateOrder("100002", "02/08/2026 9:00 AM", "Success");
        assertEquals("02/08/2026 9:00 AM", db.getOrder("100002").get("date_transaction"));
        assertEquals("Success", db.getOrder("100002").get("status"));
        // The two-argument update changes the status and leaves the date as it was.
        db.updateOrder("100001", "Failed");
        assertEquals("Failed", db.getOrder("100001").get("status"));
        assertEquals("01/08/2026 10:30 AM", db.getOrder("100001").get("date_transaction"));
        // The update of 100001 left 100002 unchanged.
        assertEquals("Success", db.getOrder("100002").get("status"));
        db.deleteOrder("100001");
        List<ReloadHistory> all = db.getAllHistory();
        assertEquals(1, all.size());
        assertEquals("100002", all.get(0).getOrderId());
    }
}
