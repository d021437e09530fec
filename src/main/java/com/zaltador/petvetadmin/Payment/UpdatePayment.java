/*
 * Records a payment amount and type for one invoice, posting them together with the user, order,
 * invoice number and total from the launching intent. onCreate reads those extras once into fields
 * and shows the shop, address, invoice number and total with the rupee sign. The Submit click
 * requires a non-blank amount before SavePayment queues the POST on the shared MyVolley queue. The
 * server's reply message is always toasted, and only a success of "1" closes the screen.
 */
package com.zaltador.petvetadmin.Payment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetadmin.Notification.MyVolley;
import com.zaltador.petvetadmin.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a payment against one order's invoice. The "payment" extra is the order's total; the
 * amount paid and the payment type are entered here.
 */
public class UpdatePayment extends AppCompatActivity {
    TextView ShopName, Address, InvoiceNo, Total;
    EditText Paid, Type;
    Button Submit;
    /**
     * All four are read from intent extras in onCreate and sent back verbatim; invoceNo keeps that
     * spelling, matching the "invoceNo" extra key callers must use.
     */
    String invoceNo, order, user, payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Update Payment");

        ShopName = (TextView) findViewById(R.id.txtShopName);
        Address = (TextView) findViewById(R.id.txtAddress);
        InvoiceNo = (TextView) findViewById(R.id.txtInvoceNo);
        // Despite its name, this view shows the passed payment value, found under the txtPayment
        // id.
        Total = (TextView) findViewById(R.id.txtPayment);
        Paid = (EditText) findViewById(R.id.edPaid);
        Type = (EditText) findViewById(R.id.edType);
        Submit = (Button) findViewById(R.id.btnSubmit);

        invoceNo = getIntent().getStringExtra("invoceNo");
        order = getIntent().getStringExtra("order");
        user = getIntent().getStringExtra("user");
        payment = getIntent().getStringExtra("payment");

        ShopName.setText(getIntent().getStringExtra("shop"));
        Address.setText(getIntent().getStringExtra("address"));
        InvoiceNo.setText("Invoice No : " + invoceNo);
        // The value is shown as given, with no number formatting; for example an extra of "1500"
        // displays as "Payment : ₹1500".
        Total.setText("Payment : " + "\u20B9" + payment);

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount is required; Type may be left blank and is then sent as an empty
                // string.
                if (Paid.getText().toString().trim().matches("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter the amount", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    SavePayment();
                }
            }
        });
    }

    // Posts the payment; on success the screen closes and AllPayment lists it.
    private void SavePayment() {
        // Volley delivers these callbacks on the main thread, so finish() and the toasts run on
        // the UI thread.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/JSON/Admin/payment/update_payment.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "message" or "success" key, or a non-JSON body, throws here and
                    // ends in the generic failure toast.
                    Toast toast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Any reply other than exactly "1" leaves the screen open with the entered
                    // amount, so the user can retry.
                    if (obj.getString("success").matches("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // user, order, invoiceno and payment are the values captured in onCreate; paid and
                // type are read and trimmed when Volley builds the body.
                params.put("user", user);
                params.put("order", order);
                params.put("invoiceno", invoceNo);
                params.put("paid", Paid.getText().toString().trim());
                params.put("payment", payment);
                params.put("type", Type.getText().toString().trim());
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, is treated as Back.
        onBackPressed();
        return true;
    }
}
