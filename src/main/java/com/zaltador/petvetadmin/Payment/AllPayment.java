/*
 * Lists the payments recorded for one shop invoice. onCreate reads the user and invoice from the
 * intent, builds a GET URL and starts AsyncHttpTask, which downloads and parses the JSON off the
 * UI thread into its own list. onPostExecute then copies that list into mGridData, the list the
 * PaymentAdapter was built on, and refreshes the grid. Tapping a row opens Payment_Tracker for
 * that invoice in "payment" mode. Any download or parse failure ends in a "No data!" toast, and
 * the progress bar is hidden in both cases.
 */
package com.zaltador.petvetadmin.Payment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetadmin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPayment extends AppCompatActivity {
    private static final String TAG = AllPayment.class.getSimpleName();
    private ProgressBar mProgressBar;
    private GridView mGridView;
    /**
     * This is the same list instance passed to the adapter's constructor, so whatever is added to
     * it is what the grid displays.
     */
    private ArrayList<Payment> mGridData;
    private PaymentAdapter mGridAdapter;
    String FEED_URL,invoiceno,user,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The action bar title comes from the "shop" extra.
        setTitle(getIntent().getStringExtra("shop"));
        invoiceno=getIntent().getStringExtra("invoceNo");
        user=getIntent().getStringExtra("user");

        mProgressBar = (ProgressBar) findViewById(R.id.progressBarTr);
        mGridView = (GridView) findViewById(R.id.listITr);

        mGridData = new ArrayList<>();
        mGridAdapter = new PaymentAdapter(this, R.layout.custom_payment_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        // Both clears act on the one shared list, which is still empty at this point.
        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();

        // User and invoice are URL-encoded so spaces and '&' stay inside their parameters. A missing
        // extra becomes the literal text "null".
        FEED_URL = "https://api.example/JSON/Admin/payment/payment_shop_list.php?user="+Uri.encode(user)+"&invoiceno="+Uri.encode(invoiceno);

        // onPostExecute runs on the main thread only after onCreate returns, so showing the
        // progress bar after execute still happens before the task can hide it.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Payment item = (Payment) parent.getItemAtPosition(position);
                Intent intent = new Intent(AllPayment.this, Payment_Tracker.class);

                // Passing status "payment" makes Payment_Tracker open order details on a tap
                // instead of the payment update screen.
                intent.putExtra("invoice", item.getinvoiceNo());
                intent.putExtra("user",item.getuser());
                intent.putExtra("status","payment");
                startActivity(intent);
            }
        });
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // Filled off the UI thread and handed to mGridData in onPostExecute.
        ArrayList<Payment> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Only 1 means success. A non-200 status leaves 0, and every exception is caught with
            // 0 kept, so each failure reaches onPostExecute as 0.
            Integer result = 0;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse response = httpclient.execute(new HttpGet(params[0]));
                // 200 represents HTTP OK
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String responseString = streamToString(response.getEntity().getContent());
                    // Malformed JSON and a missing "posts" array both throw here and are caught
                    // below, giving 0.
                    parseResult(responseString, rows);
                    result = 1; // Successful
                }
            } catch (Exception e) {
            } finally {
                // This runs on every path, including after an exception, and releases the client's
                // connections.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {

                // addAll keeps the adapter's list instance instead of replacing it. With one load
                // per onCreate, the list starts empty.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(AllPayment.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    String streamToString(InputStream stream) throws IOException {
        // readLine strips line breaks, so lines are joined with nothing between them, which leaves
        // JSON valid. The reader decodes with the platform default charset.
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

    /**
     * Each array element becomes one Payment, and missing keys become "" through optString. A
     * non-object element stops the loop, and the task reports failure.
     */
    private void parseResult(String result, ArrayList<Payment> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            Payment item;
            for (int i = 0; i < posts.length(); i++) {

                JSONObject post = posts.optJSONObject(i);
                String ksno=post.optString("ksno");
                String invoiceno=post.optString("invoiceno");
                String paids=post.optString("paid");
                String payment=post.optString("payment");
                String dates=post.optString("date");
                String type=post.optString("type");

                item = new Payment();
                item.setid(ksno);
                item.setinvoiceNo(invoiceno);
                item.setpaid(paids);
                item.setpayment(payment);
                item.setdate(dates);
                item.settype(type);
                // The user comes from the intent, not from the JSON, so every row carries the user
                // this screen was opened with. The local invoiceno shadows the field of the same
                // name.
                item.setuser(user);
                rows.add(item);

            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, goes back, and returning true marks it handled.
        onBackPressed();
        return true;
    }
}
