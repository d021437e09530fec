/*
 * Shows an admin's order history for one status (Shipped, Delivered or Cancelled) and one month
 * and year, fetched as JSON from a server and shown in a grid. onCreate fills the month and year
 * spinners, whose listeners only store the choice in MonthName and YearNumber. A request goes out
 * at start, on a status change in the radio group, on the Find button and on the refresh menu
 * item. Each request clears the grid, builds the query URL from status, MonthName and YearNumber,
 * and starts an AsyncHttpTask that downloads and parses off the UI thread. Only the task recorded
 * last in lastTask fills mGridData; tapping a row opens OrderDetails or AttachmentTracker, chosen
 * by its attachment field.
 */
package com.zaltador.petvetadmin.OrderHistory;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zaltador.petvetadmin.R;
import com.zaltador.petvetadmin.Track;
import com.zaltador.petvetadmin.TrackAdapter;
import com.zaltador.petvetadmin.TrakOrder.AttachmentTracker;
import com.zaltador.petvetadmin.TrakOrder.OrderDetails;
import com.zaltador.petvetadmin.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity{


    protected static final int REQUEST_CHECK_SETTINGS = 1;
    private GoogleApiClient googleApiClient;
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;

    private static final String TAG = HistoryActivity.class.getSimpleName();

    /**
     * Backing list handed to mGridAdapter; it is cleared before each request and filled only in
     * onPostExecute of the newest task.
     */
    private ArrayList<Track> mGridData;
    HashMap<String, String> map;

    ImageView refresh;
    Button Finds;
    Spinner Years,Months;
    RadioGroup radiolist;
    String check;
    database dbf = new database(this);
    String Names,Email,UserId,city;
    String thisDate,FEED_URL;
    String status;
    private TrackAdapter mGridAdapter;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    String MonthName;
    String YearNumber;
    ArrayList<String>GetMonth;
    ArrayList<String>GetYear;
    ArrayAdapter<String>MyMonth;
    /**
     * Set in onPreExecute and compared in onPostExecute, so replies from older, slower requests
     * are dropped instead of mixing into the grid.
     */
    AsyncHttpTask lastTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle("History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Months = (Spinner)findViewById(R.id.spMonth);
        Years = (Spinner) findViewById(R.id.spYear);
        Finds = (Button)findViewById(R.id.btnFinds);
        mProgressBar= (ProgressBar) findViewById(R.id.progressBarTr);
        

        Calendar now = Calendar.getInstance();
        // Both formats use English whatever the device's language, as the server expects the
        // English month names listed below.
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        SimpleDateFormat year_date = new SimpleDateFormat("yyyy", Locale.ENGLISH);

        // Starts as the current month in English, the same string as the spinner's first entry, so
        // the first request and the spinner's initial selection agree.
        MonthName = month_date.format(now.getTime());
        YearNumber = year_date.format(now.getTime());

        //populate months
        GetMonth= new ArrayList<String>();
        // The current month goes first so the spinner opens on it; it also appears again at its
        // place in the calendar, giving 13 entries in all.
        GetMonth.add(MonthName);
        GetMonth.add("January");
        GetMonth.add("February");
        GetMonth.add("March");
        GetMonth.add("April");
        GetMonth.add("May");
        GetMonth.add("June");
        GetMonth.add("July");
        GetMonth.add("August");
        GetMonth.add("September");
        GetMonth.add("October");
        GetMonth.add("November");
        GetMonth.add("December");
        MyMonth = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, GetMonth);
        MyMonth.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Months.setAdapter(MyMonth);

        //get spinner item selected
        Months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only stores the choice; no request is sent until Find, a status change or
                    // refresh builds the next URL from it.
                    MonthName =  adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //for start year till currentyear
        ArrayList<String> years = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The current year goes first as the default, then every year from 2005 up to it, so for a
        // current year Y the list holds Y − 2005 + 2 entries, with Y twice.
        years.add(Integer.toString(thisYear));

        for (int i = 2005; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        ArrayAdapter<String> dataAdapters = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, years);
        Years.setAdapter(dataAdapters);

        //get spinner year selected
        Years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Like the month listener, this only records the year for the next URL.
                YearNumber =   adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // Initial status, the same value the radio1 branch sets.
        status="Shipped";

        mGridView = (GridView) findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);

        mGridView.setAdapter(mGridAdapter);

        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();
        // Status, month and year become query parameters; for status Shipped, month March and year
        // Y the query is ?status=Shipped&month=March&year=Y.
        FEED_URL="https://orders.example/JSON/Admin/get_order_history.php?status="+status+"&month="+MonthName+"&year="+YearNumber;
        // The progress bar is shown after execute, but onPostExecute runs later on the same UI
        // thread, so it cannot hide the bar before this line shows it.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

        //checked changes
        radiolist = (RadioGroup) findViewById(R.id.radiolists);

        // Each branch sets status and refetches with the currently stored month and year; a
        // checked id other than the three radios does nothing.
        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio1) {

                    status="Shipped";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL="https://orders.example/JSON/Admin/get_order_history.php?status="+status+"&month="+MonthName+"&year="+YearNumber;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);

                }
                else if(checkedId == R.id.radio2){
                    status="Delivered";

                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL="https://orders.example/JSON/Admin/get_order_history.php?status="+status+"&month="+MonthName+"&year="+YearNumber;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                else if(checkedId == R.id.radio3){
                    status="Cancelled";

                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL="https://orders.example/JSON/Admin/get_order_history.php?status="+status+"&month="+MonthName+"&year="+YearNumber;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }

            }
        });

        // Keeps the current status and applies the spinner selections, which on their own do not
        // trigger a request.
        Finds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGridAdapter.clear();
                mGridData.clear();
                mGridData.isEmpty();
                FEED_URL = "https://orders.example/JSON/Admin/get_order_history.php?status="+status+"&month="+MonthName+"&year="+YearNumber;
                new AsyncHttpTask().execute(FEED_URL);
                mProgressBar.setVisibility(View.VISIBLE);

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Track item = (Track) parent.getItemAtPosition(position);

                // matches tests the whole string, so only exactly "no" opens OrderDetails; any
                // other value, including the empty string optString gives for a missing
                // "attachment", opens AttachmentTracker.
                if (item.getAttachment().matches("no")){

                    Intent intent = new Intent(HistoryActivity.this, OrderDetails.class);
                    // Extra keys are case-sensitive and spelled as the receiving activity reads
                    // them ("invoceno", "Salesrep"), so renaming one here breaks that link.
                    intent.putExtra("user",item.getuser());
                    intent.putExtra("name",item.getname());
                    intent.putExtra("shop",item.getShopName());
                    intent.putExtra("address",item.getAddress());
                    intent.putExtra("mobile",item.getMobile());
                    intent.putExtra("id",item.getid());
                    intent.putExtra("date",item.getOrderdate());
                    intent.putExtra("invoceno",item.getinvoiceNo());
                    intent.putExtra("invoicedate",item.getinvoiceDate());
                    intent.putExtra("total",item.getTotal());
                    intent.putExtra("status",item.getStatus());
                    intent.putExtra("city",item.getCity());
                    intent.putExtra("image",item.getImage());
                    // "1" here and "0" in the other branch tell the opened screen which path it
                    // came from.
                    intent.putExtra("code","1");
                    intent.putExtra("Salesrep",item.getsalesRep());
                    intent.putExtra("payments",item.getpayment());
                    intent.putExtra("type",item.gettype());
                    startActivity(intent);

                }else{
                    // This branch passes the same extras plus SalesRep, SalesRepName and
                    // OrderStatus; SalesRep and Salesrep both carry the rep id.
                    Intent intent = new Intent(HistoryActivity.this, AttachmentTracker.class);
                    intent.putExtra("user",item.getuser());
                    intent.putExtra("name",item.getname());
                    intent.putExtra("shop",item.getShopName());
                    intent.putExtra("address",item.getAddress());
                    intent.putExtra("mobile",item.getMobile());
                    intent.putExtra("id",item.getid());
                    intent.putExtra("date",item.getOrderdate());
                    intent.putExtra("invoceno",item.getinvoiceNo());
                    intent.putExtra("invoicedate",item.getinvoiceDate());
                    intent.putExtra("total",item.getTotal());
                    intent.putExtra("status",item.getStatus());
                    intent.putExtra("city",item.getCity());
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
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The refresh item refetches with the current filters; any other item, including the up
        // arrow enabled in onCreate, calls onBackPressed, and super runs in both cases.
        switch(item.getItemId()){

            case R.id.refresh:

                mGridAdapter.clear();
                mGridData.clear();
                mGridData.isEmpty();
                FEED_URL="https://orders.example/JSON/Admin/get_order_history.php?status="+status+"&month="+MonthName+"&year="+YearNumber;
                new AsyncHttpTask().execute(FEED_URL);
                mProgressBar.setVisibility(View.VISIBLE);

                break;
            default:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mycal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; that leaves JSON intact
     * because its structure does not rely on them.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        // The stream is closed only after it has been read to the end.
        if (stream != null) {
            stream.close();
        }
        return result;
    }

    //JSONArray parsing
    private void parseResult(String result, ArrayList<Track> rows) {
        try {

            JSONObject response = new JSONObject(result);
            // optJSONArray gives null when "posts" is missing or not an array; posts.length() then
            // throws, and doInBackground's catch turns that into result 0.
            JSONArray posts = response.optJSONArray("posts");

            for (int i = 0; i < posts.length(); i++) {
                // A non-object entry yields null and a NullPointerException, which fails the whole
                // parse; rows added before it stay in this task's list but are never shown because
                // result stays 0.
                JSONObject post = posts.optJSONObject(i);
                // optString returns "" for any missing key, so every Track field is a non-null
                // string.
                String ksno = post.optString("ksno");
                String name = post.optString("name");
                String user = post.optString("user");
                String shopname = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoiceNo = post.optString("invoice");
                String total = post.optString("Total");
                String date = post.optString("invoiceDate");
                String status = post.optString("status");
                String repid = post.optString("repid");
                String repName = post.optString("repname");
                String orderDate = post.optString("date");
                String process = post.optString("process");
                String attachment = post.optString("attachment");
                String city = post.optString("city");
                String image = post.optString("image");
                String payment = post.optString("payment");
                String admin = post.optString("admin");
                String adminName = post.optString("admin_name");
                String type = post.optString("type");

                Track item = new Track();
                // "ksno" becomes the id, "date" the order date and "invoiceDate" the invoice date,
                // names that differ from the JSON keys.
                item.setid(ksno);
                item.setname(name);
                item.setuser(user);
                item.setShopName(shopname);
                item.setAddress(address);
                item.setMobile(mobile);
                item.setinvoiceNo(invoiceNo);
                item.setTotal(total);
                item.setinvoiceDate(date);
                item.setStatus(status);
                item.setsalesRep(repid);
                item.setSalesName(repName);
                item.setOrderdate(orderDate);
                item.setprocess(process);
                item.setAttachments(attachment);
                item.setCitys(city);
                item.setImage(image);
                item.setpayment(payment);
                item.setAdmin(admin);
                item.setAdminName(adminName);
                item.settype(type);

                // Add item to the task's rows
                rows.add(item);
            }

        } catch (JSONException e) {
            // Broken JSON leaves as an unchecked exception so the catch in doInBackground can
            // handle it as a failed fetch.
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches one URL off the UI thread; only params[0] is read. Each task parses into its own
     * rows, and only the task started last hands them to mGridData on the UI thread.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        /**
         * Per-task buffer, written on the background thread and read on the UI thread only after
         * doInBackground returns.
         */
        ArrayList<Track> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread inside execute, so lastTask always names the most
            // recently started task before any download begins.
            lastTask = this;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless a 200 response is read and parsed without throwing. Any other status,
            // a network error, or a reply with no "posts" array or broken JSON gives 0 and the
            // "No data!" toast.
            Integer result = 0;
            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Only the first URL passed to execute is used.
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // 200 represents HTTP OK
                if (statusCode == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    // This runs on the background thread and adds to this task's rows; the
                    // adapter's list is only changed in onPostExecute on the UI thread.
                    parseResult(response, rows);
                    result = 1; // Successful
                }

            } catch (Exception e) {
                // Every failure, from network to parsing, lands here and leaves result at 0.
                ;
            } finally {
                // Each task makes its own client and shuts it down here whether or not the request
                // succeeded.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // An older task returning after a newer one was started exits here, leaving the grid
            // and progress bar to the newest task.
            if (this != lastTask) {
                return;
            }
            // Download complete. Lets update UI
            if (result == 1) {
                // mGridData was cleared when this task's request began, so after addAll the grid
                // shows only this task's rows.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(HistoryActivity.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // Hidden after success or failure, but only by the newest task, so the bar stays up
            // while a later request is still running.
            mProgressBar.setVisibility(View.GONE);
        }
    }

}
