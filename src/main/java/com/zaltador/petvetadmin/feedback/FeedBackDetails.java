/*
 * Shows one feedback entry passed in intent extras from the list screen and lets the admin set its
 * status to Contacted, Completed or Cancel. Displayed values come straight from the extras, while
 * the admin id and name come from the local login row. Each status button stores its value in the
 * status field and calls ChangeStatus, which posts id, status and admin details through the shared
 * Volley queue and reports the server's message in a toast. A modal progress dialog stays up until
 * the reply or an error arrives.
 */
package com.zaltador.petvetadmin.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetadmin.Notification.MyVolley;
import com.zaltador.petvetadmin.R;
import com.zaltador.petvetadmin.ShopDetails;
import com.zaltador.petvetadmin.database;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetails extends AppCompatActivity {
    TextView ItemName,Type,ShopName,Message,ShopDetail,BtInvoce,Date,Sale,SaleName;
    Button Contacted,Cancel,Completed;
    ImageView imageView;
    database dbf=new database(FeedBackDetails.this);
    HashMap<String, String> map;
    /**
     * Filled once in onCreate; ChangeStatus reads id, status, admin and adminname from these
     * fields when the request builds its parameters.
     */
    String id,status,user,message,itemname,shop,type,invoice,date,files,image,salesID,salesName,admin,adminname;
    private ProgressDialog ProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ItemName = (TextView)findViewById(R.id.txtItemName);
        ShopName = (TextView)findViewById(R.id.txtfdShop);
        Type = (TextView)findViewById(R.id.txtTypeFd);
        Message = (TextView)findViewById(R.id.txtMessageFd);
        ShopDetail = (TextView)findViewById(R.id.txtShopDetails);
        imageView = (ImageView) findViewById(R.id.imageView);
        Contacted  = (Button)findViewById(R.id.btnContacted);
        Completed  = (Button)findViewById(R.id.btnCompleted);
        Cancel  = (Button)findViewById(R.id.btnCancel);
        BtInvoce = (TextView)findViewById(R.id.txtInvoice);
        Date = (TextView)findViewById(R.id.txtdate);
        Sale = (TextView)findViewById(R.id.txtSalesID);
        SaleName = (TextView)findViewById(R.id.txtSalesNames);
        // admin and adminname stay null when no login row with id "1" exists.
        if(dbf.rowIdExists("1")){
            map = new HashMap<String, String>();
            map = dbf.getlogin();
            admin = map.get("logId");
            adminname = map.get("name");
            type = map.get("type");

        }
        // These keys must match the ones FeedBack puts on the item click; the extras salesrep and
        // file land in salesID and files.
        id = getIntent().getStringExtra("id");
        user = getIntent().getStringExtra("user");
        image = getIntent().getStringExtra("image");
        itemname = getIntent().getStringExtra("itemname");
        shop = getIntent().getStringExtra("shop");
        // The intent's type replaces the value read from the login row above, so the screen shows
        // the feedback's type.
        type = getIntent().getStringExtra("type");
        message = getIntent().getStringExtra("message");
        invoice = getIntent().getStringExtra("invoice");
        date = getIntent().getStringExtra("date");
        files = getIntent().getStringExtra("file");
        salesID = getIntent().getStringExtra("salesrep");
        salesName = getIntent().getStringExtra("salesname");
        Sale.setText("Sales Rap ID : "+salesID);
        SaleName.setText("Sales Rap Name : "+salesName);
        // NO_CACHE skips the memory-cache lookup, so the image is loaded again each time; the
        // placeholder shows until it arrives.
        Picasso.with(FeedBackDetails.this).load(image.toString())
                .placeholder(R.drawable.ic_noimage).noFade().memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
        ItemName.setText(itemname);
        ShopName.setText(shop);
        Type.setText("Type : "+type);
        Message.setText("Message : "+message);
        Date.setText("Date : "+date);
        ShopDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShopDetails receives only the user; the order, invoice, payment and status
                // extras are sent empty.
                Intent intent = new Intent(FeedBackDetails.this, ShopDetails.class);
                intent.putExtra("user", user);
                intent.putExtra("order", "");
                intent.putExtra("invoceNo", "");
                intent.putExtra("payment", "");
                intent.putExtra("status", "");
                startActivity(intent);
            }
        });
        BtInvoce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice string is handed to whichever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice));
                startActivity(intent);
            }
        });
        Contacted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status must be set before ChangeStatus, because getParams reads the field when
                // Volley builds the request.
                status = "Contacted";
                ChangeStatus();
            }
        });
        Completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "Completed";
                ChangeStatus();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "Cancel";
                ChangeStatus();
            }
        });


    }

    // Posts the new feedback status together with the logged-in admin
    private void ChangeStatus() {
        // Not cancelable, so the admin cannot tap another status button until the request ends;
        // the success and error listeners both dismiss it.
        ProgressDialog = new ProgressDialog(this);
        ProgressDialog.setIndeterminate(true);
        ProgressDialog.setMessage("Please wait...");
        ProgressDialog.setCancelable(false);
        ProgressDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://shop.example/JSON/Admin/feedback/update_feedback.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // matches with the pattern "1" succeeds only when success is exactly the
                    // string "1". Both branches show the server's message, so only that text tells
                    // success from refusal.
                    if (obj.getString("success").matches("1")) {
                        Toast toast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks the success or message key.
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Placed after the try block so the dialog closes whether parsing worked or not.
                ProgressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
                ProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("status", status);
                params.put("admin", admin);
                params.put("adminname", adminname);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, just goes back to the list.
        onBackPressed();
        return true;
    }
}
