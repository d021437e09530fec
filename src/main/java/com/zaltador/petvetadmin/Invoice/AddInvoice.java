/*
 * Lets an admin record the invoice number, date and total for the order whose id arrives in the
 * "id" extra. The form is prefilled from the shop, orderdate, invoiceno, invoicedate and total
 * extras. onCreate binds and fills the views. The Submit click checks that all three fields are
 * filled, and only then does SaveInvoice post them with the id through the shared MyVolley queue.
 * The server's JSON reply decides the outcome: its message is always toasted, and only a success
 * of "1" closes the screen, so any other reply leaves the form open for another try.
 */
package com.zaltador.petvetadmin.Invoice;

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
 * Adds or edits an order's invoice: empty invoice extras open a new one, filled ones an edit. The
 * server then gives the order that invoice no, date and total.
 */
public class AddInvoice extends AppCompatActivity {
    TextView ShopName, OrderDate;
    EditText InvoiceNo, InvoiceDate, Total;
    Button Submit;
    /**
     * Order id read once in onCreate and sent back unchanged as the "id" parameter; getStringExtra
     * gives null if the caller omitted it.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Invoice");

        ShopName = (TextView) findViewById(R.id.txtShopName);
        OrderDate = (TextView) findViewById(R.id.txtOrderDate);
        InvoiceNo = (EditText) findViewById(R.id.edInvoiceNo);
        InvoiceDate = (EditText) findViewById(R.id.edInvoiceDate);
        Total = (EditText) findViewById(R.id.edTotal);
        Submit = (Button) findViewById(R.id.btnSubmit);

        id = getIntent().getStringExtra("id");
        // A missing extra gives null, which a TextView shows as empty text, so a new invoice
        // starts with blank fields.
        ShopName.setText(getIntent().getStringExtra("shop"));
        OrderDate.setText("Order Date : " + getIntent().getStringExtra("orderdate"));
        InvoiceNo.setText(getIntent().getStringExtra("invoiceno"));
        InvoiceDate.setText(getIntent().getStringExtra("invoicedate"));
        Total.setText(getIntent().getStringExtra("total"));

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is a whole-string regex match, so after trim it is true only for an
                // empty or all-whitespace entry; for example "  " is rejected while " 0 " passes
                // and is sent as "0".
                if (InvoiceNo.getText().toString().trim().matches("") || InvoiceDate.getText().toString().trim().matches("")
                        || Total.getText().toString().trim().matches("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter the invoice no, date and total", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    SaveInvoice();
                }
            }
        });
    }

    // Posts the invoice with the order id; on success the screen closes.
    private void SaveInvoice() {
        // The body is form-encoded from getParams below, and Volley delivers both listeners on the
        // main thread, so the toasts and finish() run on the UI thread.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/JSON/Admin/add_invoice.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws JSONException if "message" or "success" is missing or the
                    // body is not JSON, which falls into the catch and shows the generic failure
                    // toast instead.
                    Toast toast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The success value is compared as text, so anything other than exactly "1"
                    // keeps the screen open with the entries intact.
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
            // Volley reports network failures and error statuses here; the form is left as it was
            // so the user can submit again.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the fields are read at send
                // time and trimmed the same way as in the blank check.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("invoiceno", InvoiceNo.getText().toString().trim());
                params.put("invoicedate", InvoiceDate.getText().toString().trim());
                params.put("total", Total.getText().toString().trim());
                return params;
            }
        };
        // The singleton queue is built on the application context, so it outlives this activity.
        MyVolley.getInstance(this).addToRequestQueue(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow enabled in onCreate, is treated as Back.
        onBackPressed();
        return true;
    }
}
