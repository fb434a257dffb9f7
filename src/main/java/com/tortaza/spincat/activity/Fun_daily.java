/*
 * Runs a screen that rewards the user with a point for watching an interstitial ad, with the
 * cooldowns stored on the device in seconds. onCreate reads keys from PrefManager and calls
 * setupAds, which loads the ads and then loadEarnInfo; that fetches display texts and checks the
 * stored timestamps, sending the user back to MainActivity while blocked. Views shows the ad and
 * attaches a listener: leaving the app starts a 15-second countdown, and closing the ad after the
 * deadline, once the countdown has finished, calls submitSpinRequest. A SUCCESS reply runs
 * addEarnedPoint, which counts the day's earns in the "limit" preferences.
 */
package com.tortaza.spincat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tortaza.spincat.R;
import com.tortaza.spincat.app.MyApplication;
import com.tortaza.spincat.helper.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between the Volley callbacks, the ad listener and the CountDownTimer,
 * all of which run on the main thread and read or write the fields below.
 */
public class Fun_daily extends AppCompatActivity {

    /**
     * Log tag used by every request callback in this activity.
     */
    private static String TAG = SignupActivity.class.getSimpleName();
    /**
     * Random UUIDs created fresh on each submitSpinRequest call and placed into requestJson.
     */
    String requestId, firstId, secondId;

    /**
     * Encrypts the JSON payload in submitSpinRequest; its output goes through PayloadCipher.encode
     * before being posted.
     */
    private PayloadCipher cipher = new PayloadCipher();
    /**
     * onCreate binds this to the "Andro" file, and the ad listener callbacks rebind it to "ads" or
     * "Andro"; loadEarnInfo reads "lTemp" from whichever file it points to at that moment.
     */
    private SharedPreferences adsPrefs;
    /**
     * The "limit" file holds "time", an epoch-second value that blocks earning while it is in the
     * future, and "todayEarn", the count of successful spins.
     */
    private SharedPreferences limitPrefs;
    private PrefManager prefManager;
    /**
     * Starts as the app key from PrefManager; after submitSpinRequest it holds the encoded
     * encrypted payload, and every getParams reads this field when the request is built.
     */
    private String apiKey;
    private String adUnitId;
    private String appId;
    private String toastMessage;
    private String noInternetMessage;
    /**
     * The four ad-click texts stay null until the earn-info response arrives and sets them.
     */
    private String adClickToast1;
    private String adClickToast2;
    private String adClickToast3;
    private String adClickToast4;
    private String amount;
    private TextView earnNoticeView;
    private TextView earnNotice2View;
    private TextView earnButtonView;
    /**
     * Whole seconds left in the countdown, updated on each tick.
     */
    private long secondsLeft;
    private InterstitialAd interstitialAd;
    private JSONObject requestJson;
    /**
     * Becomes true only in the countdown's onFinish and is never reset here, so it stays true for
     * the rest of this activity instance.
     */
    private boolean countdownFinished = false;

    /**
     * Requests the banner and interstitial ads, then calls loadEarnInfo last, so its cooldown
     * checks run only after the ads have been requested.
     */
    private void setupAds() {
        // appId comes from PrefManager in onCreate, so onCreate must set it before this call.
        MobileAds.initialize(this, appId);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());

        // interstitialAd is created only here; Views dereferences it, so setupAds must have run
        // before the click handler fires.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.show();

