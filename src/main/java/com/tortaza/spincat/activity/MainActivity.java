/*
 * Runs the home screen of a points-and-spin app. onCreate sends a user with no login to signup;
 * otherwise it reads the API key and ad IDs from PrefManager and sets up banner and interstitial
 * ads. onCreateOptionsMenu then posts the key and version to the server, and the reply fills the
 * notice text and the points menu title. Each button handler shows its interstitial when one is
 * loaded and otherwise opens its target screen at once; closing an interstitial opens that screen
 * and starts more ad loads. The ad fields, optionsMenu and session are shared state, so loadAds
 * must run before any handler, and the menu must exist before a reply arrives.
 */
package com.tortaza.spincat.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Tag for every Log call in this class; its text is SignupActivity's simple name, so these log
     * lines carry that tag.
     */
    private static String logTag = SignupActivity.class.getSimpleName();
    private InterstitialAd spinAd;
    private InterstitialAd backupAd;
    /**
     * Interstitials, all using the same unitId. gateAd, backupAd and offerAd have no close
     * listener; they are only shown alongside other ads or from the YouTube and rate buttons.
     */
    private InterstitialAd gateAd, payoutAd, offerAd, statusAd, homeInterstitialAd, earnAd, spinBackAd;
    private ProgressBar progressBar;
    /**
     * apiKey, appId and unitId come from PrefManager in onCreate. The other strings are filled by
     * handleResponse and stay null until a reply parses.
     */
    private String youtubeLink, apiKey, appVersion, updateNote, updateLink, appId, unitId, spinCount, errorText, mainNote;
    private PrefManager session;
    private Menu optionsMenu;
    private TextView noticeText;
    private int defaultLimit = 3;
    /**
     * Sent to the server as "app" and compared as a string with the server's app_version to decide
     * whether the update dialog appears.
     */
    private String currentVersion = "1.2";

    /**
     * This function will create the listner for the HTTP request response from sever.
     * Server will return the the responce in the Json format.
     */
    private void fetchConfig() {
        // A successful reply goes to handleResponse. A network failure toasts the error and hides
        // the progress bar, so the spinner does not stay up forever.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/include/get.php", new Response.Listener<String>() {

            /*
            Get the request respose from the server and then use function to create the local View.
             */
            @Override
            public void onResponse(String response) {
                Log.d(logTag, response.toString());
                handleResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }) {

            /*
            Post the api key and the app version to the sever.
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // apiKey is assigned in onCreate, before onCreateOptionsMenu calls this method, so
                // it is set by the time Volley builds the POST body.
                params.put("key", apiKey);
                params.put("app", currentVersion);
                // Logs only the parameter names, so the key's value never reaches the log.
                Log.e(logTag, "Posting params: " + params.keySet().toString());
                return params;
            }
        };
        // Gives each attempt 60 seconds instead of the library's default timeout, while keeping
        // Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The application-wide Volley queue sends the request off the main thread and delivers
        // both listeners on the main thread, which lets them touch views directly.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * We recieve the response is in the JSON format.
     * Code will convert the Json response into the various value in string format
     * Than it will be this infromation will be added to the view.
     *
     * @param response
     */
    private void handleResponse(String response) {
        try {
            // A body that is not JSON, including an empty one, throws here; any missing key makes
            // a later getString throw. The rest of the try block is then skipped, so fields after
            // the failing key keep their old values and the warning toast is shown instead.
            JSONObject jObj = new JSONObject(response);
            String pointText = jObj.getString("Amount");
            mainNote = jObj.getString("main_note");
            // spinCount must be set before updatePointsTitle, because the title string includes
            // it.
            spinCount = jObj.getString("spin");
            noticeText.setText(jObj.getString("main_note"));
            updatePointsTitle(pointText); //update the view
            appVersion = jObj.getString("app_version");
            updateNote = jObj.getString("update_note");
            updateLink = jObj.getString("update_link");
            youtubeLink = jObj.getString("youtube_link");
            // Replaces the session built in onCreate with a fresh PrefManager on the application
            // context.
            session = new PrefManager(getApplicationContext());
            progressBar.setVisibility(View.GONE);
            // Example: a server value of "1.3" against "1.2" shows the dialog, and "1.2" shows
            // nothing; since the comparison is exact, "1.20" would also show it. The isFinishing
            // check avoids opening a dialog on an activity that is already closing.
            if (!appVersion.equals(currentVersion) && !isFinishing()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.action_check_update))
                        .setIcon(R.drawable.notification)
                        .setMessage(updateNote)
                        .setCancelable(false)
                        .setPositiveButton("Check Offer", new DialogInterface.OnClickListener() {
                            // The dialog cannot be cancelled, so this button is its only exit: it
                            // finishes the home screen and opens updateLink in whatever app
                            // handles ACTION_VIEW for it.
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                                startActivity(i);
                                progressBar.setVisibility(View.GONE);
                            }
                        })
                        .show();
            }

        } catch (JSONException e) {
            // Every parse failure is reported to the user as a connection problem, whatever its
            // real cause.
            Context context = getApplicationContext();
            CharSequence text = "1. No Internet Connection \n Please Check You Internet Connection";
            errorText = text.toString();
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toastcustom_warning, (ViewGroup) findViewById(R.id.toastcustom));
            TextView t = (TextView) layout.findViewById(R.id.texttoast);
            t.setText(errorText);
            // Builds the custom toast from the inflated warning layout, so errorText is shown with
            // that layout's styling for the long duration.
            Toast toast2 = new Toast(getBaseContext());
            toast2.setView(layout);//setting the view of custom toast layout
            toast2.setDuration(Toast.LENGTH_LONG);
            toast2.show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This fucntion will update the title of the points menu item
     *
     * @param points
     */
    private void updatePointsTitle(String points) {
        // Example: points "120" and spinCount "3" give the title "Point: 120 [Spin: 3 ]".
        // optionsMenu is assigned before fetchConfig is first called, so it exists when a reply
        // arrives.
        optionsMenu.findItem(R.id.action_points).setTitle("Point: " + points + " [Spin: " + spinCount + " ]");
    }

    /**
     * This will initilize the Admob initilizer and load the home interstitial ad.
     * The ad is shown as soon as it is loaded.
     */
    private void loadInterstitialAd() {
        // Initialises Mobile Ads with the stored appId, then shows the ad from its onAdLoaded
        // callback, so it appears as soon as loading finishes with no user action.
        MobileAds.initialize(this, appId);
        AdRequest adRequest = new AdRequest.Builder().build();
        homeInterstitialAd = new InterstitialAd(this);
        homeInterstitialAd.setAdUnitId(unitId);
        homeInterstitialAd.loadAd(adRequest);
        homeInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (homeInterstitialAd.isLoaded()) {
                    homeInterstitialAd.show();
                    // loadAds calls this method only when this flag is already true, so writing
                    // true keeps the home interstitial coming back on every loadAds run.
                    session.setBoolean("showInterstitialAdForHome", true);
                }
            }
        });
    }

    /**
     * Load the banner ads and set up the interstitial ads of each screen
     */
    private void loadAds() {
        // Both banners and every interstitial use the appId and unitId read in onCreate, so those
        // must be set before this runs.
        MobileAds.initialize(this, appId);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        AdView mAdView1 = (AdView) findViewById(R.id.adView1);
        AdRequest mAdRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(mAdRequest1);

        spinAd = new InterstitialAd(this);
        spinAd.setAdUnitId(unitId);
        spinAd.loadAd(new AdRequest.Builder().build());
        // On close, spinAd opens the spin screen, starts a new spinAd load for the next tap, and
        // loads and shows gateAd and backupAd. Those two fields are assigned further down this
        // method, which happens before any close event can fire.
        spinAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, SpinActivity.class));
                spinAd.loadAd(new AdRequest.Builder().build());
                gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                gateAd.show();
                backupAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                backupAd.show();
            }
        });
        // Called straight after the load request, so an ad appears here only if the load has
        // already finished.
        spinAd.show();

        gateAd = new InterstitialAd(this);
        gateAd.setAdUnitId(unitId);
        gateAd.loadAd(new AdRequest.Builder().build());

        backupAd = new InterstitialAd(this);
        backupAd.setAdUnitId(unitId);
        backupAd.loadAd(new AdRequest.Builder().build());

        offerAd = new InterstitialAd(this);
        offerAd.setAdUnitId(unitId);
        offerAd.loadAd(new AdRequest.Builder().build());

        earnAd = new InterstitialAd(this);
        earnAd.setAdUnitId(unitId);
        earnAd.loadAd(new AdRequest.Builder().build());
        // Same pattern as spinAd: closing earnAd opens Fun_daily, starts a new earnAd load, then
        // loads and shows gateAd and offerAd.
        earnAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Fun_daily.class));
                earnAd.loadAd(new AdRequest.Builder().build()); //setup new ad
                gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                gateAd.show();
                offerAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                offerAd.show();
            }
        });

        payoutAd = new InterstitialAd(this);
        payoutAd.setAdUnitId(unitId);
        payoutAd.loadAd(new AdRequest.Builder().build());
        // Closing payoutAd opens Pay_Activity, starts a new load for itself, then loads and shows
        // gateAd and backupAd.
        payoutAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Pay_Activity.class));
                payoutAd.loadAd(new AdRequest.Builder().build()); //setup new ad
                gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                gateAd.show();
                backupAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                backupAd.show();
            }
        });
        spinBackAd = new InterstitialAd(this);
        spinBackAd.setAdUnitId(unitId);
        spinBackAd.loadAd(new AdRequest.Builder().build());
        // Closing spinBackAd opens the spin screen and follows up with gateAd only.
        spinBackAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, SpinActivity.class));
                spinBackAd.loadAd(new AdRequest.Builder().build());
                gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                gateAd.show();
            }
        });
        statusAd = new InterstitialAd(this);
        statusAd.setAdUnitId(unitId);
        statusAd.loadAd(new AdRequest.Builder().build());
        // Closing statusAd opens Status_Activity, starts a new load for itself, then loads and
        // shows gateAd and offerAd.
        statusAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Status_Activity.class));
                statusAd.loadAd(new AdRequest.Builder().build());
                gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                gateAd.show();
                offerAd.loadAd(new AdRequest.Builder().build()); //setup a ad
                offerAd.show();
            }
        });
        // The home interstitial is requested only when the flag stored under
        // showInterstitialAdForHome reads true.
        if (session.getBoolean("showInterstitialAdForHome")) {
            loadInterstitialAd();
        }
    }

    /**
     * This function wil start the earn activity
     * This is also in surviel mode where we will check that
     * If the ad is loaded its show the ad and rederict to the link
     * IFF ad is not load then it will directly rederict the user to the activity
     *
     * @param view
     */
    public void earn(View view) {
        // When earnAd is ready, showing it hands navigation to its close listener. Otherwise a new
        // load starts for the next tap and Fun_daily opens at once, so the user is never held up
        // waiting for an ad. spin, payout and payout_status follow the same pattern.
        if (earnAd.isLoaded()) {
            earnAd.show();
        } else {
            earnAd.loadAd(new AdRequest.Builder().build());
            startActivity(new Intent(MainActivity.this, Fun_daily.class));
        }
    }

    /**
     * This activity will be called when thsi app is started
     * 1. Create the view
     * 2. Obtain all the data from the share pref and update them
     * 3. Add all the required add view to the activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays up until a config reply or error hides it.
        progressBar.setVisibility(View.VISIBLE);
        session = new PrefManager(getApplicationContext());
        // The return stops a logged-out user from reaching the key lookups and loadAds, which
        // depend on stored user details.
        if (!session.isLoggedIn()) { //if app not signup redirect them to signup activity
            startActivity(new Intent(getApplicationContext(), SignupActivity.class));
            finish();
            return;
        }
        // loadAds must come after these assignments, because it reads appId and unitId; apiKey is
        // read later by fetchConfig.
        HashMap<String, String> user = session.getUserDetails();
        apiKey = user.get("apikey");
        unitId = user.get("unitid"); //fetch apikey, unitid, and appid from preferences
        appId = user.get("appid");
        noticeText = (TextView) findViewById(R.id.txtNotice);
        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        optionsMenu = menu;
        // The config request starts here rather than in onCreate so that optionsMenu is set before
        // the reply calls updatePointsTitle.
        fetchConfig();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_check_update) {
            // Shows the spinner again and repeats the request. The reply refreshes the points
            // title and shows the update dialog again if the versions still differ.
            progressBar.setVisibility(View.VISIBLE);
            fetchConfig();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /*
     * Share it with your friends
     * Homepage.
     */
    public void share(View view) {
        // Starts another statusAd load, then sends the store link built from this app's package
        // name to any app that accepts plain-text ACTION_SEND.
        statusAd.loadAd(new AdRequest.Builder().build());
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String pkgName = getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Install this free app become a member and earn up to 100 Rs per Day: http://play.google.com/store/apps/details?id=" + pkgName);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    public void spin(View view) {
        if (spinAd.isLoaded()) {
            spinAd.show();
        } else {
            spinAd.loadAd(new AdRequest.Builder().build());
            startActivity(new Intent(MainActivity.this, SpinActivity.class));
        }
    }

    public void payout(View view) {
        if (payoutAd.isLoaded()) {
            payoutAd.show();
        } else {
            payoutAd.loadAd(new AdRequest.Builder().build());
            startActivity(new Intent(MainActivity.this, Pay_Activity.class));
        }
    }

    public void Youtube_subscribe(View view) {
        if (youtubeLink == null) { //the config has not come yet
            return;
        }
        Intent intent;
        // Both branches end by opening youtubeLink. The branch only decides whether gateAd is
        // shown now or reloaded for later; backupAd and offerAd are asked to show either way.
        if (gateAd.isLoaded()) {
            gateAd.show();
            backupAd.loadAd(new AdRequest.Builder().build()); //setup a ad
            backupAd.show();
            offerAd.loadAd(new AdRequest.Builder().build()); //setup a ad
            offerAd.show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink)));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
                startActivity(intent);
            }
        } else {
            gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
            backupAd.show();
            offerAd.show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink)));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
                startActivity(intent);
            }
        }
    }

    public void Rate_us(View view) {
        Intent intent;
        if (gateAd.isLoaded()) {
            gateAd.show();
            backupAd.loadAd(new AdRequest.Builder().build()); //setup a ad
            backupAd.show();
            offerAd.loadAd(new AdRequest.Builder().build()); //setup a ad
            offerAd.show();
            String packageName = this.getPackageName();
            try {
                // Tries the market: scheme first. If no app handles it, the
                // ActivityNotFoundException leads to the web store page for the same package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        } else {
            // gateAd was not ready, so a load starts for the next tap while the user still goes
            // straight to the store.
            gateAd.loadAd(new AdRequest.Builder().build()); //setup a ad
            backupAd.show();
            offerAd.show();
            String packageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        }
    }

    public void payout_status(View view) {
        if (statusAd.isLoaded()) {
            statusAd.show();
        } else {
            statusAd.loadAd(new AdRequest.Builder().build());
            startActivity(new Intent(MainActivity.this, Status_Activity.class));
        }
    }
}
