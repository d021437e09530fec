/*
 * Lists shops from a backend in a grid, first every shop and then whatever matches the text the
 * user submits, and opens a shop's details on tap. Each fetch runs in an AsyncHttpTask, which
 * downloads JSON off the UI thread, turns its "posts" array into shop rows and, back on the UI
 * thread, appends them to the list that the shopAdapter shows. Because the initial load and later
 * searches can overlap, the lastTask field records the newest task, and only that task may change
 * the grid or hide the progress bar.
 */
package com.zaltador.petvetadmin.Shop;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetadmin.NewShop.shop;
import com.zaltador.petvetadmin.NewShop.shopAdapter;
import com.zaltador.petvetadmin.R;
import com.zaltador.petvetadmin.ShopDetails;
import com.zaltador.petvetadmin.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFindShop extends AppCompatActivity {

    //CONSTANTS
    private static final String TAG = PaymentFindShop.class.getSimpleName();
    /**
     * Holds the URL of the most recent request. It is overwritten by the startup load and by each
     * search.
     */
    String FEED_URL;

    database dbf = new database(this);

    HashMap<String, String> map;
    String UserId;
    String Names;
    String Email;
    String city;

    //UI
    private GridView mGridView;
    private ProgressBar mProgressBar;

    EditText editText;
    Button Submit;

    private shopAdapter mGridAdapter;
    private ArrayList<shop> mGridData;
    /**
     * Written in onPreExecute and read in onPostExecute, and AsyncTask runs both on the UI thread,
     * so no locking is needed.
     */
    AsyncHttpTask lastTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_find_shop);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Find Shop");

        // The login fields are filled only when row "1" exists; otherwise they stay null.
        if (dbf.rowIdExists("1")) {

            map = new HashMap<String, String>();
            map = dbf.getlogin();
            UserId = map.get("logId");
            Names = map.get("name");
            Email = map.get("email");
            city = map.get("city");

        }

        editText = (EditText) findViewById(R.id.editText);
        Submit = (Button) findViewById(R.id.button);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBarTr);

        //Initialize with empty data
        mGridView = (GridView) findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new shopAdapter(this, R.layout.custom_shop_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // EditText name edittext value convert string
                if (editText.getText().toString().trim().matches("")) {

                    Toast.makeText(PaymentFindShop.this, "Please enter the shop name / mobile no ", Toast.LENGTH_SHORT).show();

                } else {

                    // Both lists are emptied before every fetch because onPostExecute appends, so a
                    // new search would otherwise add to the previous results.
                    mGridAdapter.clear();
                    mGridData.clear();

                    // Uri.encode percent-encodes the trimmed text, so a search for "pet shop" is
                    // sent as search=pet%20shop.
                    FEED_URL = "https://shop-backend.example/JSON/Admin/search/search_shop.php?search=" + Uri.encode(editText.getText().toString().trim());
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        mGridAdapter.clear();
        mGridData.clear();

        // The startup load uses the same task and parser as a search. If the user searches before
        // it returns, the search task becomes lastTask and this result is dropped.
        FEED_URL = "https://shop-backend.example/JSON/Admin/search/search-all-shops.php";

        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Get item at position
                shop item = (shop) parent.getItemAtPosition(position);


                // The shop's id goes out under the "user" key. The order-related extras are blank
                // because no order is involved when a shop is picked here.
                Intent intent = new Intent(PaymentFindShop.this, ShopDetails.class)

                        .putExtra("user", item.getid())
                        .putExtra("order", "")
                        .putExtra("invoceNo", "")
                        .putExtra("payment", "")
                        .putExtra("status", "");

                //Start details activity
                startActivity(intent);
            }
        });

    }

    //Downloading data asynchronously
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // Filled off the UI thread; only the task started last hands them to mGridData.
        ArrayList<shop> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            lastTask = this;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the status is 200 and the body is read. A body without a "posts"
            // array or with broken JSON throws in parseResult, lands in the outer catch and counts
            // as failure.
            Integer result = 0;
            HttpResponse response;
            // Create Apache's HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                response = httpclient.execute(httpGet);

                // Check status code
                int statusCode = response.getStatusLine().getStatusCode();
                // 200 represents HTTP OK
                if (statusCode == HttpStatus.SC_OK) {
                    // parseResult runs here on the background thread and appends to rows; the
                    // adapter's list gets them only in onPostExecute.
                    String responseString = streamToString(response.getEntity().getContent());
                    parseResult(responseString, rows);
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed
                }
            } catch (Exception e) {

            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Example: the startup task A is running when search B starts, and B's onPreExecute
            // sets lastTask to B. When A finishes it returns here without touching the grid or the
            // spinner, which stays visible until B completes.
            if (this != lastTask) {
                return;
            }
            //Download complete. Lets update UI
            if (result == 1) {
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);


            } else {
                // Any failure shows this toast, including network errors and unparseable bodies.
                // An empty "posts" array counts as success and leaves the grid empty with no
                // toast.
                Toast.makeText(PaymentFindShop.this, "No data!", Toast.LENGTH_SHORT).show();
            }

            // Only the newest task reaches this line, so a stale task cannot hide the spinner
            // while a newer fetch is still running.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    //Convert inputstream to String
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        // readLine strips line terminators, so the body is joined with no separators. For example,
        // "{" and "}" on two lines become "{}".
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        //Close the stream
        if (stream != null) {
            stream.close();
        }
        return result;
    }

    //Parsing fetched JSON data
    private void parseResult(String result, ArrayList<shop> rows) {
        try {

            JSONObject response = new JSONObject(result);

            JSONArray posts = response.optJSONArray("posts");
            shop item;
            // Rows are appended in the order the server sent them. An empty array adds nothing and
            // still counts as success.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);

                // optString returns an empty string for a missing key, so a post without, say,
                // "pincode" still yields a row with that field empty.
                String id = post.optString("ksno");
                String name = post.optString("name");
                String mail = post.optString("email");
                String shopName = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String city = post.optString("city");
                String kpincode = post.optString("pincode");

                item = new shop();
                item.setid(id);
                item.setname(name);
                item.setemail(mail);
                item.setshopname(shopName);
                item.setaddress(address);
                item.setmobile(mobile);
                item.setCity(city);
                item.setpincode(kpincode);

                rows.add(item);
            }

        } catch (JSONException e) {
            // Wrapping the error as an unchecked exception lets it reach doInBackground's
            // catch-all, which leaves result at 0.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Go back to the previous activity
        onBackPressed();
        // Every menu item, not only the Up arrow, is handled as a back press and reported as
        // consumed.
        return true;
    }

}
