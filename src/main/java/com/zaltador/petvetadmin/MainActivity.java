/*
 * Serves as both the login form and the home menu, switching between two layouts inside one
 * activity. On start, onCreate asks the local database whether login row "1" exists; if it does,
 * showHome reads the saved account, sets the welcome title and swaps the layouts. Otherwise the
 * Login button, after a blank check, posts the credentials through MyVolley, and a successful
 * reply is written to the database before showHome runs, so later launches skip the form. The four
 * home buttons only start other screens; the Sales button is the only one that passes data, the
 * stored logId.
 */
package com.zaltador.petvetadmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltador.petvetadmin.Notification.MyVolley;
import com.zaltador.petvetadmin.OrderHistory.HistoryActivity;
import com.zaltador.petvetadmin.SalesRep.SalesOrderTracker;
import com.zaltador.petvetadmin.Shop.PaymentFindShop;
import com.zaltador.petvetadmin.feedback.FeedBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Without login row "1" it shows the login and stores the account the server
 * returns; with it, the home with the four screens.
 */
public class MainActivity extends AppCompatActivity {
    EditText UserId, Password;
    Button Login, History, Sales, FindShop, Feedback;
    LinearLayout loginLayout, homeLayout;
    /**
     * Built with the activity itself as context during field initialisation; rowIdExists, getlogin
     * and addLogin are the only calls made on it here.
     */
    database dbf = new database(this);
    HashMap<String, String> map;
    /**
     * Set only inside showHome, so it stays null until a stored or fresh login has been read.
     */
    String logId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
        homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
        UserId = (EditText) findViewById(R.id.edUserId);
        Password = (EditText) findViewById(R.id.edPassword);
        Login = (Button) findViewById(R.id.btnLogin);
        History = (Button) findViewById(R.id.btnHistory);
        Sales = (Button) findViewById(R.id.btnSales);
        FindShop = (Button) findViewById(R.id.btnFindShop);
        Feedback = (Button) findViewById(R.id.btnFeedback);

        // Only showHome changes visibility, so without a stored row the layout's initial state is
        // what appears.
        if (dbf.rowIdExists("1")) {
            showHome();
        }

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is trimmed before the blank check but the password is not, so a
                // password of spaces passes and is sent exactly as typed.
                if (UserId.getText().toString().trim().matches("") || Password.getText().toString().matches("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter the user id and password", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Login();
                }
            }
        });
        History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });
        Sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SalesOrderTracker.class);
                // Passed under the "sales" key, so SalesOrderTracker receives null if the home
                // screen was never shown.
                intent.putExtra("sales", logId);
                startActivity(intent);
            }
        });
        FindShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PaymentFindShop.class));
            }
        });
        Feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedBack.class));
            }
        });
    }

    /**
     * Requires a login row to exist, since it reads logId and name from getlogin. It runs both at
     * startup and after a successful login, which is why addLogin must be called before it.
     */
    private void showHome() {
        map = dbf.getlogin();
        logId = map.get("logId");
        setTitle("Welcome " + map.get("name"));
        loginLayout.setVisibility(View.GONE);
        homeLayout.setVisibility(View.VISIBLE);
    }

    // Posts the user id and password; on success the returned account becomes login row "1".
    private void Login() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/JSON/Admin/login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast toast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The server's message is toasted for every parsed reply, so a wrong password
                    // is reported in the server's own words and nothing is stored.
                    if (obj.getString("success").matches("1")) {
                        // All five fields must be present; if any is missing, getString throws
                        // before the account is written and the catch reports a failed login.
                        dbf.addLogin(obj.getString("logId"), obj.getString("name"), obj.getString("email"), obj.getString("city"), obj.getString("type"));
                        showHome();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed to login!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors leave the login form visible with its entries, ready for
                // another attempt.
                Toast toast = Toast.makeText(getApplicationContext(), "Failed to login!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The user id is sent trimmed, matching the blank check; the password goes as
                // entered.
                params.put("user", UserId.getText().toString().trim());
                params.put("password", Password.getText().toString());
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(sr);
    }
}
