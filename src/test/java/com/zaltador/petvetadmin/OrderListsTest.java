/*
 * Checks the order lists under an admin account with the default locale set to French, restoring
 * the locale after each test. HistoryActivity is followed through its status radios, refresh, and
 * the month and year spinners with Find. SalesOrderTracker must list only one rep's orders, and
 * both lists must show only the status checked while the first load is held back. The last test
 * shows that a tracker row opens OrderDetails or AttachmentTracker depending on whether the order
 * has attachments.
 */
package com.zaltador.petvetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zaltador.petvetadmin.OrderHistory.HistoryActivity;
import com.zaltador.petvetadmin.Payment.Payment_Tracker;
import com.zaltador.petvetadmin.SalesRep.SalesOrderTracker;
import com.zaltador.petvetadmin.TrakOrder.AttachmentTracker;
import com.zaltador.petvetadmin.TrakOrder.OrderDetails;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderListsTest extends ScreenTest {

    /**
     * The locale is saved when the test object is built, before loggedIn changes it, so
     * deviceLanguageBack can restore the original.
     */
    final Locale device = Locale.getDefault();

    @Before
    public void loggedIn() {
        login("1001", "admin");
        // The device speaks French; months still go out by their English names.
        Locale.setDefault(Locale.FRENCH);
    }

    @After
    public void deviceLanguageBack() {
        // The default locale is shared by the whole JVM, so leaving French set would carry over
        // into the tests that run later.
        Locale.setDefault(device);
    }

    static void check(Activity screen, int radio) {
        ((RadioButton) screen.findViewById(radio)).setChecked(true);
    }

    @Test
    public void historyListsTheChosenStatusMonthAndYear() {
        HistoryActivity history = open(HistoryActivity.class, new Intent());
        String shipped = rows(history, R.id.listITr);
        assertTrue(shipped.contains("Invoice No : INV-101"));
        assertFalse("another month's order", shipped.contains("INV-107"));
        // Removing every "Status : Shipped" and then finding no "Status : " left proves that each
        // row is Shipped.
        assertFalse(shipped.replace("Status : Shipped", "").contains("Status : "));

        check(history, R.id.radio2);
        String delivered = rows(history, R.id.listITr);
        assertTrue(delivered.contains("Invoice No : INV-102"));
        assertFalse(delivered.replace("Status : Delivered", "").contains("Status : "));

        // Refresh reloads what the screen shows.
        refresh(history);
        assertEquals(delivered, rows(history, R.id.listITr));
        // Refresh shows no toast, so any toast here would have come from a failed or empty reload.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With Shipped checked, Find asks the month and year of order 9007, seventy days back.
        check(history, R.id.radio1);
        // Reading the rows waits for the Shipped list to settle before the spinners are changed.
        rows(history, R.id.listITr);
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_YEAR, -70);
        Spinner months = history.findViewById(R.id.spMonth);
        Spinner years = history.findViewById(R.id.spYear);
        // Position 0 comes before January, so the 0-based Calendar.MONTH is shifted by one; a date
        // in January gives position 1.
        months.setSelection(then.get(Calendar.MONTH) + 1);
        // Position 1 is 2005 and each later year adds one, so 2026 gives position 22.
        years.setSelection(then.get(Calendar.YEAR) - 2005 + 1);
        // The condition is true at once, so the call serves only to let pending selection events
        // be handled before Find is clicked.
        await("the spinners to report", () -> true);
        click(history, R.id.btnFinds);
        String older = rows(history, R.id.listITr);
        assertTrue(older.contains("Status : Shipped") && older.contains("INV-107"));
        // Find replaces the current month's list, so INV-101 must no longer appear.
        assertFalse(older.contains("INV-101"));

        // A status checked while the first list still loads shows that status alone.
        Runnable answer = slowNetwork();
        HistoryActivity quick = open(HistoryActivity.class, new Intent());
        check(quick, R.id.radio2);
        answer.run();
        assertFalse(rows(quick, R.id.listITr).replace("Status : Delivered", "").contains("Status : "));
    }

    @Test
    public void salesTrackerListsOnlyTheRepsOrders() {
        // The rep's id goes in the "sales" extra, the same way MainActivity's Sales button passes
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesOrderTracker.class).putExtra("sales", "2001");
        SalesOrderTracker tracker = open(SalesOrderTracker.class, intent);
        String shipped = rows(tracker, R.id.listITr);
        assertTrue(shipped.contains("INV-101"));
        // INV-108 belongs to another rep, so it must not appear in rep 2001's list.
        assertFalse("rep 2002's order", shipped.contains("INV-108"));

        Runnable answer = slowNetwork();
        SalesOrderTracker quick = open(SalesOrderTracker.class, intent);
        check(quick, R.id.radio2);
        answer.run();
        String delivered = rows(quick, R.id.listITr);
        assertTrue(delivered.contains("INV-102"));
        // The held-back first reply carried the Shipped list, which must not overwrite the
        // Delivered list checked afterwards.
        assertFalse("the first list's Shipped order", delivered.contains("INV-101"));
    }

    @Test
    public void anOrderOpensInOrderDetailsOrAttachmentTrackerByItsAttachment() {
        Intent intent = new Intent().putExtra("user", "502").putExtra("invoice", "").putExtra("status", "payment");
        Payment_Tracker tracker = open(Payment_Tracker.class, intent);

        tap(tracker, R.id.listITr, "INV-102");
        OrderDetails details = follow(tracker, OrderDetails.class);
        // Order 9002 has no attachments and opens in OrderDetails, which shows its track id.
        assertEquals("9002", text(details, R.id.txtTrackId));

        tap(tracker, R.id.listITr, "INV-105");
        AttachmentTracker attachments = follow(tracker, AttachmentTracker.class);
        // Order 9005 has attachments, so the same tracker opens AttachmentTracker for it instead.
        assertEquals("9005", text(attachments, R.id.txtTrackId));
    }
}
