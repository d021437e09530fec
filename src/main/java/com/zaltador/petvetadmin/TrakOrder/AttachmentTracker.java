/*
 * Shows one order, whose fields arrive as intent extras, lets an admin move it to Packaged,
 * Shipped, Delivered or Cancelled, and lists the order's attachments. A status button stores the
 * target status and a process value in fields and calls ChangeStatus, which posts them with
 * Volley. On success it updates the status label and calls sendSinglePush to notify the customer.
 * Invoice links either open AddInvoice, blank for a new invoice or prefilled for an edit, or open
 * the invoice image URL. When the activity is created, an AsyncHttpTask fetches the order's
 * attachments into a grid, and tapping one opens ViewInvoice.
 */
package com.zaltador.petvetadmin.TrakOrder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetadmin.Invoice.AddInvoice;
import com.zaltador.petvetadmin.Invoice.ViewInvoice;
import com.zaltador.petvetadmin.Notification.MyVolley;
import com.zaltador.petvetadmin.R;
import com.zaltador.petvetadmin.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentTracker extends AppCompatActivity {

    private static final String TAG = AttachmentTracker.class.getSimpleName();

    TextView trackid;
    TextView Orderdate;
    TextView invoiceno;
    TextView invocedate;
    TextView total;
    TextView orderstatus;

    TextView ShopDetails;
    TextView BtInvoce;
    TextView VwInvoce;
    TextView Editinvoice;

    Button packing;
    Button Shipped;
    Button Delivery;
    Button Cancel;

    String TrackId;
    String OrderDate;
    String InvoiceNo;
    String InvoiceDate;
    String Total;
    String payStatus;
    String OrderStatus;
    /**
     * SalesRep and Salesrep come from two different extra keys. Only Salesrep is passed on, and
     * only to AddInvoice.
     */
    String SalesRep;
    String SalesRepName;
    String FEED_URL;
    String Shopname;
    String address;
    String mobile;
    String City;
    String Salesrep;
    String user;
    String status;
    /**
     * URL taken from the "image" extra and opened in an external viewer by the View invoice link.
     */
    String image;
    String type;
    /**
     * status and process are set by a button handler just before ChangeStatus, whose getParams
     * reads these fields when Volley builds the request body.
     */
    String process;

    database dbf = new database(this);
    HashMap<String, String> map;
    String UserId;

    /**
     * A single field is shared by ChangeStatus and sendSinglePush. The push dialog replaces the
     * reference to the status dialog, so each dismiss acts on whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    //UI
    private GridView mGridView;

    private attachmentAdapter mGridAdapter;
    private ArrayList<attachment> mGridData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_tracker);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        trackid = (TextView) findViewById(R.id.txtTrackId);
        Orderdate = (TextView) findViewById(R.id.txtOrderDate);
        invoiceno = (TextView) findViewById(R.id.txtInvoiceNo);
        invocedate = (TextView) findViewById(R.id.txtInvoiceDate);
        total = (TextView) findViewById(R.id.txtOrderTotal);
        orderstatus = (TextView) findViewById(R.id.txtOrderStatus);
        ShopDetails = (TextView) findViewById(R.id.txtShopDetails);
        BtInvoce = (TextView) findViewById(R.id.txtInvoice);
        VwInvoce = (TextView) findViewById(R.id.txtViewInvoice);
        Editinvoice = (TextView) findViewById(R.id.txtEditInvoice);
        packing = (Button) findViewById(R.id.btnPacking);
        Shipped = (Button) findViewById(R.id.btnShiped);
        Delivery = (Button) findViewById(R.id.btnDelivery);
        Cancel = (Button) findViewById(R.id.btnCancel);

        if (dbf.rowIdExists("1")) {

            map = new HashMap<String, String>();
            map = dbf.getlogin();
            // UserId is set only when login row "1" exists.
            UserId = map.get("logId");

        }

        // getStringExtra returns null for an absent key. InvoiceNo and OrderStatus are
        // dereferenced below, so the launching intent must supply "invoceno" and "OrderStatus".
        user = getIntent().getStringExtra("user");
        TrackId = getIntent().getStringExtra("id");
        OrderDate = getIntent().getStringExtra("date");
        InvoiceNo = getIntent().getStringExtra("invoceno");
        InvoiceDate = getIntent().getStringExtra("invoicedate");
        payStatus = getIntent().getStringExtra("payments");
        Total = getIntent().getStringExtra("total");
        SalesRep = getIntent().getStringExtra("SalesRep");
        SalesRepName = getIntent().getStringExtra("SalesRepName");
        OrderStatus = getIntent().getStringExtra("OrderStatus");
        Salesrep = getIntent().getStringExtra("Salesrep");
        Shopname = getIntent().getStringExtra("shop");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        City = getIntent().getStringExtra("city");
        image = getIntent().getStringExtra("image");
        type = getIntent().getStringExtra("type");

        trackid.setText(TrackId);
        Orderdate.setText(OrderDate);
        invoiceno.setText(InvoiceNo);
        invocedate.setText(InvoiceDate);
        total.setText(Total);
        orderstatus.setText(OrderStatus);

        // matches is a whole-string regex match, so only an InvoiceNo of exactly "0" (no invoice
        // yet) qualifies. "10" does not.
        if (InvoiceNo.matches("0")) {
            BtInvoce.setVisibility(View.VISIBLE);
            VwInvoce.setVisibility(View.GONE);
            Editinvoice.setVisibility(View.GONE);
        }

        // These checks run after the invoice check and override it. Example: InvoiceNo "0" with
        // status "Packaged" ends with Add hidden and View/Edit shown. Any status other than
        // "waiting" or "Packaged" keeps what the invoice check or the layout set.
        if (OrderStatus.matches("waiting")) {

            BtInvoce.setVisibility(View.VISIBLE);
            VwInvoce.setVisibility(View.GONE);
            Editinvoice.setVisibility(View.GONE);

        } else if (OrderStatus.matches("Packaged")) {

            BtInvoce.setVisibility(View.GONE);
            VwInvoce.setVisibility(View.VISIBLE);
            Editinvoice.setVisibility(View.VISIBLE);

        }


        packing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each status change is refused while the invoice number from the launching intent
                // is "0".
                if (InvoiceNo.matches("0")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {

                    // process travels with the status: 40 for Packaged, 70 for Shipped, and 100
                    // for Delivered and Cancelled.
                    process = "40";
                    status = "Packaged";

                    ChangeStatus();

                }
            }
        });

        Shipped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (InvoiceNo.matches("0")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {

                    process = "70";
                    status = "Shipped";

                    ChangeStatus();

                }
            }
        });

        Delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (InvoiceNo.matches("0")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {

                    process = "100";
                    status = "Delivered";

                    ChangeStatus();

                }
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel asks for confirmation first. The invoice check runs only after "yes" is
                // pressed.
                new AlertDialog.Builder(AttachmentTracker.this)
                        .setTitle("Cancel")
                        .setMessage("Are you sure you want to Cancel this product?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                if (InvoiceNo.matches("0")) {

                                    Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                } else {
                                    // Cancelled sends the same process value as Delivered, so the
                                    // server can tell the two apart only by status.
                                    process = "100";
                                    status = "Cancelled";

                                    ChangeStatus();

                                }

                            }
                        })

                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


        ShopDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the shop-list screen, this sends the real order id, invoice number, total
                // and payment status to ShopDetails.
                Intent intent = new Intent(AttachmentTracker.this, com.zaltador.petvetadmin.ShopDetails.class)
                        .putExtra("user", user)
                        .putExtra("order", TrackId)
                        .putExtra("invoceNo", InvoiceNo)
                        .putExtra("payment", Total)
                        .putExtra("status", payStatus);
                startActivity(intent);
            }
        });

        BtInvoce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The invoice fields are blank for a new invoice, and Salesrep is included. The
                // edit link below sends the current invoice values instead and omits Salesrep.
                Intent intent = new Intent(AttachmentTracker.this, AddInvoice.class)

                        .putExtra("user", user)
                        .putExtra("shop", Shopname)
                        .putExtra("address", address)
                        .putExtra("mobile", mobile)
                        .putExtra("id", TrackId)
                        .putExtra("orderdate", OrderDate)
                        .putExtra("city", City)
                        .putExtra("invoiceno", "")
                        .putExtra("invoicedate", "")
                        .putExtra("total", "")
                        .putExtra("Salesrep", Salesrep);

                startActivity(intent);
            }
        });

        VwInvoce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the image URL to any app that can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(image)));

            }
        });

        Editinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AttachmentTracker.this, AddInvoice.class)
                        .putExtra("user", user)
                        .putExtra("shop", Shopname)
                        .putExtra("address", address)
                        .putExtra("mobile", mobile)
                        .putExtra("id", TrackId)
                        .putExtra("orderdate", OrderDate)
                        .putExtra("city", City)
                        .putExtra("invoiceno", InvoiceNo)
                        .putExtra("invoicedate", InvoiceDate)
                        .putExtra("total", Total);

                startActivity(intent);
            }
        });


        //Initialize with empty data
        mGridView = (GridView) findViewById(R.id.listItemss);
        mGridData = new ArrayList<>();
        mGridAdapter = new attachmentAdapter(this, R.layout.custom_attachment_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Get item at position
                attachment item = (attachment) parent.getItemAtPosition(position);

                // The tapped attachment's own id and image go to ViewInvoice along with the
                // order's user. "Check" is always "no" from this screen.
                Intent intent = new Intent(getApplicationContext(), ViewInvoice.class);
                intent.putExtra("image", item.getimage());
                intent.putExtra("user", user);
                intent.putExtra("id", item.getid());
                intent.putExtra("Check", "no");

                startActivity(intent);


            }
        });

        // Emptied before the fetch because onPostExecute appends.
        mGridAdapter.clear();
        mGridData.clear();

        // Attachments are fetched only here, once per onCreate, for the order id from the intent.
        FEED_URL = "https://shop-backend.example/JSON/Admin/get_attachment_tracker_id.php?id=" + TrackId;
        new AsyncHttpTask().execute(FEED_URL);


    }

    /**
     * Posts korder, status and process. Only when "success" is "1" are the status label updated
     * and a push sent to user; otherwise only the server's message, or a failure, is shown.
     */
    private void ChangeStatus() {

        // The dialog cannot be cancelled, so it blocks other taps until Volley calls back.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/JSON/Customer/update_cancel_order.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, because on success sendSinglePush opens its own dialog
                        // before this handler ends.
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "success" or "message" throws JSONException. It is caught,
                            // the failure is shown, and the label is left unchanged.
                            if (jsonObject.getString("success").matches("1")) {

                                Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                // Only the label changes. The invoice links and buttons keep the
                                // visibility set in onCreate.
                                orderstatus.setText(status);

                                // The push goes to the user value from the intent, sent under the
                                // "email" key.
                                sendSinglePush(user, status);

                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        // After a success this closes the push dialog that sendSinglePush opened.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors leave the status label unchanged.
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // korder is the order id. status and process are read from the fields at the
                // moment the body is built.
                params.put("korder", TrackId);
                params.put("status", status);
                params.put("process", process);
                return params;
            }
        };
        // Adding request to request queue
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts a push notification whose title is the new status and whose message is "Your Product
     * is " plus that status, addressed by the emails argument. Its response is ignored apart from
     * closing the "Sending Push" dialog on success or error.
     */
    private void sendSinglePush(final String emails, final String status) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Sending Push");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest signalPushReq = new StringRequest(Request.Method.POST, "https://shop-backend.example/JSON/Customer/FcmExample/sendSinglePush.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String message = "Your Product is " + status;
                String image = "";

                params.put("title", status);
                params.put("message", message);
                if (!TextUtils.isEmpty(image)) {
                    params.put("image", image);
                }

                // The recipient is named by the "email" parameter, whatever form the passed value
                // takes.
                params.put("email", emails);

                return params;
            }
        };

        // Adding request to request queue
        MyVolley.getInstance(this).addToRequestQueue(signalPushReq);

    }

    //Downloading data asynchronously
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // Filled off the UI thread and handed to mGridData in onPostExecute.
        ArrayList<attachment> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // 1 only on status 200 with a body that parses. Other codes or any exception give the
            // failure toast; no progress indicator is used here.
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
            //Download complete. Lets update UI
            if (result == 1) {
                // Appends to the list emptied in onCreate. An empty "posts" array leaves the grid
                // empty without a toast.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);


            } else {
                // Shown for a non-200 status, a network error or a body that fails to parse.
                Toast.makeText(AttachmentTracker.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //Convert inputstream to String
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        // As in the shop list, line breaks are dropped while lines are joined.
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
    private void parseResult(String result, ArrayList<attachment> rows) {
        try {

            JSONObject response = new JSONObject(result);

            JSONArray posts = response.optJSONArray("posts");
            attachment item;
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);

                // optString returns an empty string for missing keys, so an attachment without
                // "message" still yields a row.
                String id = post.optString("ksno");
                String name = post.optString("message");
                String images = post.optString("kimage");

                item = new attachment();

                item.setid(id);
                item.setname(name);

                // The image is set only when "kimage" is non-empty; otherwise the attachment keeps
                // whatever default it has.
                if (!images.matches("")) {
                    item.setimage(images);
                }

                rows.add(item);
            }


        } catch (JSONException e) {
            // The unchecked wrapper reaches doInBackground's catch-all, so a bad body shows the
            // failure toast.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Go back to the previous activity
        onBackPressed();
        // Every menu item, the Up arrow included, acts as a back press.
        return true;
    }

}
