/*
 * Runs the payout screen. onCreate reads the API key, ad IDs, mobile number and stored points from
 * PrefManager, posts the key and version to the config endpoint to fill the point total and the
 * two redeem button labels, and loads banner and interstitial ads. The redeem handlers show an
 * interstitial and then either send a transfer request through sendPayment or move to the status
 * screen. On a SUCCESS reply, sendPayment subtracts the point cost from the amount read at
 * creation, saves the result to preferences and returns to the spin screen.
 */
package com.tortaza.spincat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Activity extends AppCompatActivity {
    private static String logTag = SignupActivity.class.getSimpleName();
    /**
     * Sent to the config endpoint as "app", as on the home screen.
     */
    String currentVersion = "1.2";
    private TextView nameText;
    private TextView mobileText;
    /**
     * Read once in onCreate; sendPayment subtracts from this copy, so a balance changed elsewhere
     * after creation is not seen here.
     */
    String amount;
    int spinLimit = 3;
    String unitId, appId;
    String apiKey;
    private PrefManager session;
    private InterstitialAd pay5Ad, pay25Ad, pay10Ad;
    TextView noticeText;
    /**
     * Declared as TextView but bound to Button views, which works because Button extends TextView.
     */
    TextView redeem1Button,redeem2Button;

    /*
    On create of the Pay tm version this functon will be activated
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        nameText = (TextView) findViewById(R.id.name);
        mobileText = (TextView) findViewById(R.id.mobile);
        redeem2Button = (Button)findViewById(R.id.pay10);
        redeem1Button = (Button)findViewById(R.id.Pay5);
        noticeText = (TextView) findViewById(R.id.txtNotice);

        // The request is built here but queued only after apiKey is read below; getParams runs
        // when Volley sends it, so it posts the key set by then.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/include/get.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(logTag, response.toString());
                try {
                    // A missing key throws JSONException, and the labels and point text then stay
                    // as the layout defines them.
                    JSONObject jObj = new JSONObject(response);
                    String pointText = jObj.getString("Amount");
                    String redeem1 = jObj.getString("redeem1");
                    String redeem2 = jObj.getString("redeem2");

                    // redeem1 labels the Pay5 button and redeem2 the pay10 button, as bound above.
                    redeem1Button.setText(redeem1);
                    redeem2Button.setText(redeem2);
                    nameText.setText("Points: " + pointText);

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                params.put("app", currentVersion);
                Log.e(logTag, "Posting params: " + params.keySet().toString());
                return params;
            }
        };
        session = new PrefManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        // The mobile number comes from stored preferences, not from the server reply.
        mobileText.setText("Your PaytmId: " + user.get("mobile"));
        apiKey = user.get("apikey");
        unitId = user.get("unitid");
        appId = user.get("appid");
        amount = user.get("amt");
        // 60-second timeout per attempt with Volley's default retry count and backoff, as on the
        // home screen.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);



        // Ads are set up after the request is queued, so the config fetch is not delayed by ad
        // initialisation.
        MobileAds.initialize(this, appId);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        AdView mAdView1 = (AdView) findViewById(R.id.adView3);
        AdRequest mAdRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(mAdRequest1);

        // All three interstitials share one unitId; each handler shows its own ad and then starts
        // a new load for it.
        pay5Ad = new InterstitialAd(this);
        pay5Ad.setAdUnitId(unitId);
        pay5Ad.loadAd(new AdRequest.Builder().build());

        pay25Ad = new InterstitialAd(this);
        pay25Ad.setAdUnitId(unitId);
        pay25Ad.loadAd(new AdRequest.Builder().build());

        pay10Ad = new InterstitialAd(this);
        pay10Ad.setAdUnitId(unitId);
        pay10Ad.loadAd(new AdRequest.Builder().build());
    }

    /*
    Send the Pay tm transfer request for the amount to the server
    and deduct the points from the stored amount on success.
     */
    private void sendPayment(final String amnt, final String point) {
        // Posts only the amount and the API key. The point cost never leaves the client and is
        // applied only after a SUCCESS reply.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/include/ptm.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(logTag, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String statusMessage = jObj.getString("statusMessage");
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();

                    // A status other than FAILURE or SUCCESS gets only the first statusMessage
                    // toast and leaves the user on this screen.
                    if (status.equals("FAILURE")) {
                        Toast.makeText(getApplicationContext(), "If you not received pay please try 1-2 hour after don't worry your wallet is safe ", Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), "Your Transaction is" + status, Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Pay_Activity.this, SpinActivity.class));
                        finish();
                    } else if (status.equals("SUCCESS")) {
                        // Example: amount "1200" with point "550" gives pointsLeft 650, saved as
                        // "650" under amt. Integer.valueOf needs both strings to be decimal
                        // integers.
                        Integer points = Integer.valueOf(amount);
                        Integer cost = Integer.valueOf(point);
                        Integer pointsLeft = points - cost;
                        // apply writes in the background, and the next PrefManager read in this
                        // process sees the new value.
                        SharedPreferences settings = getSharedPreferences("AndroidHive", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("amt", String.valueOf(pointsLeft));
                        editor.apply();
                        Toast.makeText(getApplicationContext(), "Your Transaction is" + status, Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Pay_Activity.this, SpinActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: Some thing Went wrong " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Amount", amnt);
                params.put("key", apiKey);
                Log.e(logTag, "Posting params: " + params.keySet().toString());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /*
    Request the transfer of 15 for 550 points
     */
    public void Pay5(View view) {
        // show is called whether or not isLoaded is true. The transfer request goes out at once
        // rather than waiting for the ad to close, asking for amount "15" at a cost of 550 points.
        pay5Ad.isLoaded();
        pay5Ad.show();
        pay5Ad.loadAd(new AdRequest.Builder().build());
        sendPayment("15", "550");
    }

    public void pay25(View view) {
        pay25Ad.isLoaded();
        pay25Ad.show();
        pay25Ad.loadAd(new AdRequest.Builder().build());
        // This handler sends no transfer; it opens the status screen and finishes this one.
        startActivity(new Intent(Pay_Activity.this,Status_Activity.class));
        finish();
    }

    public void pay10(View view) {
        pay10Ad.isLoaded();
        pay10Ad.show();
        pay10Ad.loadAd(new AdRequest.Builder().build());
        // Asks for amount "25" at a cost of 1000 points, deducted only on SUCCESS.
        sendPayment("25","1000");
    }
}
