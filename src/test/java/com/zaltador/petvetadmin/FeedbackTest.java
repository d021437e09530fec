/*
 * Checks the feedback screens end to end, with an admin account stored before each test. The first
 * test follows the feedback list through its status radio buttons, the date picker and refresh,
 * and through a status change made while the first load is still held back. The second test opens
 * one feedback entry, posts a status for it once offline and once online, checks that the admin's
 * id and name are then shown in the Contacted list, and follows the invoice and shop links.
 */
package com.zaltador.petvetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zaltador.petvetadmin.feedback.FeedBack;
import com.zaltador.petvetadmin.feedback.FeedBackDetails;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class FeedbackTest extends ScreenTest {

    @Before
    public void loggedIn() {
        // Stores account 1001 of type admin; the Contacted row asserted later carries this same
        // admin id.
        login("1001", "admin");
    }

    @Test
    public void feedbackListsByStatusAndPickedDate() {
        FeedBack feedback = open(FeedBack.class, new Intent());
        String waiting = rows(feedback, R.id.gridview);
        assertTrue(waiting.contains("Stock a smaller pack"));
        assertFalse(waiting.contains("Late delivery"));

        ((RadioButton) feedback.findViewById(R.id.radio3)).setChecked(true);
        assertTrue(rows(feedback, R.id.gridview).contains("Good quality"));

        // Pick the day of the Completed feedback, three days back, in the date picker.
        Calendar day = Calendar.getInstance();
        // Three days before today, so the picked day is the same on each run and needs no fixed
        // date.
        day.add(Calendar.DAY_OF_YEAR, -3);
        click(feedback, R.id.btnDate);
        // The picker is shown as a fragment, so the test waits until the fragment manager finds it
        // under this tag.
        await("the date picker", () -> feedback.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) feedback.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // Calendar.MONTH counts from 0, which is the month numbering this picker callback takes,
        // so the values pass through unchanged.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertTrue(rows(feedback, R.id.gridview).contains("Good quality"));

        // Refresh must reload the same status and picked date; losing the date would change which
        // rows come back.
        refresh(feedback);
        assertTrue(rows(feedback, R.id.gridview).contains("Good quality"));

        // Another status keeps the picked date: Cancel lists that day's feedback, not the older one.
        ((RadioButton) feedback.findViewById(R.id.radio4)).setChecked(true);
        String cancelled = rows(feedback, R.id.gridview);
        assertTrue(cancelled.contains("Not delivered"));
        assertFalse(cancelled.contains("Wrong item"));

        // A status checked while the first list still loads shows that status alone.
        Runnable answer = slowNetwork();
        FeedBack quick = open(FeedBack.class, new Intent());
        ((RadioButton) quick.findViewById(R.id.radio3)).setChecked(true);
        answer.run();
        String completed = rows(quick, R.id.gridview);
        assertTrue(completed.contains("Good quality"));
        // The held-back answer was for the first list's status, so it must not replace the list of
        // the status checked later.
        assertFalse(completed.contains("Stock a smaller pack"));
    }

    @Test
    public void feedbackDetailsPostTheStatusWithTheAdmin() {
        FeedBack feedback = open(FeedBack.class, new Intent());
        tap(feedback, R.id.gridview, "Bag was torn");
        FeedBackDetails details = follow(feedback, FeedBackDetails.class);
        assertEquals("Message : Bag was torn", text(details, R.id.txtMessageFd));

        // Offline, the post fails and a toast says so; the same button online then succeeds, so
        // the failure left nothing behind that blocks a retry.
        offline(() -> assertEquals("Failed to update!", toastAfter(() -> click(details, R.id.btnContacted))));
        assertEquals("Feedback Contacted", toastAfter(() -> click(details, R.id.btnContacted)));
        ((RadioButton) feedback.findViewById(R.id.radio2)).setChecked(true);
        String contacted = rows(feedback, R.id.gridview);
        assertTrue(contacted.contains("Bag was torn | Date : "));
        assertTrue(contacted.contains("Admin ID : 1001 | Admin Name : Meera Menon |"));

        click(details, R.id.txtInvoice);
        Intent invoice = started(details);
        assertEquals(Intent.ACTION_VIEW, invoice.getAction());
        assertEquals("https://api.example/images/invoice-41.png", invoice.getDataString());
        click(details, R.id.txtShopDetails);
        ShopDetails shop = follow(details, ShopDetails.class);
        // The shop's name loads after the screen opens, so the test polls rather than reading the
        // field at once.
        await("the shop", () -> text(shop, R.id.txtShopName).equals("Happy Paws"));
    }
}
