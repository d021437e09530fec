/*
 * Fetches one shop's profile by the "user" extra and displays it, while passing on the invoice
 * number and status it was started with to the payment screens. onCreate builds the query URL and
 * starts AsyncHttpTask. The task runs a blocking GET on a background thread, reads the body with
 * streamToString and fills the string fields through parseResult. onPostExecute then copies those
 * fields into the TextViews on the UI thread. shopname is set only once parseResult has run, so
 * tapping Payments before the fetch completes passes null to AllPayment.
 */
package com.zaltador.petvetadmin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetadmin.Payment.AllPayment;
import com.zaltador.petvetadmin.Payment.Payment_Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the shop of the "user" extra, and opens its payments or the payment tracker whose taps
 * lead to UpdatePayment.
 */
public class ShopDetails extends AppCompatActivity {
    TextView ShopName, Owner, Mobile, Email, Address, City, Pincode;
    Button Payments, UpdatePayment;
    /**
     * The shop fields are written by parseResult on the worker thread and read in onPostExecute on
     * the UI thread; AsyncTask orders those two steps.
     */
    String FEED_URL, user, invoceNo, status, shopname, name, mobile, email, address, city, pincode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Shop Details");

        ShopName = (TextView) findViewById(R.id.txtShopName);
        Owner = (TextView) findViewById(R.id.txtOwner);
        Mobile = (TextView) findViewById(R.id.txtMobile);
        Email = (TextView) findViewById(R.id.txtEmail);
        Address = (TextView) findViewById(R.id.txtAddress);
        City = (TextView) findViewById(R.id.txtCity);
        Pincode = (TextView) findViewById(R.id.txtPincode);
        Payments = (Button) findViewById(R.id.btnPayments);
        UpdatePayment = (Button) findViewById(R.id.btnUpdatePayment);

        user = getIntent().getStringExtra("user");
        invoceNo = getIntent().getStringExtra("invoceNo");
        status = getIntent().getStringExtra("status");

        FEED_URL = "https://api.example/JSON/Admin/get_shop_details.php?user=" + user;
        // The fetch runs on each onCreate, so a recreated activity, for example after rotation,
        // requests the shop again.
        new AsyncHttpTask().execute(FEED_URL);

        Payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetails.this, AllPayment.class);
                intent.putExtra("shop", shopname);
                intent.putExtra("invoceNo", invoceNo);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        });
        UpdatePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetails.this, Payment_Tracker.class);
                intent.putExtra("user", user);
                // Payment_Tracker receives the invoice number under "invoice", while AllPayment
                // above receives it under "invoceNo"; each key must match what its target reads.
                intent.putExtra("invoice", invoceNo);
                intent.putExtra("status", status);
                startActivity(intent);
            }
        });
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // The result stays 0 unless the status is 200 and parsing completes. Any exception
            // leaves it 0 through the empty catch, so the UI shows "No data!".
            Integer result = 0;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    parseResult(streamToString(httpResponse.getEntity().getContent()));
                    result = 1;
                }
            } catch (Exception e) {
            } finally {
                // Shutting down the connection manager in finally releases the client on every
                // path, including after an exception.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A result of 1 means parseResult ran without throwing, so every shop field has been
            // assigned.
            if (result == 1) {
                ShopName.setText(shopname);
                Owner.setText("Owner : " + name);
                Mobile.setText("Mobile : " + mobile);
                Email.setText("Email : " + email);
                Address.setText("Address : " + address);
                City.setText("City : " + city);
                Pincode.setText("Pincode : " + pincode);
            } else {
                Toast.makeText(ShopDetails.this, "No data!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, dropping the
     * newlines; for example the two lines "{\"a\":" and "1}" become "{\"a\":1}", which still
     * parses as the same JSON.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        if (stream != null) {
            stream.close();
        }
        return result;
    }

    // The first element of "posts" is the shop; an empty or missing array, or broken JSON, throws
    // into doInBackground's catch and shows "No data!".
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            JSONObject post = posts.optJSONObject(0);
            // optString returns an empty string for a missing key, so a post without "pincode"
            // shows "Pincode : " instead of failing.
            shopname = post.optString("shopname");
            name = post.optString("name");
            mobile = post.optString("mobile");
            email = post.optString("email");
            address = post.optString("address");
            city = post.optString("city");
            pincode = post.optString("pincode");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, acts as Back.
        onBackPressed();
        return true;
    }
}
