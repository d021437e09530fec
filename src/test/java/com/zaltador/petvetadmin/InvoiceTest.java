/*
 * Checks invoice handling on order screens under an admin account. attachmentOrder opens the
 * payment tracker for a shop and follows one invoice row to AttachmentTracker. The tests then move
 * an attachment order and open its picture, show that every status move is refused while an order
 * has no invoice, and add an invoice through AddInvoice so that the order can move and its invoice
 * can be viewed and edited.
 */
package com.zaltador.petvetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zaltador.petvetadmin.Invoice.AddInvoice;
import com.zaltador.petvetadmin.Invoice.ViewInvoice;
import com.zaltador.petvetadmin.Payment.Payment_Tracker;
import com.zaltador.petvetadmin.TrakOrder.AttachmentTracker;
import com.zaltador.petvetadmin.TrakOrder.OrderDetails;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InvoiceTest extends ScreenTest {

    @Before
    public void loggedIn() {
        login("1001", "admin");
    }

    /**
     * The extras user, invoice (left empty) and status "payment" are the ones Payment_Tracker
     * reads; the tapped row is found by the text it shows.
     */
    static AttachmentTracker attachmentOrder(String user, String invoice) {
        Payment_Tracker tracker = open(Payment_Tracker.class,
                new Intent().putExtra("user", user).putExtra("invoice", "").putExtra("status", "payment"));
        tap(tracker, R.id.listITr, invoice);
        return follow(tracker, AttachmentTracker.class);
    }

    @Test
    public void anAttachmentOrderMovesAndItsAttachmentOpensInViewInvoice() {
        // Order INV-105 of shop 502 has attachments, so tapping it opens AttachmentTracker rather
        // than OrderDetails.
        AttachmentTracker order = attachmentOrder("502", "INV-105");
        assertTrue(rows(order, R.id.listItemss).contains("Order list page 2"));
        assertEquals("Order Delivered", toastAfter(() -> click(order, R.id.btnDelivery)));
        assertEquals("Delivered", text(order, R.id.txtOrderStatus));

        tap(order, R.id.listItemss, "Order list page 1");
        ViewInvoice view = follow(order, ViewInvoice.class);
        ImageView image = view.findViewById(R.id.imageView);
        // The stand-in's pictures are 64 pixels wide, the placeholder 48.
        await("the attachment's picture", () -> {
            // Each poll moves the main looper's clock forward 250 ms so that Picasso's delivered
            // result can reach the view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getIntrinsicWidth() == 64;
        });
    }

    @Test
    public void anAttachmentOrderWithoutInvoiceRefusesEveryMove() {
        // "Invoice No : 0" is how a row without an invoice is labelled, so the tap picks that
        // order.
        AttachmentTracker order = attachmentOrder("503", "Invoice No : 0");
        assertEquals(View.VISIBLE, order.findViewById(R.id.txtInvoice).getVisibility());
        for (int button : new int[]{R.id.btnPacking, R.id.btnShiped, R.id.btnDelivery}) {
            // Each of the three moves is checked on its own; any one that went through would
            // change the status asserted below.
            assertEquals("Please add invoice", toastAfter(() -> click(order, button)));
        }
        // Cancel first asks for confirmation, and even the confirmed cancel is refused without an
        // invoice.
        click(order, R.id.btnCancel);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please add invoice", toastAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals("waiting", text(order, R.id.txtOrderStatus));
    }

    @Test
    public void anAddedInvoiceLetsTheOrderMove() {
        // Shop 501's order with no invoice is opened through OrderDetailsTest.order, which lands
        // on OrderDetails.
        OrderDetails details = OrderDetailsTest.order("501", "Invoice No : 0");
        click(details, R.id.txtInvoice);
        AddInvoice add = follow(details, AddInvoice.class);
        // Submit with every field empty is refused and the form stays open.
        assertEquals("Please enter the invoice no, date and total", toastAfter(() -> click(add, R.id.btnSubmit)));

        type(add, R.id.edInvoiceNo, "INV-104");
        type(add, R.id.edInvoiceDate, "2026-12-01");
        type(add, R.id.edTotal, "450");
        assertEquals("Invoice saved", toastAfter(() -> click(add, R.id.btnSubmit)));
        // A successful save closes the form, handing control back to OrderDetails.
        assertTrue(add.isFinishing());

        // The tracker row now reads the new invoice number, so the same order is opened again
        // under INV-104.
        OrderDetails invoiced = OrderDetailsTest.order("501", "INV-104");
        assertEquals("450", text(invoiced, R.id.txtOrderTotal));
        assertEquals("Order Packaged", toastAfter(() -> click(invoiced, R.id.btnPacking)));

        // View Invoice opens the order's invoice address; Edit Invoice opens the form filled in.
        click(invoiced, R.id.txtViewInvoice);
        Intent view = started(invoiced);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.example/images/invoice-9004.png", view.getDataString());
        click(invoiced, R.id.txtEditInvoice);
        AddInvoice edit = follow(invoiced, AddInvoice.class);
        // The edit form is filled from the order, so the invoice number typed earlier comes back.
        assertEquals("INV-104", text(edit, R.id.edInvoiceNo));
    }
}
