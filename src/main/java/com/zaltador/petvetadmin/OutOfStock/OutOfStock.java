/*
 * Shows one order item (name, supply price, quantity, picture and an out-of-stock label) from
 * intent extras and lets the admin post a stock decision for it. Submit needs a non-empty quantity
 * and sends status "yes". Cancel sends status "no" without checking the field. Both go through the
 * private OutOfStock method, which builds a Volley form POST from the item id, the chosen status,
 * the typed quantity and the "price" extra, then reports the server's reply in a centered toast.
 * The screen stays open after a reply, and the toolbar's up arrow leaves it.
 */
package com.zaltador.petvetadmin.OutOfStock;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutOfStock extends AppCompatActivity {

    ImageView imageView;
    TextView Price,Stock,Qity,Title;
    EditText editText;
    Button Clear,button;
    String id,user,shop,title,total,image,status,orderdate,invoceNo,prices,Invocedate,
    totals,mystatus,price,qity,outofstock,ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_stock);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Title=(TextView)findViewById(R.id.txtItemNames);
        Price=(TextView)findViewById(R.id.txtPrices);
        Stock=(TextView)findViewById(R.id.txtOutOfStock);
        Qity=(TextView)findViewById(R.id.txtQity);
        editText=(EditText)findViewById(R.id.edAvaStock);
        button=(Button) findViewById(R.id.btnSubmit);
        imageView=(ImageView)findViewById(R.id.imgList);
        Clear=(Button) findViewById(R.id.btnCancel);

        outofstock=getIntent().getStringExtra("outofstock");
        user=getIntent().getStringExtra("user");
        shop=getIntent().getStringExtra("shopname");
        id=getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        total=getIntent().getStringExtra("total");
        qity=getIntent().getStringExtra("Qity");
        price=getIntent().getStringExtra("price");
        image=getIntent().getStringExtra("image");
        ids=getIntent().getStringExtra("itemid");
        orderdate=getIntent().getStringExtra("dates");
        invoceNo=getIntent().getStringExtra("invocenos");
        Invocedate=getIntent().getStringExtra("invoicedates");
        totals=getIntent().getStringExtra("totals");
        status=getIntent().getStringExtra("statuss");
        prices=getIntent().getStringExtra("prices");

        // Picasso shows the placeholder until the picture arrives. MemoryPolicy.NO_CACHE skips the
        // memory cache for both lookup and storage, so the image is loaded again each time the
        // screen opens, and noFade draws it without the fade-in.
        Picasso.with(OutOfStock.this)
                .load(image.toString())
                .placeholder(R.drawable.ic_noimage)
                .noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);

        // String.matches treats its argument as a pattern that must cover the whole string, so
        // only exactly "yes" shows the label; "Yes" or "yes " take the else branch. The field is
        // then rewritten to the label text or "no", but the request sends mystatus, not this
        // field.
        if (outofstock.matches("yes")){
            outofstock="Out of Stock";
            Stock.setText("Out of Stock");
        }
        else {
            outofstock="no";
            Stock.setText("");
        }

        Title.setText(title);
        // The price line shows the "total" extra after the rupee sign, while the request posts the
        // separate "price" extra.
        Price.setText("Supply Price : "+"\u20B9"+total);
        Qity.setText("Qity : "+qity);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, matches("") is true only for an empty string, so a field holding
                // only spaces also counts as no quantity, and nothing is sent.
                if (editText.getText().toString().trim().matches("")){
                    final Toast toast = Toast.makeText(getApplicationContext(), "Please enter the qity", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
                else
                {
                    mystatus="yes";
                    OutOfStock(id,mystatus);
                }
            }
        });

        Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips the empty check, so the quantity posted with "no" may be an empty
                // string.
                mystatus="no";
                OutOfStock(id,mystatus);
            }
        });

    }

    /**
     * Each call posts id, status, quantity and price as form fields through the app's one request
     * queue.
     */
    private void OutOfStock(final String id, final String status) {
        // Volley delivers both listeners on the main thread, which is why they can show toasts
        // directly.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://api.example/JSON/Admin/OutOfStock.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);

                    // The call counts as successful only when "success" equals "1" exactly. Both
                    // branches show the server's message, so the user sees only that text. A
                    // missing "success" or "message" key falls into the catch, which shows a
                    // failure.
                    if (jsonObject.getString("success").matches("1"))
                    {
                        final Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                    else
                    {
                        final Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    final Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP errors show a failure.
            @Override
            public void onErrorResponse(VolleyError error) {
                final Toast toast = Toast.makeText(getApplicationContext(), "Failed to update!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the quantity is
                // whatever the field holds at that moment, trimmed. The id and status are the
                // values captured when the method was called.
                Map<String, String> params=new HashMap<>();

                params.put("id",id);
                params.put("status",status);
                params.put("qity",editText.getText().toString().trim());
                params.put("price",price);
                return params;
            }
        };

        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Every menu item goes back, including the up arrow enabled in onCreate, and returning true
     * marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
