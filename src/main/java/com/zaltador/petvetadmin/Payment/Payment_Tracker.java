/*
 * Lists the tracker rows for one user's invoice and opens a follow-up screen for the tapped row.
 * onCreate reads the user, invoice and a mode from the intent. AsyncHttpTask then downloads the
 * list off the UI thread, parses each element into a Track and, on the main thread, appends the
 * rows to the list backing the TrackAdapter. On a tap, mode "payment" opens OrderDetails or
 * AttachmentTracker depending on the row's attachment flag, and any other mode opens UpdatePayment
 * with a fixed "pending" status. Failures of any kind end in a "No data!" toast, and the progress
 * bar is hidden either way.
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
import com.zaltador.petvetadmin.Track;
import com.zaltador.petvetadmin.TrackAdapter;
import com.zaltador.petvetadmin.TrakOrder.AttachmentTracker;
import com.zaltador.petvetadmin.TrakOrder.OrderDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment_Tracker extends AppCompatActivity {
    private ProgressBar mProgressBar;
    private GridView mGridView;
    /**
     * This is the same list instance the TrackAdapter is built on, so rows added in onPostExecute
     * are what the grid shows.
     */
    private ArrayList<Track> mGridData;
    private TrackAdapter mGridAdapter;
    String FEED_URL,user,invoice,myStatus,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__tracker);
        setTitle("Tracker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBarTr);
        user=getIntent().getStringExtra("user");
        invoice=getIntent().getStringExtra("invoice");
        myStatus=getIntent().getStringExtra("status");
        mGridView = (GridView) findViewById(R.id.listITr);

        mGridData = new ArrayList<>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);

        // This fixed "pending" is what UpdatePayment receives. The status extra from the intent is
        // kept separately in myStatus.
        status="pending";

        // Both clears act on the one shared list, which is still empty here.
        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();

        // User and invoice are URL-encoded so spaces and '&' stay inside their parameters. A missing
        // extra becomes the literal text "null".
        FEED_URL = "https://api.example/JSON/Admin/payment/get_payment_tracker_order.php?user="+Uri.encode(user)+"&invoice="+Uri.encode(invoice);

        // The task's result arrives on the main thread only after onCreate returns, so the bar
        // shown after execute cannot be hidden before it appears.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Track item = (Track) parent.getItemAtPosition(position);
                // The mode and attachment are compared with matches, which needs the whole string
                // to fit the pattern. Only exactly "payment" and exactly "no" take those branches.
                // An empty attachment, for example from a missing key, opens AttachmentTracker.
                String attachment=item.getAttachment();

                if (myStatus.matches("payment"))
                {
                    if (attachment.matches("no")){
                        // A row without an attachment opens OrderDetails with code "1".
                        Intent intent = new Intent(Payment_Tracker.this, OrderDetails.class);

                        intent.putExtra("user",item.getuser());
                        intent.putExtra("name", item.getname());
                        intent.putExtra("shop",item.getShopName());
                        intent.putExtra("address", item.getAddress());
                        intent.putExtra("mobile", item.getMobile());
                        intent.putExtra("id", item.getid());
                        intent.putExtra("date", item.getOrderdate());
                        intent.putExtra("invoceno",item.getinvoiceNo());
                        intent.putExtra("invoicedate",item.getinvoiceDate());
                        intent.putExtra("total",item.getTotal());
                        intent.putExtra("status", item.getStatus());
                        intent.putExtra("city", item.getCity());
                        intent.putExtra("image",item.getImage());
                        intent.putExtra("code","1");
                        intent.putExtra("Salesrep",item.getsalesRep());
                        intent.putExtra("payments",item.getpayment());
                        intent.putExtra("type",item.gettype());
                        startActivity(intent);
                    }
                    else
                    {
                        // A row with an attachment opens AttachmentTracker with code "0". It gets
                        // the same fields plus the rep name, with the rep id under both "SalesRep"
                        // and "Salesrep" and the order status under both "status" and
                        // "OrderStatus".
                        Intent intent = new Intent(Payment_Tracker.this, AttachmentTracker.class);
                        intent.putExtra("user",item.getuser());
                        intent.putExtra("name", item.getname());
                        intent.putExtra("shop",item.getShopName());
                        intent.putExtra("address", item.getAddress());
                        intent.putExtra("mobile", item.getMobile());
                        intent.putExtra("id", item.getid());
                        intent.putExtra("date", item.getOrderdate());
                        intent.putExtra("invoceno",item.getinvoiceNo());
                        intent.putExtra("invoicedate",item.getinvoiceDate());
                        intent.putExtra("total",item.getTotal());
                        intent.putExtra("status", item.getStatus());
                        intent.putExtra("city", item.getCity());
                        intent.putExtra("image",item.getImage());
                        intent.putExtra("SalesRep",item.getsalesRep());
                        intent.putExtra("SalesRepName",item.getSalesName());
                        intent.putExtra("OrderStatus",item.getStatus());
                        intent.putExtra("code","0");
                        intent.putExtra("Salesrep",item.getsalesRep());
                        intent.putExtra("payments",item.getpayment());
                        intent.putExtra("type",item.gettype());
                        startActivity(intent);
                    }

                }
                else
                {
                    // Outside payment mode, the row's total is sent as the "payment" extra and its
                    // id as "order", and status is always the "pending" set in onCreate.
                    Intent intent = new Intent(Payment_Tracker.this, UpdatePayment.class);
                    intent.putExtra("invoceNo",item.getinvoiceNo());
                    intent.putExtra("order",item.getid());
                    intent.putExtra("user",item.getuser());
                    intent.putExtra("shop",item.getShopName());
                    intent.putExtra("address", item.getAddress());
                    intent.putExtra("payment", item.getTotal());
                    intent.putExtra("status", status);
                    startActivity(intent);
                }
            }
        });
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // Filled off the UI thread and handed to mGridData in onPostExecute.
        ArrayList<Track> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the download returns 200 and parsing finishes. Exceptions are caught
            // and dropped, so every failure reaches onPostExecute as 0.
            Integer result = 0;
            HttpResponse response;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                response = httpClient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    // Download OK
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    String responseString = streamToString(inputStream);
                    // Broken JSON and a missing "posts" array both throw here and are caught.
                    parseResult(responseString, rows);
                    result = 1; // Successful


                }
                else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
            } finally {
                // This runs on every path and releases the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {

                // addAll keeps the adapter's list instance instead of replacing it.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(Payment_Tracker.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    String streamToString(InputStream stream) throws IOException {
        // readLine drops line breaks, so the body is joined without them, which leaves JSON
        // unaffected. The reader decodes with the platform default charset.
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

    private void parseResult(String result, ArrayList<Track> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            Track item;
            // Each element becomes one Track. A key absent from the element is stored as "". A
            // non-object element stops the loop, and the task reports failure.
            for (int i = 0; i < posts.length(); i++) {

                JSONObject post = posts.optJSONObject(i);
                // JSON keys are case-sensitive and partly differ from the Track names. "invoice"
                // fills the invoice number, "Total" with a capital T fills the total, "repid" and
                // "repname" fill the sales rep id and name, and "date" fills the order date.
                String ksno=post.optString("ksno");
                String name=post.optString("name");
                String user=post.optString("user");
                String shopname=post.optString("shopname");
                String address=post.optString("address");
                String mobile=post.optString("mobile");
                String invoiceno=post.optString("invoice");
                String total=post.optString("Total");
                String invoicedate=post.optString("invoiceDate");
                // This local shadows the status field, so the field keeps "pending" while the
                // row's own status goes into the Track.
                String status=post.optString("status");
                String repid=post.optString("repid");
                String repname=post.optString("repname");
                String dates=post.optString("date");
                String process=post.optString("process");
                String attachment=post.optString("attachment");
                String city=post.optString("city");
                String image=post.optString("image");
               String payment=post.optString("payment");

                item = new Track();
                item.setid(ksno);
                item.setname(name);
                item.setuser(user);
                item.setShopName(shopname);
                item.setAddress(address);
                item.setMobile(mobile);
                item.setinvoiceNo(invoiceno);
                item.setTotal(total);
                item.setinvoiceDate(invoicedate);
                item.setStatus(status);
                item.setsalesRep(repid);
                item.setSalesName(repname);
                item.setOrderdate(dates);
                item.setprocess(process);
                item.setAttachments(attachment);
                item.setCitys(city);
                item.setImage(image);
                item.setpayment(payment);
                rows.add(item);

            }
        } catch (JSONException e) {
            // Wrapping it in an unchecked exception lets the error leave this method, and
            // doInBackground's catch turns it into a 0 result.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
