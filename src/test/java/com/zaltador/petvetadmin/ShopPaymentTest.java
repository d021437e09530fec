package com.zaltador.petvetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaltador.petvetadmin.Payment.AllPayment;
import com.zaltador.petvetadmin.Payment.Payment_Tracker;
import com.zaltador.petvetadmin.Payment.UpdatePayment;
import com.zaltador.petvetadmin.Shop.PaymentFindShop;
import com.zaltador.petvetadmin.TrakOrder.OrderDetails;

import org.junit.Before;
import org.junit.Test;

public class ShopPaymentTest extends ScreenTest {

    @Before
    public void loggedIn() {
        login("1001", "admin");
    }

    /** Finds a shop by what the user types and opens its details. */
    static ShopDetails shop(String search, String shown) {
        PaymentFindShop find = open(PaymentFindShop.class, new Intent());
        rows(find, R.id.listITr);
        type(find, R.id.editText, search);
        click(find, R.id.button);
        tap(find, R.id.listITr, shown);
        ShopDetails details = follow(find, ShopDetails.class);
        await("the shop", () -> text(details, R.id.txtShopName).equals(shown));
        return details;
    }

    @Test
    public void findShopListsAllThenSearchesByNameOrMobile() {
        PaymentFindShop find = open(PaymentFindShop.class, new Intent());
        String all = rows(find, R.id.listITr);
        assertTrue(all.contains("Happy Paws") && all.contains("Tail Waggers") && all.contains("Feather and Fin"));

        assertEquals("Please enter the shop name / mobile no ", toastAfter(() -> click(find, R.id.button)));
        type(find, R.id.editText, "tail");
        click(find, R.id.button);
        assertEquals("Tail Waggers | Owner : Anita Nair | Mobile : 9876500002 | City : Thrissur | \n", rows(find, R.id.listITr));
        type(find, R.id.editText, "9876500003");
        click(find, R.id.button);
        assertTrue(rows(find, R.id.listITr).startsWith("Feather and Fin |"));

        // A search sent while the full list still loads shows only what it found.
        Runnable answer = slowNetwork();
        PaymentFindShop quick = open(PaymentFindShop.class, new Intent());
        type(quick, R.id.editText, "tail");
        click(quick, R.id.button);
        answer.run();
        assertEquals("Tail Waggers | Owner : Anita Nair | Mobile : 9876500002 | City : Thrissur | \n", rows(quick, R.id.listITr));
    }

    @Test
    public void shopDetailsShowTheShop() {
        ShopDetails details = shop("Happy", "Happy Paws");
        assertEquals("Owner : Ravi Kumar", text(details, R.id.txtOwner));
        assertEquals("Mobile : 9876500001", text(details, R.id.txtMobile));
        assertEquals("Pincode : 682001", text(details, R.id.txtPincode));
    }

    @Test
    public void paymentHistoryLeadsToTheInvoicesOrders() {
        ShopDetails details = shop("Happy", "Happy Paws");
        click(details, R.id.btnPayments);
        AllPayment payments = follow(details, AllPayment.class);
        assertEquals("Happy Paws", payments.getTitle().toString());
        assertTrue(rows(payments, R.id.listITr).contains("Invoice No : INV-101 | Paid : \u20B9500 |"));

        tap(payments, R.id.listITr, "INV-101");
        Payment_Tracker tracker = follow(payments, Payment_Tracker.class);
        String orders = rows(tracker, R.id.listITr);
        assertTrue(orders.contains("INV-101"));
        assertFalse("another invoice of the shop", orders.contains("INV-107"));
        tap(tracker, R.id.listITr, "INV-101");
        assertEquals("9001", text(follow(tracker, OrderDetails.class), R.id.txtTrackId));
    }

    @Test
    public void aRecordedPaymentShowsInThePaymentHistory() {
        ShopDetails details = shop("Tail", "Tail Waggers");
        click(details, R.id.btnUpdatePayment);
        Payment_Tracker tracker = follow(details, Payment_Tracker.class);
        tap(tracker, R.id.listITr, "INV-108");
        UpdatePayment update = follow(tracker, UpdatePayment.class);
        assertEquals("Payment : \u20B9300", text(update, R.id.txtPayment));

        assertEquals("Please enter the amount", toastAfter(() -> click(update, R.id.btnSubmit)));
        type(update, R.id.edPaid, "120");
        type(update, R.id.edType, "Online");
        assertEquals("Payment updated", toastAfter(() -> click(update, R.id.btnSubmit)));
        assertTrue(update.isFinishing());

        AllPayment payments = open(AllPayment.class,
                new Intent().putExtra("shop", "Tail Waggers").putExtra("invoceNo", "INV-108").putExtra("user", "502"));
        assertTrue(rows(payments, R.id.listITr).contains("Paid : \u20B9120 | Payment : \u20B9300 |"));
    }

    @Test
    public void anUnknownShopGivesNoData() {
        ShopDetails[] details = new ShopDetails[1];
        assertEquals("No data!", toastAfter(() -> details[0] = open(ShopDetails.class, new Intent().putExtra("user", "1"))));
        assertEquals("", text(details[0], R.id.txtShopName));
        assertEquals("No data!", toastAfter(() -> open(AllPayment.class, new Intent().putExtra("user", "1").putExtra("invoceNo", ""))));
    }
}
