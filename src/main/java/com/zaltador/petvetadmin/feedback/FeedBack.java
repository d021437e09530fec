/*
 * Shows an admin a grid of customer feedback from the server, filtered by a status and optionally
 * by a day, and opens one entry's details on tap. A radio choice, a date pick or a refresh each
 * clears the shared list, rebuilds the query from the fields status, Check and todaydate, and
 * starts a new AsyncHttpTask. The task downloads and parses on a background thread into its own
 * rows list. On the UI thread, only the task started most recently copies those rows into
 * mGridData and tells the adapter. The adapter holds this same list object, so clearing or filling
 * it here changes what the grid shows.
 */
package com.zaltador.petvetadmin.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltador.petvetadmin.R;
import com.zaltador.petvetadmin.database;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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

/**
 * Also serves as the date picker's callback, so picking a day re-queries with the date filter
 * switched on.
 */
public class FeedBack extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    private static final String TAG = FeedBack.class.getSimpleName();
    private ProgressBar mProgressBar;
    private GridView mGridView;
    private ArrayList<feedbackClass> mGridData;
    private feedbackAdapter mGridAdapter;
    /**
     * Each task sets this in onPreExecute on the UI thread; a finished task compares itself with
     * it to tell whether a newer request has replaced it.
     */
    AsyncHttpTask lastTask;
    /**
     * status, Check and todaydate persist between requests and together form the query; changing
     * one keeps the other two as they are.
     */
    String FEED_URL,Check,UserId,todaydate,status;
    private ProgressDialog ProgressDialog;
    HashMap<String, String> map;
    RadioGroup radiolist;
    database dbf=new database(FeedBack.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarTr);
        // The login row with id "1" supplies UserId; without that row UserId stays null.
        if(dbf.rowIdExists("1")){
            map = new HashMap<String, String>();
            map = dbf.getlogin();
            UserId = map.get("logId");
        }
        // This second lookup replaces the first, so the bar that the tasks show and hide is
        // progressBarfd.
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarfd);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridData = new ArrayList<>();
        // The adapter is given mGridData itself, so later clear and addAll calls on this list
        // decide what the grid displays.
        mGridAdapter = new feedbackAdapter(this, R.layout.custom_feedback, mGridData);
        mGridView.setAdapter(mGridAdapter);
        Check="no";
        // The first load asks for waiting feedback with Check set to "no" and sends no date
        // parameter at all.
        FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status=waiting&check="+Check;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
        radiolist = (RadioGroup)findViewById(R.id.radiolists);
        // Matches the first query, so a refresh or date pick keeps the waiting filter until
        // another radio button is chosen.
        status = "waiting";
        // Reload the list with the status chosen in the radio group
        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.radio1) {
                    status = "waiting";
                    // Clearing the adapter and the list both empty the one shared list before the
                    // request, so old rows disappear at once even if the request then fails.
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    // Check and todaydate are reused as they stand, so a date chosen earlier keeps
                    // filtering the newly chosen status.
                    FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status="+ status+"&check="+Check + "&date=" + todaydate;
                    // A new task becomes lastTask, so a reply to an earlier, slower request is
                    // dropped when it arrives.
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }else if (i == R.id.radio2) {
                    status = "Contacted";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status="+ status+"&check="+Check + "&date=" + todaydate;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }else if(i == R.id.radio3){
                    status = "Completed";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status="+ status+"&check="+Check + "&date=" + todaydate;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }else if (i == R.id.radio4) {
                    status = "Cancel";
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();
                    FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status="+ status+"&check="+Check + "&date=" + todaydate;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.btnDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked day comes back through onDateSet on this activity.
                DatePickerDialog.newInstance(FeedBack.this).show(getSupportFragmentManager(), "Datepickerdialog");
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                feedbackClass item = (feedbackClass) parent.getItemAtPosition(position);
                Intent intent = new Intent(FeedBack.this, FeedBackDetails.class);
                intent.putExtra("id", item.getid());
                intent.putExtra("user", item.getuser());
                intent.putExtra("image", item.getimage());
                intent.putExtra("itemname", item.getitemname());
                intent.putExtra("shop", item.getShopname());
                intent.putExtra("type", item.gettype());
                intent.putExtra("message", item.getmessage());
                intent.putExtra("invoice", item.getinvoice());
                intent.putExtra("date", item.getdate());
                intent.putExtra("salesrep", item.getsalesid());
                intent.putExtra("salesname", item.getsalesname());
                intent.putExtra("file", item.getfiles());
                startActivity(intent);
            }
        });


    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so one is added, and no part is zero-padded: month index 2
        // with day 5 gives a date ending in -3-5, not -03-05.
        todaydate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        // From the first pick on, Check stays "yes" for every later status change and refresh on
        // this screen.
        Check = "yes";
        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();
        FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status="+ status+"&check="+Check + "&date=" + todaydate;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    // Downloads the feedback list into rows; only the task started last fills mGridData with them
    public class AsyncHttpTask extends AsyncTask<String,Void,Integer> {
        /**
         * Each task fills its own list on the background thread, so mGridData itself is only
         * changed on the UI thread.
         */
        ArrayList<feedbackClass> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling UI thread inside execute, so lastTask names the
            // task that was started most recently.
            lastTask = this;
        }

        @Override
        protected Integer doInBackground(String... params) {


            // Stays 0 unless a 200 reply is read and parsed. Any exception is swallowed below and
            // leaves 0, including the RuntimeException that parseResult throws on bad JSON and the
            // NullPointerException from a reply with no posts array.
            Integer result = 0;
            HttpClient httpclient = new DefaultHttpClient();
            try {

                HttpGet httpGet = new HttpGet(params[0]);
                HttpResponse httpResponse = httpclient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();


                // Any status other than 200 counts as a failed load, even if a body came back.
                if(statusCode == HttpStatus.SC_OK){
                    String response = streamToString(httpResponse.getEntity().getContent());
                    parseResult(response, rows);
                    result = 1;
                }
                else{
                    result = 0;
                }
            } catch (Exception e) {

            } finally {
                // Runs in finally, so the connection is released whether the request succeeded or
                // threw.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A replaced task neither adds rows nor hides the progress bar; the newer task does
            // both.
            if (this != lastTask) {
                return;
            }

            // A successful reply with an empty posts array adds nothing and shows no toast, so the
            // grid is simply left empty.
            if(result == 1){

                mGridData.addAll(rows);
                // Passes the list the adapter already holds; the effect that matters is the
                // notifyDataSetChanged inside setGridData.
                mGridAdapter.setGridData(mGridData);
            }
            else{
                Toast.makeText(FeedBack.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Concatenates the lines without their line breaks, which leaves JSON text valid. The stream
     * is closed only after reading finishes.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        if(stream != null){
            stream.close();
        }
        return result;
    }

    /**
     * Expects a top-level object with a posts array; each element becomes one feedbackClass
     * appended to rows in server order. optString returns an empty string for a missing key, so
     * absent fields never stop parsing. A JSON syntax error is rethrown unchecked and ends up as a
     * failed load in doInBackground.
     */
    private void parseResult(String result, ArrayList<feedbackClass> rows) {

        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                // The server's ksno becomes the item id that FeedBackDetails later sends back with
                // a status change.
                String ksno = post.optString("ksno");
                String user = post.optString("user");
                String Shopname = post.optString("shopname");
                String name = post.optString("name");
                String itemname = post.optString("itemname");
                String type = post.optString("type");
                String message = post.optString("message");
                String status = post.optString("status");
                String image = post.optString("image");
                String invoice = post.optString("invoice");
                String date = post.optString("date");
                String salesrep = post.optString("salesrep");
                String salesname = post.optString("salesname");
                String files = post.optString("file");
                String admin = post.optString("admin");
                String adminName = post.optString("adminName");
                feedbackClass item = new feedbackClass();
                item.setid(ksno);
                item.setuser(user);
                item.setname(name);
                item.setShopname(Shopname);
                item.setitemname(itemname);
                item.settype(type);
                item.setmessage(message);
                item.setstatus(status);
                item.setimage(image);
                item.setinvoice(invoice);
                item.setdate(date);
                item.setsalesid(salesrep);
                item.setsalesname(salesname);
                item.setfiles(files);
                item.setAdmin(admin);
                item.setAdminName(adminName);
                rows.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        // Refresh repeats the current query unchanged, with the same status and date filter.
        if(id==R.id.refresh){
            mGridAdapter.clear();
            mGridData.clear();
            mGridData.isEmpty();
            FEED_URL = "https://shop.example/JSON/Admin/feedback/get_feedback.php?status="+ status+"&check="+Check + "&date=" + todaydate;
            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            // Every other item, including the Up arrow enabled in onCreate, leaves the screen.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The mycal menu supplies the refresh item handled in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.mycal, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
