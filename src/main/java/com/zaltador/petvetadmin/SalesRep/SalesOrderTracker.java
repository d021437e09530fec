/*
 * Shows a sales rep's orders for one status, month and year, fetched as JSON and laid out in a
 * grid. onCreate fills the spinners, starts a Shipped fetch for the current month and year, and
 * wires up the status radio group, the find button, the refresh item and grid taps. Each fetch
 * rebuilds FEED_URL from the shared fields status, MonthName, YearNumber and SalesID and launches
 * a new AsyncHttpTask. That task downloads and parses off the UI thread through streamToString and
 * parseResult. Only the task started last copies its rows into mGridData, and a tapped order opens
 * one of two detail screens, chosen by its attachment value.
 */
package com.zaltador.petvetadmin.SalesRep;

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
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderTracker extends AppCompatActivity  {
    private GridView mGridView;
    private ArrayList<Track> mGridData;
    private TrackAdapter mGridAdapter;
    /**
     * Each task sets this in onPreExecute on the UI thread, so it always names the most recently
     * executed task; onPostExecute compares against it to drop replies from requests overtaken by
     * a newer one.
     */
    AsyncHttpTask lastTask;
    private ProgressBar mProgressBar;

    Spinner Months,Years;
    Button Finds;
    RadioGroup radiolist;
    String check;
    /**
     * Rebuilt before every fetch; string concatenation turns a null SalesID, when the sales extra
     * is absent, into the text null in the query.
     */
    String FEED_URL;
    ArrayAdapter<String> MyMonth;
    ArrayList<String> GetMonth;
    ArrayList<String> GetYear;
    /**
     * YearNumber, MonthName and status hold the current filter. The spinner listeners only record
     * a choice, so changing a spinner shows nothing new until Find or refresh reads these fields
     * again.
     */
    String YearNumber;
    String MonthName;
    String status;
    ImageView refresh;
    HashMap<String, String> map;
    String Names,Email,thisDate,UserId,city;
    database dbf = new database(this);
    private static final String TAG = SalesOrderTracker.class.getSimpleName();

    String SalesID;

    private GoogleApiClient googleApiClient;
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;

    protected static final int REQUEST_CHECK_SETTINGS = 0x1;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_tracker);
        this.setTitle("Sales Tracker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        SalesID = i.getStringExtra("sales");
        Months = findViewById(R.id.spMonth);
        Years = findViewById(R.id.spYear);
        Finds = findViewById(R.id.btnFinds);
        mProgressBar = findViewById(R.id.progressBarTr);

        Calendar c = Calendar.getInstance();
        // Both formats use English whatever the device's language, so the month sent before one
        // is picked matches the fixed English names of the other spinner entries.
        SimpleDateFormat dateformats = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        SimpleDateFormat yearformats = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        // MonthName and YearNumber start at the present month and year, so the first request, sent
        // before any selection, already has a filter.
        MonthName = dateformats.format(c.getTime());
        YearNumber = yearformats.format(c.getTime());

        // The current month comes first, followed by the full list
        GetMonth = new ArrayList<String>();
        // Position 0 repeats the present month, so the spinner starts on it and that month appears
        // twice in the list.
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
        MyMonth = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,GetMonth);
        MyMonth.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Months.setAdapter(MyMonth);

        Months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MonthName = adapterView.getItemAtPosition(i).toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        // The current year comes first, followed by every year from 2005
        List<String> list = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        String yearString = Integer.toString(thisYear);
        list.add(yearString);
        int firstYear = 2005;
        // The list ends up with thisYear - 2005 + 2 entries, with the present year at position 0
        // and again last; if the clock read a year before 2005 the loop would add nothing and only
        // the present year would remain.
        for(int j=firstYear;j<=thisYear;j++){
            yearString = Integer.toString(j);
            list.add(yearString);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        Years.setAdapter(dataAdapter);

        Years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                YearNumber = adapterView.getItemAtPosition(i).toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        // Matches the Shipped request sent below and stays the default until a radio button
        // changes it.
        status = "Shipped";
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);


        mGridView.setAdapter(mGridAdapter);
        // Adapter and mGridData are both emptied before each request, so stale rows are not shown
        // meanwhile or appended to by the next successful reply.
        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();
        FEED_URL = "https://orders.example/JSON/Admin/get_sales_order_tracker.php?status=Shipped&month="+MonthName+"&year="+YearNumber+"&sales="+SalesID;

        // The progress bar is shown right after execute; onPostExecute of the latest task hides
        // it.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
        radiolist = (RadioGroup) findViewById(R.id.radiolists);
        // Choosing a status refetches at once with the currently held month and year, unlike the
        // spinners, which wait for Find.
        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.radio1) {
                    status ="Shipped";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL = "https://orders.example/JSON/Admin/get_sales_order_tracker.php?status=Shipped&month="+MonthName+"&year="+YearNumber+"&sales="+SalesID;

                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (checkId == R.id.radio2) {
                    status ="Delivered";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL = "https://orders.example/JSON/Admin/get_sales_order_tracker.php?status=Delivered&month="+MonthName+"&year="+YearNumber+"&sales="+SalesID;

                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (checkId == R.id.radio3) {
                    status ="Cancelled";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL = "https://orders.example/JSON/Admin/get_sales_order_tracker.php?status=Cancelled&month="+MonthName+"&year="+YearNumber+"&sales="+SalesID;

                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Refetches with whatever status, month and year are held at the moment of the tap.
        Finds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridAdapter.clear();
                mGridData.clear();
                mGridData.isEmpty();
                FEED_URL = "https://orders.example/JSON/Admin/get_sales_order_tracker.php?status="+status+"&month="+MonthName+"&year="+YearNumber+"&sales="+SalesID;

                new AsyncHttpTask().execute(FEED_URL);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Track item = (Track) parent.getItemAtPosition(position);
                // matches treats its argument as a regular expression over the whole string, so
                // only an attachment of exactly no goes to OrderDetails; an empty value from a
                // missing key goes to AttachmentTracker.
                if(item.getAttachment().matches("no")){
                    Intent intent = new Intent(SalesOrderTracker.this, OrderDetails.class);
                    intent.putExtra("user", item.getuser()).
                            putExtra("name", item.getname()).
                            putExtra("shop", item.getShopName()).
                            putExtra("address", item.getAddress()).
                            putExtra("mobile", item.getMobile()).
                            putExtra("id", item.getid()).
                            putExtra("date", item.getOrderdate()).
                            putExtra("invoceno", item.getinvoiceNo()).
                            putExtra("invoicedate", item.getinvoiceDate()).
                            putExtra("total", item.getTotal()).
                            putExtra("status", item.getStatus()).
                            putExtra("city", item.getCity()).
                            putExtra("image", item.getImage()).
                            putExtra("code", "1").
                            putExtra("Salesrep", item.getsalesRep()).
                            putExtra("payments", item.getpayment()).
                            putExtra("type", item.gettype());
                    //Start details activity
                    startActivity(intent);
                }else {
                    // Sends the same extras as the other branch plus SalesRep, SalesRepName and
                    // OrderStatus, with code 0 instead of 1.
                    Intent intent = new Intent(SalesOrderTracker.this, AttachmentTracker.class);
                    intent.putExtra("user", item.getuser()).
                            putExtra("name", item.getname()).
                            putExtra("shop", item.getShopName()).
                            putExtra("address", item.getAddress()).
                            putExtra("mobile", item.getMobile()).
                            putExtra("id", item.getid()).
                            putExtra("date", item.getOrderdate()).
                            putExtra("invoceno", item.getinvoiceNo()).
                            putExtra("invoicedate", item.getinvoiceDate()).
                            putExtra("total", item.getTotal()).
                            putExtra("status", item.getStatus()).
                            putExtra("city", item.getCity()).
                            putExtra("image", item.getImage()).
                            putExtra("SalesRep", item.getsalesRep()).
                            putExtra("SalesRepName", item.getSalesName()).
                            putExtra("OrderStatus", item.getStatus()).
                            putExtra("code", "0").
                            putExtra("Salesrep", item.getsalesRep()).
                            putExtra("payments", item.getpayment()).
                            putExtra("type", item.gettype());
                    //Start details activity
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The refresh item reruns the current request; every other item, including the Up arrow
        // enabled in onCreate, leaves through onBackPressed.
        if(id == R.id.refresh){
            mGridAdapter.clear();
            mGridData.clear();
            mGridData.isEmpty();
            FEED_URL = "https://orders.example/JSON/Admin/get_sales_order_tracker.php?status="+status+"&month="+MonthName+"&year="+YearNumber+"&sales="+SalesID;

            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            SalesOrderTracker.this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mycal, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * readLine strips line breaks, so a reply spread over several lines is joined into one string
     * with nothing between the pieces; the reader uses the default charset. Called only from
     * doInBackground, so it runs off the UI thread.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        // Close stream
        if (null != stream) {
            stream.close();
        }
        return result;
    }

    /**
     * Runs on the background thread and appends to the task's rows; mGridData is cleared on the UI
     * thread before each execute. Missing keys give "" from optString. A malformed body is thrown
     * on, and like a body without "posts" (null from optJSONArray, so length() throws) it is
     * caught in doInBackground, leaving result 0.
     */
    private void parseResult(String result, ArrayList<Track> rows) {

        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            // Each element of posts becomes one Track; an element that is not an object makes post
            // null, so the next line throws and the whole reply is dropped.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                // Server keys differ from the setters: ksno fills the id and Total is capitalised;
                // every field is kept as a string.
                String id = post.optString("ksno");
                String name = post.optString("name");
                String user = post.optString("user");
                String shop = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoice = post.optString("invoice");
                String total = post.optString("Total");
                String invoicedate = post.optString("invoiceDate");
                String status = post.optString("status");
                String rep = post.optString("repid");
                String repname = post.optString("repname");
                String date = post.optString("date");
                String process = post.optString("process");
                String attachment = post.optString("attachment");
                String cities = post.optString("city");
                String image = post.optString("image");
                String payment = post.optString("payment");
                String admin = post.optString("admin");
                String adminName = post.optString("admin_name");
                String type = post.optString("type");
                Track item = new Track();
                item.setid(id);
                item.setname(name);
                item.setuser(user);
                item.setShopName(shop);
                item.setAddress(address);
                item.setMobile(mobile);
                item.setinvoiceNo(invoice);
                item.setTotal(total);
                item.setinvoiceDate(invoicedate);
                item.setStatus(status);
                item.setsalesRep(rep);
                item.setSalesName(repname);
                item.setOrderdate(date);
                item.setprocess(process);
                item.setAttachments(attachment);
                item.setCitys(cities);
                item.setImage(image);
                item.setpayment(payment);
                item.setAdmin(admin);
                item.setAdminName(adminName);
                item.settype(type);
                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * A new instance is made for each request and executed once. Its rows belong to it alone until
     * onPostExecute hands them over, so overlapping requests never mix their rows.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // Filled off the UI thread; only the task started last hands them to mGridData.
        ArrayList<Track> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread during execute, so the latest execute takes the lastTask slot
            // before its download begins.
            lastTask = this;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the reply is 200 and parses fully, so a failure partway through
            // parsing leaves partial rows that are never shown.
            Integer result = 0;
            HttpClient httpclient = new DefaultHttpClient();
            // Exceptions from the request, the read or parseResult are all caught below without
            // logging and leave result at 0, which onPostExecute reports as No data.
            try {
                HttpGet httpget = new HttpGet(params[0]);
                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    String responseString = streamToString(inputStream);
                    parseResult(responseString, rows);
                    result = 1; // Successful

                } else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
            } finally {
                // Each task has its own client, released here whether the request succeeded or
                // threw.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A task overtaken by a later execute discards its reply and leaves the progress bar
            // alone, since the later task will hide it.
            if (this != lastTask) {
                return;
            }
            if (result == 1) {
                // Rows go into the list that was cleared before execute, then the adapter is
                // handed it; an empty posts array still counts as success and shows an empty grid
                // with no toast.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);

            } else {
                // Shown for a non-200 status and for any exception, as both leave result at 0.
                Toast.makeText(SalesOrderTracker.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // Hide Progressbar
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
