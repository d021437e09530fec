/*
 * Shows one order's header, taken from intent extras, and its line items, fetched from a GET feed,
 * and lets staff change the order's status or open the invoice, shop and item screens. onCreate
 * fills the labels and sets visibility from invoice presence, login type and status. It then wires
 * the click handlers and starts an AsyncHttpTask, whose parseResult turns the JSON "posts" array
 * into Order rows for the grid. The status buttons set the shared process and status fields and
 * call ChangeStatus, which posts them with Volley. On success it updates the label and calls
 * sendSinglePush; otherwise status falls back to the label's text. The refresh menu clears the
 * grid and starts a new task, and lastTask lets only the latest task's rows reach mGridData.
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
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetadmin.Invoice.AddInvoice;
import com.zaltador.petvetadmin.Notification.MyVolley;
import com.zaltador.petvetadmin.OutOfStock.OutOfStock;
import com.zaltador.petvetadmin.R;
import com.zaltador.petvetadmin.ShopDetails;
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

public class OrderDetails extends AppCompatActivity{
    private static final String TAG = OrderDetails.class.getSimpleName();
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private ArrayList<Order> mGridData;
    private OrderAdapter mGridAdapter;
    /**
     * The task most recently started, set in onPreExecute on the UI thread; onPostExecute of any
     * older task sees a mismatch and drops its rows.
     */
    AsyncHttpTask lastTask;
    /**
     * Order header values copied from the launching intent in onCreate and forwarded to the
     * invoice, shop and item screens. status is also rewritten by the status buttons and restored
     * from the label when an update fails.
     */
    String FEED_URL,id,Shopname,code,orderdate,invoceNo,total,status,user,names,Invocedate,price,address,mobile,City,image,Salesrep,type,payStatus;
    TextView Track, Date, Invoice, InvoceDate, Total, Status,ShopDetail,BtInvoce,VwInvoce,Editinvoice;
    LinearLayout layout;
    Button Delivery,packing,Shipped,Cancel;
    /**
     * Value sent as the "process" parameter of the next status update. Each button sets it
     * together with status just before calling ChangeStatus.
     */
    String process;
    database dbf=new  database(this);
    HashMap<String, String> map;
    private ProgressDialog ProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Order Details");

        Track = (TextView) findViewById(R.id.txtTrackId);
        Date = (TextView) findViewById(R.id.txtOrderDate);
        Invoice = (TextView) findViewById(R.id.txtInvoiceNo);
        InvoceDate = (TextView) findViewById(R.id.txtInvoiceDate);
        Total = (TextView) findViewById(R.id.txtOrderTotal);
        Status = (TextView) findViewById(R.id.txtOrderStatus);
        ShopDetail = (TextView) findViewById(R.id.txtShopDetails);
        BtInvoce= (TextView) findViewById(R.id.txtInvoice);
        VwInvoce= (TextView) findViewById(R.id.txtViewInvoice);
        Editinvoice= (TextView) findViewById(R.id.txtEditInvoice);
        layout= (LinearLayout) findViewById(R.id.layout);


        // The login type comes from the stored row "1"; it decides below whether the status
        // buttons stay visible for finished orders.
        if (dbf.rowIdExists("1")){
            map = new HashMap<String, String>();
            map = dbf.getlogin();
            type = map.get("type");
        }
        user = getIntent().getStringExtra("user");
        Shopname = getIntent().getStringExtra("shop");
        names = getIntent().getStringExtra("name");
        code = getIntent().getStringExtra("code");
        payStatus = getIntent().getStringExtra("payments");
        id = getIntent().getStringExtra("id");
        orderdate = getIntent().getStringExtra("date");
        invoceNo = getIntent().getStringExtra("invoceno");
        Invocedate = getIntent().getStringExtra("invoicedate");
        total = getIntent().getStringExtra("total");
        status = getIntent().getStringExtra("status");
        price = getIntent().getStringExtra("price");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        City = getIntent().getStringExtra("city");
        image = getIntent().getStringExtra("image");
        Salesrep = getIntent().getStringExtra("Salesrep");

        // Replaces the fixed "Order Details" title set above with the shop name from the intent.
        setTitle(Shopname);

        Track.setText(id);
        Date.setText(orderdate);
        Invoice.setText(invoceNo);
        InvoceDate.setText(Invocedate);
        Total.setText(total);
        Status.setText(status);

        packing = (Button) findViewById(R.id.btnPacking);
        Shipped = (Button) findViewById(R.id.btnShiped);
        Delivery = (Button) findViewById(R.id.btnDelivery);
        Cancel = (Button) findViewById(R.id.btnCancel);

        // String.matches uses a regex that must match the whole string, so only a total of exactly
        // "-" counts as "no invoice yet". In that case only the add-invoice label shows; otherwise
        // the view and edit labels show.
        if (total.matches("-")){
            BtInvoce.setVisibility(View.VISIBLE);
            VwInvoce.setVisibility(View.GONE);
            Editinvoice.setVisibility(View.GONE);
        }else{
            BtInvoce.setVisibility(View.GONE);
            VwInvoce.setVisibility(View.VISIBLE);
            Editinvoice.setVisibility(View.VISIBLE);
        }


        // Admins keep the status button layout in every status and only lose invoice editing once
        // the order is Delivered or Cancelled. Other users lose both the buttons and editing for
        // those two statuses.
        if (type.matches("admin")){
            layout.setVisibility(View.VISIBLE);
            if (status.matches("Delivered")){
                Editinvoice.setVisibility(View.GONE);
            }else if (status.matches("Cancelled")){
                Editinvoice.setVisibility(View.GONE);
            }
        }else{
            if (status.matches("Delivered")){
                layout.setVisibility(View.GONE);
                Editinvoice.setVisibility(View.GONE);
            }else if (status.matches("Cancelled")){
                layout.setVisibility(View.GONE);
                Editinvoice.setVisibility(View.GONE);
            }
        }

            packing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Packing, shipping and delivery all need an invoice first, checked through
                    // the same "-" total. Cancelling is not gated this way and asks for
                    // confirmation instead.
                    if (total.matches("-")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else{
                    // The new status is written to the field before the request, because
                    // ChangeStatus's getParams reads status and process when Volley builds the
                    // request body.
                    process = "40";
                    status = "Packaged";
                    ChangeStatus();
                    }
                }
            });
            Shipped.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (total.matches("-")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else {
                    process = "70";
                    status = "Shipped";
                    ChangeStatus();
                    }
                }
            });
            Delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (total.matches("-")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please add invoice", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else {
                             process = "100";
                             status = "Delivered";
                            ChangeStatus();
                    }
                }
            });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Cancel sends process "100", the same value as Delivered, and tells the two apart
                // only by the status text.
                new AlertDialog.Builder(OrderDetails.this)
                        .setTitle("Cancel")
                        .setMessage("Are you sure you want to Cancel this product?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                process = "100";
                                status = "Cancelled";
                                ChangeStatus();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        ShopDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShopDetails receives the invoice total under "payment" and the payment status
                // from the intent under "status".
                Intent i = new Intent(OrderDetails.this, ShopDetails.class);
                i.putExtra("user", user);
                i.putExtra("order",id);
                i.putExtra("invoceNo", invoceNo);
                i.putExtra("payment", total);
                i.putExtra("status", payStatus);
                startActivity(i);
            }
        });
        BtInvoce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding an invoice passes empty invoice number, date and total, while the edit
                // handler below passes the current ones, so AddInvoice gets the same keys in both
                // cases.
                Intent i = new Intent(OrderDetails.this, AddInvoice.class);
                i.putExtra("user", user);
                i.putExtra("shop", Shopname);
                i.putExtra("address", address);
                i.putExtra("mobile", mobile);
                i.putExtra("id", id);
                i.putExtra("orderdate", orderdate);
                i.putExtra("city", City);
                i.putExtra("invoiceno", "");
                i.putExtra("invoicedate", "");
                i.putExtra("total", "");
                i.putExtra("Salesrep", Salesrep);
                startActivity(i);
            }
        });
        VwInvoce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "image" extra as a URL in whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(image));
                startActivity(intent);
            }
        });
        Editinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderDetails.this, AddInvoice.class);
                i.putExtra("user", user);
                i.putExtra("shop", Shopname);
                i.putExtra("address", address);
                i.putExtra("mobile", mobile);
                i.putExtra("id", id);
                i.putExtra("orderdate", orderdate);
                i.putExtra("city", City);
                i.putExtra("invoiceno", invoceNo);
                i.putExtra("invoicedate", Invocedate);
                i.putExtra("total", total);
                i.putExtra("Salesrep", Salesrep);
                startActivity(i);
            }
        });

        mGridView = (GridView) findViewById(R.id.gridviewItemsOd);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarOd);

        mGridData = new ArrayList<>();
        mGridAdapter = new OrderAdapter(this, R.layout.custom_order_item, mGridData);
        mGridView.setAdapter(mGridAdapter);

        // The order id from the intent is appended to the feed URL; the same URL is rebuilt on
        // refresh.
        FEED_URL = "https://store-api.example/JSON/Admin/get_track_order_list.php?orderid=" + id;
        AsyncHttpTask asyncTask = new AsyncHttpTask();
        asyncTask.execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);

        // The lambda's long id parameter hides the order id field, but this handler only uses the
        // clicked item's own id.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get item at position
                final Order item = (Order) parent.getItemAtPosition(position);
                // Uses the status field, not the intent value, so a Delivered or Cancelled status
                // set on this screen also blocks item edits. For example, after a successful
                // Delivery tap, status is "Delivered" and the click only shows a toast.
                if (status.matches("Delivered")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Cannot Change Order is Delivered", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (status.matches("Cancelled")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Cannot Change Order is Cancelled", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    // "id" and "user" are put twice, and the later put keeps the same value; the
                    // shop name goes under both "shopname" and "shop".
                    Intent intent = new Intent(OrderDetails.this, OutOfStock.class);
                    intent.putExtra("id", item.getid());
                    intent.putExtra("title", item.getname());
                    intent.putExtra("total", item.getTotal());
                    intent.putExtra("Qity", item.getqity());
                    intent.putExtra("outofstock", item.getoutofstock());
                    intent.putExtra("image", item.getImages());
                    intent.putExtra("user", user);
                    intent.putExtra("shopname", Shopname);
                    intent.putExtra("itemid", item.getitemid());

                    intent.putExtra("user", user);
                    intent.putExtra("shop", Shopname);
                    intent.putExtra("price", item.getprice());
                    intent.putExtra("id", item.getid());
                    intent.putExtra("date", orderdate);
                    intent.putExtra("invoceno", invoceNo);
                    intent.putExtra("invoicedate", Invocedate);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Shows a modal wait dialog and posts korder, status and process to the update endpoint. Only
     * a JSON reply with success "1" updates the label and triggers the push. Any other reply, a
     * parse error or a network error restores status from the label, which still shows the last
     * confirmed status.
     */
    private void ChangeStatus(){

        ProgressDialog = new ProgressDialog(this);
        ProgressDialog.setIndeterminate(true);
        ProgressDialog.setMessage("Please wait...");
        ProgressDialog.setCancelable(false);
        ProgressDialog.show();

        StringRequest DataRequest = new StringRequest(Request.Method.POST, "https://store-api.example/JSON/Customer/update_cancel_order.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The server message is shown for both outcomes; only success "1" counts as a
                    // change.
                    if(obj.getString("success").matches("1")){

                        Toast toast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The label changes only after the server confirms, so the failure
                        // branches can use it to undo the optimistic status field.
                        Status.setText(status);

                        // The customer is notified with the new status as the push title,
                        // addressed by the user extra.
                        sendSinglePush(user, status);

                    }
                    else {

                        Toast toast = Toast.makeText(getApplicationContext(),obj.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The order keeps the status it had, the one the label shows.
                        status = Status.getText().toString();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // A reply that is not JSON or lacks "success" or "message" is treated like a
                    // rejected update.
                    status = Status.getText().toString();
                }
                // After a success this closes the push dialog that sendSinglePush opened; the
                // wait dialog was closed above.
                ProgressDialog.dismiss();
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, such as timeouts or non-2xx replies, also restore status from the
                // label.
                ProgressDialog.dismiss();
                Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                status = Status.getText().toString();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("korder",id);
                params.put("status",status);
                params.put("process",process);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(DataRequest);
    }

    /**
     * Posts title, a "Your Product is <status>" message and the recipient to the push endpoint. It
     * replaces the shared ProgressDialog field with a "Sending Push" dialog, which its own success
     * callback dismisses.
     */
    private void sendSinglePush(final String emails, final String title){

        ProgressDialog = new ProgressDialog(this);
        ProgressDialog.setIndeterminate(true);
        ProgressDialog.setMessage("Sending Push");
        ProgressDialog.setCancelable(false);
        ProgressDialog.show();
        StringRequest signalPushReq = new StringRequest(Request.Method.POST,"https://store-api.example/JSON/Customer/FcmExample/sendSinglePush.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String,String> params=new HashMap<>();
                params.put("title", title);
                params.put("message", "Your Product is "+title );

                final String image = "";
                // The image parameter is added only when image is non-empty.
                if (!TextUtils.isEmpty(image)) {
                    params.put("image", image);
                }
                params.put("email",emails);
                return params;
            }
        };
        MyVolley.getInstance(OrderDetails.this).addToRequestQueue(signalPushReq);
    }

    /**
     * Joins all lines without separators, so line breaks in the reply are dropped; this is enough
     * for the JSON feed parsed below. The stream is closed only after it has been read to the end.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        // Close stream
        if(null!=stream){
            stream.close();
        }
        return result;
    }

    /**
     * Runs on the AsyncTask background thread and appends one Order per entry in "posts" to rows.
     * If "posts" is missing, posts is null and the loop throws. That exception, like broken JSON,
     * reaches doInBackground's catch, so the fetch reports failure.
     */
    private void parseResult(String result, ArrayList<Order> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");

            // Each post gives one Order in the same order as the array; fields missing from a post
            // become empty strings through optString.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String ksno = post.optString("ksno");
                String itemid = post.optString("kitem_id");
                String Name = post.optString("kname");
                String Price = post.optString("kprice");
                String total = post.optString("ktotal");
                String qity = post.optString("kqity");
                String image = post.optString("kimage");
                String code = post.optString("kcode");
                String offer = post.optString("koffer_details");
                String mrp = post.optString("kmrp");
                String gst = post.optString("kgst");
                // optInt gives 0 for a missing, empty or non-numeric stock.
                int stock = post.optInt("kstock");
                String discount = post.optString("kdiscount");
                String brand = post.optString("kbrand");
                String type = post.optString("ktype");
                String stock_details = post.optString("kstock_detail");
                String Outofstock = post.optString("outofstock");

                Order item = new Order();
                item.setid(ksno);
                item.setitemid(itemid);
                item.setname(Name);
                item.setprice(Price);
                item.setTotal(total);
                item.setqity(qity);
                item.setcode(code);
                item.setoffer_detail(offer);
                item.setmrp(mrp);
                item.setgst(gst);
                item.setstock(stock);
                item.setdiscount(discount);
                item.setbrand(brand);
                item.settype(type);
                item.setstock_detail(stock_details);
                item.setOutofstock(Outofstock);

                // An empty kimage leaves the item's image unset, so the item's own default
                // applies.
                if (!image.matches("")) {
                    item.setImages(image);
                }
               rows.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping the JSONException lets doInBackground's catch turn bad JSON into result 0.
            throw new RuntimeException(e);
        }

    }

    /**
     * Fetches the order item feed off the UI thread and returns 1 only when the reply is HTTP 200
     * and parses fully. Otherwise it returns 0, which onPostExecute reports with a toast.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // Filled off the UI thread; only the task started last hands them to mGridData.
        ArrayList<Order> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            lastTask = this;
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Starts at 0, so an exception thrown before result = 1 leaves the fetch marked as
            // failed, even if some rows were already parsed.
            Integer result = 0;
            // Create Apache's HttpClient
            HttpClient httpClient = new DefaultHttpClient() ;
            try {

                HttpGet httpGet = new HttpGet(params[0]);
                // Execute HTTP GET request
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    parseResult(response, rows);
                    result = 1; // Successful

                }else {
                    result = 0; // Failed
                }

            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            } finally {
                // The client's connections are released on both success and failure, since each
                // task creates its own client.
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A task superseded by a refresh ends here without touching the grid or the progress
            // bar; the newer task hides the bar when it finishes.
            if (this != lastTask) {
                return;
            }
            if (result == 1) {
                // Rows are added to the shared list only here, on the UI thread, after the earlier
                // clear on refresh.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(OrderDetails.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the order id field, so the refresh URL below uses this.id.
        int id = item.getItemId();
        if (id == R.id.refresh)
        {
            // The adapter and the backing list are both emptied before the new fetch, so the grid
            // is blank until the new task finishes.
            mGridAdapter.clear();
            mGridData.clear();
            mGridData.isEmpty();

            FEED_URL = "https://store-api.example/JSON/Admin/get_track_order_list.php?orderid=" + this.id;
            AsyncHttpTask asyncTask = new AsyncHttpTask();
            asyncTask.execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else{
            // Any menu item other than refresh, including the Up arrow enabled in onCreate, closes
            // the screen through onBackPressed.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the refresh item handled above.
        getMenuInflater().inflate(R.menu.myrefresh, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
