/*
 * Checks the login screen that the launcher opens. A good login stores the account in database row
 * "1", shows the home layout and lets each home button start its screen; a later launch reads that
 * row and skips the login. Empty fields or a wrong password keep the login on screen and store no
 * row.
 */
package com.zaltador.petvetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltador.petvetadmin.OrderHistory.HistoryActivity;
import com.zaltador.petvetadmin.SalesRep.SalesOrderTracker;
import com.zaltador.petvetadmin.Shop.PaymentFindShop;
import com.zaltador.petvetadmin.feedback.FeedBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends ScreenTest {

    /**
     * Uses the manifest's launcher intent, so the test opens whichever activity a tap on the app
     * icon would open.
     */
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void loginStoresTheAccountAndOpensTheHomeScreens() {
        MainActivity main = launch();
        type(main, R.id.edUserId, "2001");
        type(main, R.id.edPassword, "rep123");
        assertEquals("Welcome Arjun Das", toastAfter(() -> click(main, R.id.btnLogin)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());

        database db = new database(main);
        // database.addLogin always writes row "1", so this row existing means the login was
        // stored.
        assertTrue(db.rowIdExists("1"));
        assertEquals("sales", db.getlogin().get("type"));

        click(main, R.id.btnSales);
        // started returns the intent the activity last asked to start, so each button's target is
        // checked right after its click.
        Intent sales = started(main);
        assertEquals(SalesOrderTracker.class.getName(), sales.getComponent().getClassName());
        // The rep's id travels in the "sales" extra, which SalesOrderTracker reads to list that
        // rep's orders.
        assertEquals("2001", sales.getStringExtra("sales"));
        click(main, R.id.btnHistory);
        assertEquals(HistoryActivity.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.btnFindShop);
        assertEquals(PaymentFindShop.class.getName(), started(main).getComponent().getClassName());
        click(main, R.id.btnFeedback);
        assertEquals(FeedBack.class.getName(), started(main).getComponent().getClassName());

        // The stored row skips the login on the next start.
        MainActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.loginLayout).getVisibility());
        // The title greets the stored name, showing that the account came from the database row
        // and not from a fresh login.
        assertEquals("Welcome Arjun Das", again.getTitle().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheLogin() {
        MainActivity main = launch();
        type(main, R.id.edUserId, "1001");
        // Only the user id is typed here, so the empty password alone is enough to refuse the
        // login.
        assertEquals("Please enter the user id and password", toastAfter(() -> click(main, R.id.btnLogin)));

        type(main, R.id.edPassword, "wrong");
        assertEquals("Invalid user id or password", toastAfter(() -> click(main, R.id.btnLogin)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
        // A refused login must not leave row "1" behind, or the next launch would skip the login.
        assertFalse(new database(main).rowIdExists("1"));
    }
}