        loadEarnInfo();
    }

    /**
     * Queues two POST requests to the same endpoint, then checks the stored timestamps
     * synchronously without waiting for either reply, and may finish the activity.
     */
    private void loadEarnInfo() {
        StringRequest earnRequest = new StringRequest(Method.POST, "https://earn-server.example/include/earninfo.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Every key is required: a missing one throws JSONException at that point,
                    // leaving the later fields unset, e.g. without "Ad_click_toast_3" toasts 3 and
                    // 4 stay null.
                    earnNoticeView.setText(jObj.getString("Earnnotice"));
                    earnButtonView.setText(jObj.getString("Earnbutton"));
                    earnNotice2View.setText(jObj.getString("Earnnotice2"));
                    adClickToast1 = jObj.getString("Ad_click_toast_1");
                    adClickToast2 = jObj.getString("Ad_click_toast_2");
                    adClickToast3 = jObj.getString("Ad_click_toast_3");
                    adClickToast4 = jObj.getString("Ad_click_toast_4");
                } catch (JSONException e) {

                    // Assigns noInternetMessage inline; the toast the user sees is the custom one
                    // built below.
                    Toast.makeText(getApplicationContext(), noInternetMessage = "No Internet Connection \n Please Check You Internet Connection", Toast.LENGTH_LONG);
                    LayoutInflater inflater = getLayoutInflater();
                    // Inflates the warning layout that every message here reuses; only its
                    // texttoast view is filled.
                    View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = (TextView) layout.findViewById(R.id.texttoast);
                    text.setText(noInternetMessage);

                    // A Toast with a custom view needs setView and setDuration before show.
                    Toast toast = new Toast(getBaseContext());
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Network or server errors show the same no-connection message as a parse failure.
                Toast.makeText(getApplicationContext(), noInternetMessage = "No Internet Connection \n Please Check You Internet Connection", Toast.LENGTH_LONG);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                text.setText(noInternetMessage);

                Toast toast = new Toast(getBaseContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only the "key" field is posted; Volley calls getParams when it builds the
                // request body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                // Logs only the parameter names, not the key's value.
                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }
        };
        // Second request to the same endpoint, used only to read the "Amount" field.
        StringRequest amountRequest = new StringRequest(Method.POST, "https://earn-server.example/include/earninfo.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    amount = jObj.getString("Amount");

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }
        };



        // Sets a 60-second timeout, with Volley's default retry count and backoff, on earnRequest
        // only; amountRequest keeps its default policy.
        earnRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Both requests complete asynchronously, so the checks below run before either response is
        // handled.
        MyApplication.getInstance().addToRequestQueue(earnRequest);
        MyApplication.getInstance().addToRequestQueue(amountRequest);

        // lTemp is an epoch-second deadline, 0 when absent; timer is the seconds left, e.g. lTemp
        // 1015 at now 1005 gives 10.
        Long seconds = adsPrefs.getLong("lTemp", 0);
        Long temp = System.currentTimeMillis() / 1000;
        Long timer = seconds - temp;

        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
        Long limitTime = limitPrefs.getLong("time", 0);
        // The ad cooldown is checked before the daily limit; the daily limit applies only when no
        // cooldown is active.
        if (seconds > temp) {
            // Returns with no message or redirect when this flag is false; onAdClosed stores false
            // when the countdown had not finished, and a SUCCESS spin stores true.
            if (!prefManager.getBoolean("isAdViewCountdownFinished")) {
                return;
            }
            toastMessage = "More Earn Please Come Back After " + timer + " Seconds";
            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
            TextView text = (TextView) layout.findViewById(R.id.texttoast);
            text.setText(toastMessage);

            Toast toast = new Toast(getBaseContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();


            // Sends the user back to MainActivity and finishes this screen, so it can't be used
            // during the cooldown.
            Intent i = new Intent(Fun_daily.this, MainActivity.class);
            startActivity(i);
            finish();

        } else if (limitTime > temp) {

            // Resets todayEarn to 0 while the limit is active, so counting restarts from zero once
            // the block ends.
            limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
            SharedPreferences.Editor editor = limitPrefs.edit();
            editor.putLong("todayEarn", 0);
            editor.apply();

            Long countlimit = limitTime - temp;
            // Integer division truncates, e.g. 86399 seconds gives 23 hours and 5000 seconds gives
            // 1 hour.
            Long hours = (countlimit / 60) / 60;
            toastMessage = "Today Earning Limit if You want More Earn Come Back Tomorrow.\n " +
                    "Your Waiting Time is " + countlimit + " Seconds Means " + hours + " Hour";
            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
            TextView text = (TextView) layout.findViewById(R.id.texttoast);
            text.setText(toastMessage);

            Toast toast = new Toast(getBaseContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

            Intent i = new Intent(Fun_daily.this, MainActivity.class);
            startActivity(i);
            finish();

        }


    }

    /**
     * Runs a 15-second timer ticking every second; only onAdLeftApplication calls it, and onFinish
     * is what makes onAdClosed allow a spin.
     */
    private void startCountdown() {
        new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates to whole seconds, e.g. 14500 ms gives 14.
                secondsLeft = millisUntilFinished / 1000;
                toastMessage = "Please Wait " + secondsLeft + " Sec to Earn Point...";
                Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toastcustom_timer, (ViewGroup) findViewById(R.id.toastcustom));
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                text.setText(toastMessage);

                Toast toast = new Toast(getBaseContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();

            }

            @Override
            public void onFinish() {
                // The only place countdownFinished becomes true; onAdClosed reads it to decide
                // whether to spin.
                countdownFinished = true;
                toastMessage = "Thanks! for wait Now Come Back.";
                Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                text.setText(toastMessage);

                Toast toast = new Toast(getBaseContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();

            }
        }.start();

        secondsLeft = secondsLeft + 1;
    }

    /**
     * Builds a JSON object of three fresh UUIDs plus apiKey, encrypts and encodes it into apiKey,
     * and posts that as "key"; it throws because JSON puts and the cipher can throw, and
     * onAdClosed catches and prints the exception.
     */
    private void submitSpinRequest() throws Exception {
        // New random UUIDs on each call make each payload differ even with the same key.
        requestId = UUID.randomUUID().toString();
        firstId = UUID.randomUUID().toString();
        secondId = UUID.randomUUID().toString();
        requestJson = new JSONObject();

        requestJson.put("id1", firstId);
        requestJson.put("key", apiKey);
        requestJson.put("id2", secondId);
        requestJson.put("id", requestId);

        // Overwrites apiKey, so a second call in the same instance would encrypt the previous
        // encoded value as its "key".
        apiKey = PayloadCipher.encode(cipher.encrypt(requestJson.toString()));


        StringRequest spinRequest = new StringRequest(Method.POST, "https://earn-server.example/include/sping.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both fields are required; a missing one goes to the JSONException handler
                    // below.
                    String status = jObj.getString("status");
                    String statusMessage = jObj.getString("statusMessage");
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG);
                    // Only FAILURE and SUCCESS are handled; any other status shows nothing.
                    if (status.equals("FAILURE")) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView text = (TextView) layout.findViewById(R.id.texttoast);
                        text.setText(statusMessage);

                        Toast toast = new Toast(getBaseContext());
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    } else if (status.equals("SUCCESS")) {

                        // The point is counted on the device before the flag is set, and only when
                        // the server answers SUCCESS.
                        addEarnedPoint();

                        // Setting true lets loadEarnInfo's cooldown branch show its message and
                        // redirect on the next visit.
                        prefManager.setBoolean("isAdViewCountdownFinished", true);

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView text = (TextView) layout.findViewById(R.id.texttoast);
                        text.setText(statusMessage);

                        Toast toast = new Toast(getBaseContext());
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    }


                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", apiKey);
                Log.e(TAG, "Posting params: " + params.keySet());

                return params;
            }
        };


        // Same 60-second timeout as the earn-info request.
        spinRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getInstance().addToRequestQueue(spinRequest);
    }

    /**
     * Increments todayEarn and stores the current time as "time", which equals now and so blocks
     * nothing; at the 50th earn "time" moves one day ahead.
     */
    private void addEarnedPoint() {
        Long temp = System.currentTimeMillis() / 1000;
        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
        Long todayEarn = limitPrefs.getLong("todayEarn", 0);
        todayEarn = todayEarn + 1;

        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
        SharedPreferences.Editor editor = limitPrefs.edit();
        editor.putLong("time", temp);
        editor.putLong("todayEarn", todayEarn);
        // A first write that stores the new count; the block below overwrites "time" when the
        // limit is reached.
        editor.apply();

        // the 50th earn of the day: block earning for a day
        if (todayEarn >= 50) {
            // Adds 86400 seconds; e.g. todayEarn 49 becomes 50 at now 1000, so "time" becomes
            // 87400 and loadEarnInfo blocks until then.
            temp = temp + 60 * 60 * 24;
            limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
            SharedPreferences.Editor editor3 = limitPrefs.edit();
            editor3.putLong("time", temp);
            editor3.putLong("todayEarn", todayEarn);
            editor3.apply();

        }
    }

    /**
     * Click handler with four outcomes: request a load if none is ready, report loading, show the
     * ad and attach the reward listener, or report no ad and leave.
     */
    public void Views(View view) {
        // Starts a new load whenever no ad is ready, so the checks below see the state just after
        // that request.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // While a load is in progress only adClickToast1 is shown; the user has to tap again once
        // it finishes.
        if (interstitialAd.isLoading()) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
            TextView text = (TextView) layout.findViewById(R.id.texttoast);
            text.setText(adClickToast1);

            Toast toast = new Toast(getBaseContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
            TextView text = (TextView) layout.findViewById(R.id.texttoast);
            text.setText(adClickToast2);

            Toast toast = new Toast(getBaseContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

            // The listener is attached after show() and replaced on each click that reaches this
            // branch.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toastcustom_success, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = (TextView) layout.findViewById(R.id.texttoast);
                    text.setText(adClickToast3);

                    Toast toast = new Toast(getBaseContext());
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();

                    // Records the ad's open time and a deadline 15 seconds later, e.g. opened at
                    // 1000 gives lTemp 1015.
                    Long temp = System.currentTimeMillis() / 1000;
                    adsPrefs = getSharedPreferences("ads", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = adsPrefs.edit();
                    
                    Long futureTime = temp + 15;
                    
                    editor1.putLong("Stemp", temp);
                    editor1.putLong("lTemp", futureTime);
                    editor1.clear();
                    editor1.apply();
                }

                @Override
                public void onAdLeftApplication() {
                    Long temp = System.currentTimeMillis() / 1000;
                    adsPrefs = getSharedPreferences("ads", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = adsPrefs.edit();
                    Long futureTime = temp + 15;
                    editor1.putLong("Stemp", temp);
                    editor1.putLong("lTemp", futureTime);
                    editor1.clear();
                    editor1.apply();

                    toastMessage = "Successfully Wait Minimum 15 sec to Earn Point";
                    Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();

                    startCountdown();

                }

                @Override
                public void onAdClosed() {
                    // Compares now with the stored deadline: e.g. lTemp 1015 and closed at 1010
                    // gives the failure message, while closed at 1020 takes the reward path.
                    adsPrefs = getSharedPreferences("ads", MODE_PRIVATE);
                    Long seconds = adsPrefs.getLong("lTemp", 0);
                    Long temp = System.currentTimeMillis() / 1000;
                    if (seconds <= temp) {

                        // finish() only marks the activity to close, so the writes and the spin
                        // request below still run.
                        Intent i = new Intent(Fun_daily.this, MainActivity.class);
                        startActivity(i);
                        finish();

                        Long time = System.currentTimeMillis() / 1000;
                        // Writes a 380-second cooldown into "Andro", the file onCreate reads, e.g.
                        // closed at 2000 gives lTemp 2380, and a return at 2100 sees 280 seconds
                        // left.
                        adsPrefs = getSharedPreferences("Andro", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = adsPrefs.edit();
                        Long futureTime = time + 380;

                        editor1.putLong("Stemp", time);
                        editor1.putLong("lTemp", futureTime);
                        editor1.apply();

                        Long time2 = System.currentTimeMillis() / 1000;
                        limitPrefs = getSharedPreferences("limit", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = limitPrefs.edit();

                        // Stores now as "time", so the daily-limit check does not block unless
                        // addEarnedPoint later moves it ahead.
                        editor2.putLong("time", time2);
                        editor2.apply();

                        // A spin is requested only when the 15-second countdown has run to its
                        // end.
                        if (
                                countdownFinished
                                ) {
                            try {
                                submitSpinRequest();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // Storing false makes loadEarnInfo return silently during the cooldown
                            // instead of redirecting.
                            prefManager.setBoolean("isAdViewCountdownFinished", false);
                        }


                    } else {
                        // Closed before the deadline: no request is sent and the user stays on
                        // this screen.
                        toastMessage = "Sorry! Point Not Added Point Because You can't Run 15 Sec ADds";
                        Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toastcustom_fail, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView text = (TextView) layout.findViewById(R.id.texttoast);
                        text.setText(toastMessage);

                        Toast toast = new Toast(getBaseContext());
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                    }


                }
            });


        } else {

            // Neither loaded nor loading means the load request failed, so the user is sent back
            // to MainActivity.
            toastMessage = "Sorry!! No ADds Found Now Please Come Back After 5 Mint";
            Toast.makeText(getApplicationContext(), "Sorry!! No ADds Found Now Please Come Back After 5 Mint", Toast.LENGTH_LONG);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
            TextView text = (TextView) layout.findViewById(R.id.texttoast);
            text.setText(toastMessage);

            Toast toast = new Toast(getBaseContext());
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

            Intent i = new Intent(Fun_daily.this, MainActivity.class);
            startActivity(i);
            finish();


        }


    }

    /**
     * Keeps the default back behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;
    }

    /**
     * adsPrefs, prefManager, apiKey and the three text views must all be set before setupAds,
     * since loadEarnInfo reads them and its callbacks write to the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundaily);

        // Binds the "Andro" file, whose "lTemp" carries the 380-second cooldown written in
        // onAdClosed.
        adsPrefs = getSharedPreferences("Andro", MODE_PRIVATE);

        prefManager = new PrefManager(getApplicationContext());
        // The app details map supplies the "apikey", "unitid" and "appid" values used by every
        // request and ad call.
        HashMap<String, String> code = prefManager.getAppDetails();
        apiKey = code.get("apikey");
        adUnitId = code.get("unitid");
        appId = code.get("appid");
        earnNoticeView = (TextView) findViewById(R.id.earnnotice);
        earnButtonView = (TextView) findViewById(R.id.ads);
        earnNotice2View = (TextView) findViewById(R.id.earnnotice2);


        setupAds();

    }
}
