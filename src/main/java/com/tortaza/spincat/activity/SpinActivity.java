/*
 * Spin screen: each tap posts the stored API key to the spin endpoint and puts the reply's
 * statusMessage into the result text. Both a prize and a refusal arrive as that same message. The
 * key is read once in onCreate from the preferences that signup filled, and the app keeps no spin
 * count of its own.
 */
package com.tortaza.spincat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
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

public class SpinActivity extends AppCompatActivity {
    private static String logTag = SpinActivity.class.getSimpleName();
    private TextView resultText;
    private String apiKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);
        resultText = (TextView) findViewById(R.id.spinResult);
        // Read only once, so a login stored after this screen was created is not seen until it is
        // created again.
        apiKey = new PrefManager(getApplicationContext()).getUserDetails().get("apikey");
    }

    /*
    The server draws the prize from the spins left today and says what it is.
     */
    public void spin(View view) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/include/spin.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(logTag, response);
                try {
                    // Only statusMessage is read; a reply without it raises JSONException, shows a
                    // toast and keeps the previous result text.
                    resultText.setText(new JSONObject(response).getString("statusMessage"));
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Error: " + error.getMessage());
                // Unlike the parse error, this toast is short and shows Volley's message with no
                // prefix.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server is told which user spins only through this form field "key".
                params.put("key", apiKey);
                return params;
            }
        };
        // Each attempt may take up to 60 seconds, with Volley's default retries and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
