/*
 * Checks OrderDetails as reached from the payment tracker's rows. order opens Payment_Tracker for
 * a shop and follows the tapped invoice row. The tests cover status moves and the cancel
 * confirmation, refusal of moves while there is no invoice, which status buttons a sales rep or an
 * admin sees on a finished order, locked items on delivered or cancelled orders, marking an item
 * out of stock in OutOfStock and clearing it, and the toasts shown when a list fails to load.
 */
package com.zaltador.petvetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zaltador.petvetadmin.OutOfStock.OutOfStock;
import com.zaltador.petvetadmin.Payment.Payment_Tracker;
import com.zaltador.petvetadmin.TrakOrder.OrderDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderDetailsTest extends ScreenTest {

    /** Opens an order of the shop's from the payment tracker, as AllPayment's rows do. */
    static OrderDetails order(String user, String invoice) {
        // Payment_Tracker reads the user, invoice and status extras; an empty invoice with status
        // "payment" lists the shop's orders.
        Payment_Tracker tracker = open(Payment_Tracker.class,
                new Intent().putExtra("user", user).putExtra("invoice", "").putExtra("status", "payment"));
        tap(tracker, R.id.listITr, invoice);
        return follow(tracker, OrderDetails.class);
    }

    @Test
    public void statusMovesChangeTheLabelAndCancelAsksFirst() {
        login("1001", "admin");
        OrderDetails details = order("503", "INV-109");
        assertTrue(rows(details, R.id.gridviewItemsOd).contains("Chew Bone"));

        assertEquals("Order Shipped", toastAfter(() -> click(details, R.id.btnShiped)));
        assertEquals("Shipped", text(details, R.id.txtOrderStatus));

        // Cancel only opens a dialog; the status label must not change until its positive button
        // is pressed.
        click(details, R.id.btnCancel);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Shipped", text(details, R.id.txtOrderStatus));
        assertEquals("Order Cancelled", toastAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals("Cancelled", text(details, R.id.txtOrderStatus));

        // The server keeps it: the order opens again as Cancelled, and refresh keeps one row an item.
        OrderDetails again = order("503", "INV-109");
        assertEquals("Cancelled", text(again, R.id.txtOrderStatus));
        String items = rows(again, R.id.gridviewItemsOd);
        // The rows are read before and after refresh, so a refresh that appended items to the
        // existing list instead of replacing them would fail the comparison.
        refresh(again);
        assertEquals(items, rows(again, R.id.gridviewItemsOd));
    }

    @Test
    public void statusMovesWaitForAnInvoice() {
        login("1001", "admin");
        OrderDetails details = order("502", "Invoice No : 0");
        // Without an invoice the add-invoice link is shown and the view-invoice link is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtInvoice).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.txtViewInvoice).getVisibility());
        for (int button : new int[]{R.id.btnPacking, R.id.btnShiped, R.id.btnDelivery}) {
            assertEquals("Please add invoice", toastAfter(() -> click(details, button)));
        }
        assertEquals("waiting", text(details, R.id.txtOrderStatus));
    }

    @Test
    public void onlyAnAdminKeepsTheStatusButtonsOfAFinishedOrder() {
        // A sales rep's login replaces row "1", so the screen below is opened as the rep would see
        // it.
        login("2001", "sales");
        OrderDetails rep = order("502", "INV-102");
        // INV-102 is delivered, and for a rep the status buttons of a finished order are hidden.
        assertEquals(View.GONE, rep.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, rep.findViewById(R.id.txtEditInvoice).getVisibility());

        login("1001", "admin");
        OrderDetails admin = order("502", "INV-102");
        assertEquals(View.VISIBLE, admin.findViewById(R.id.layout).getVisibility());
        // Edit Invoice stays hidden on the finished order even for the admin, while View Invoice
        // stays available.
        assertEquals(View.GONE, admin.findViewById(R.id.txtEditInvoice).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.txtViewInvoice).getVisibility());
    }

    @Test
    public void itemsOfADeliveredOrCancelledOrderCannotChange() {
        login("1001", "admin");
        OrderDetails delivered = order("502", "INV-102");
        // Tapping an item of a finished order only shows a toast naming the status, and the
        // assertions below confirm that no screen was started.
        assertEquals("Cannot Change Order is Delivered", toastAfter(() -> tap(delivered, R.id.gridviewItemsOd, "Fish Flakes")));
        OrderDetails cancelled = order("503", "INV-103");
        assertEquals("Cannot Change Order is Cancelled", toastAfter(() -> tap(cancelled, R.id.gridviewItemsOd, "Rabbit Pellets")));
        assertNull(started(delivered));
        assertNull(started(cancelled));
    }

    @Test
    public void anItemIsMarkedOutOfStockAndCleared() {
        login("1001", "admin");
        OrderDetails details = order("501", "INV-101");
        tap(details, R.id.gridviewItemsOd, "Dog Food");
        OutOfStock item = follow(details, OutOfStock.class);
        // The row was tapped by the text "Dog Food", but OutOfStock shows the item's full name.
        assertEquals("Dog Food 5kg", text(item, R.id.txtItemNames));
        // An empty label means the item is not marked yet, since only an exact "yes" shows the
        // text.
        assertEquals("", text(item, R.id.txtOutOfStock));

        // Submitting with no quantity is refused before anything is sent.
        assertEquals("Please enter the qity", toastAfter(() -> click(item, R.id.btnSubmit)));
        type(item, R.id.edAvaStock, "1");
        // Offline, the update fails with a toast; the same submit online then succeeds.
        offline(() -> assertEquals("Failed to update!", toastAfter(() -> click(item, R.id.btnSubmit))));
        assertEquals("Marked out of stock", toastAfter(() -> click(item, R.id.btnSubmit)));
        // Refresh reloads the items from the server, so the reopened OutOfStock shows the stored
        // flag rather than a local copy.
        refresh(details);
        tap(details, R.id.gridviewItemsOd, "Dog Food");
        OutOfStock marked = follow(details, OutOfStock.class);
        assertEquals("Out of Stock", text(marked, R.id.txtOutOfStock));

        // btnCancel on a marked item clears the mark, and the next reload shows the label empty
        // again.
        assertEquals("Out of stock cleared", toastAfter(() -> click(marked, R.id.btnCancel)));
        refresh(details);
        tap(details, R.id.gridviewItemsOd, "Dog Food");
        assertEquals("", text(follow(details, OutOfStock.class), R.id.txtOutOfStock));
    }

    @Test
    public void aListThatFailsSaysSo() {
        login("1001", "admin");
        // Order id "1" has no items, and the key "invoceno" is spelled the way OrderDetails reads
        // it.
        Intent unknown = new Intent().putExtra("id", "1").putExtra("total", "10").putExtra("status", "waiting")
                .putExtra("invoceno", "1").putExtra("OrderStatus", "waiting");
        assertEquals("Failed to fetch data!", toastAfter(() -> open(OrderDetails.class, unknown)));
        // User "1" has no orders, and an empty list gives a different toast from a failed fetch.
        assertEquals("No data!", toastAfter(() -> open(Payment_Tracker.class,
                new Intent().putExtra("user", "1").putExtra("invoice", "").putExtra("status", "payment"))));
    }
}
