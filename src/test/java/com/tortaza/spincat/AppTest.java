/*
 * Base for the Robolectric tests. One backend per test class starts before its tests and stops
 * after them. The JVM's HTTPS proxy and trust store settings point at that backend, so the app's
 * own https URLs reach it unchanged. Helpers sign a user up through the real signup screen, turn
 * the main looper until a condition holds, read view texts and the latest toast, and click the ad
 * dialog's buttons.
 */
package com.tortaza.spincat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaza.spincat.activity.SignupActivity;
import com.tortaza.spincat.helper.PrefManager;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in, reached over TLS through the JVM's proxy settings. The JDK's own
 * TLS serves both ends: with Conscrypt first among the providers, the JDK's TLS can't start (Conscrypt reads
 * none of its binary-field EC curves).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    /**
     * Static so the class-level setup can build it; users created by one test stay for the later
     * tests of the same class.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // HTTPS connections then tunnel through this local port, whatever host the URL names.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        // Makes the JVM accept the backend's certificate in place of the default trusted roots.
        System.setProperty("javax.net.ssl.trustStore", Backend.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", Backend.KEYSTORE_PASSWORD);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    /** Turns the main looper, where Volley's replies arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of about 10 ms each, so a condition gets roughly ten seconds before
        // the assertion fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Signs a new user up as a fresh install does; gives the key that the backend made. */
    protected static String signUp(String mobile) throws InterruptedException {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.mobile)).setText(mobile);
        signup.findViewById(R.id.signup).performClick();
        // Signup finishes only after a reply that parsed, so this also waits for the key to be
        // stored.
        waitFor(signup::isFinishing);
        // Reads the preferences that signup wrote; every later activity in the test sees the same
        // stored login.
        return new PrefManager(signup).getUserDetails().get("apikey");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or custom (texttoast). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        // A custom toast carries its own view, where the text sits in texttoast; a plain toast is
        // read through ShadowToast.
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.texttoast)).getText().toString();
    }

    /** Clicks a button of the ad stand-in's dialog: 0 visits the advertiser, 1 closes the ad. */
    protected static void clickAd(Dialog ad, int button) {
        // The first child of the dialog's content view holds the buttons in order, so the index
        // picks the button.
        ViewGroup content = ad.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
        // Runs the main-thread work that the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
