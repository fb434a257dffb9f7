/*
 * Signup screen: a tap reads the typed number and posts it as form field "mobile" to the register
 * endpoint through the shared Volley queue. When the reply parses, the returned key, unit id, app
 * id and amount go to PrefManager with the login flag, and the activity opens MainActivity and
 * finishes. A parse failure or a network error shows a toast and leaves the screen open for
 * another try.
 */
package com.tortaza.spincat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tortaza.spincat.R;
import com.tortaza.spincat.app.MyApplication;
import com.tortaza.spincat.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private static String logTag = SignupActivity.class.getSimpleName();
    private EditText mobileInput;
    private PrefManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mobileInput = (EditText) findViewById(R.id.mobile);
        // Later screens read the apikey stored through this same preferences file.
        session = new PrefManager(getApplicationContext());
    }

    /*
    Register the Paytm number with the server, keep the details it gives and open the home screen.
     */
    public void signup(View view) {
        // Trimming makes a number of only spaces count as empty; any other non-empty text is sent
        // unchecked.
        final String mobile = mobileInput.getText().toString().trim();
        if (mobile.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter your Paytm number", Toast.LENGTH_LONG).show();
            return;
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/include/register.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley calls this on the main thread, so it may show toasts and start activities
                // directly.
                Log.d(logTag, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // All four fields must be in the reply: getString throws on a missing one
                    // before createLogin runs, so nothing is stored and the user stays on this
                    // screen.
                    session.createLogin(mobile, jObj.getString("apikey"), jObj.getString("unitid"),
                            jObj.getString("appid"), jObj.getString("Amount"));
                    startActivity(new Intent(SignupActivity.this, MainActivity.class));
                    // Finishing takes signup off the back stack, so back from home does not return
                    // here.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Error: " + error.getMessage());
                // Covers timeouts, unreachable hosts and HTTP error statuses; the message comes
                // from Volley and may be empty.
                Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, sending the number form-encoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                return params;
            }
        };
        // Gives each attempt up to 60 seconds, keeping Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
