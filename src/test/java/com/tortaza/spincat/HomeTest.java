/*
 * Tests MainActivity, the home screen, which fetches the user's points, spins, notice and app
 * version and hides its progress bar when done. The checks cover the toolbar points title and its
 * refresh from the menu, and the update dialog when the backend reports another version. They also
 * cover the warning for a key the backend does not know and the buttons that show an ad and open
 * their screen.
 */
package com.tortaza.spincat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.tortaza.spincat.activity.Fun_daily;
import com.tortaza.spincat.activity.MainActivity;
import com.tortaza.spincat.activity.Pay_Activity;
import com.tortaza.spincat.activity.SpinActivity;
import com.tortaza.spincat.activity.Status_Activity;
import com.tortaza.spincat.helper.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    private MainActivity openHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A hidden progress bar marks that the home fetch has ended.
        waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return home;
    }

    private static MenuItem menuItem(MainActivity home, int id) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void showsPointsAndNoticeAndFetchesAgainOnCheckUpdate() throws Exception {
        String key = signUp("9000000001");
        backend.user(key).points = 40;
        MainActivity home = openHome();
        // With 40 points and 3 spins, the title reads exactly "Point: 40 [Spin: 3 ]".
        assertEquals("Point: 40 [Spin: 3 ]", menuItem(home, R.id.action_points).getTitle().toString());
        assertTrue(text(home, R.id.txtNotice).startsWith("Earn points"));

        backend.user(key).points = 55;
        // Check update fetches again, so the title shows 55 without reopening the screen.
        shadowOf(home).clickMenuItem(R.id.action_check_update);
        waitFor(() -> menuItem(home, R.id.action_points).getTitle().toString().startsWith("Point: 55"));
    }

    @Test
    public void anotherVersionOpensTheUpdateDialogUnlessTheUserLeft() throws Exception {
        signUp("9000000002");
        // Another version makes the backend report an update; the finally block restores 1.2 so
        // later tests see none.
        backend.appVersion = "1.3";
        try {
            MainActivity left;
            synchronized (backend) { // holds the reply back until the user has left
                left = Robolectric.buildActivity(MainActivity.class).setup().get();
                // The user leaves before the reply is let through, so the reply arrives for a
                // finishing activity.
                left.onBackPressed();
            }
            waitFor(() -> left.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // No dialog may open for an activity the user already left.
            assertNull(ShadowDialog.getLatestDialog());

            MainActivity home = openHome();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Accepting the dialog opens the update link and closes the home screen.
            assertEquals(Uri.parse("https://backend.example/update"), shadowOf(home).getNextStartedActivity().getData());
            assertTrue(home.isFinishing());
        } finally {
            backend.appVersion = "1.2";
        }
    }

    @Test
    public void anUnknownKeyShowsTheWarning() throws Exception {
        // Stores a login directly, skipping signup, with a key the backend has no user for.
        new PrefManager(RuntimeEnvironment.getApplication()).createLogin("9000000003", "nobody", "u", "a", "0");
        MainActivity home = openHome();
        assertTrue(toast().startsWith("1. No Internet Connection"));
        home.findViewById(R.id.youtube).performClick(); // no link came: nothing opens
        // No link came in the reply, so nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenTheirScreensAfterTheirAdOrAtOnce() throws Exception {
        signUp("9000000004");
        MainActivity home = openHome();
        int[] buttons = {R.id.earn, R.id.spin, R.id.payout, R.id.payout_status};
        Class<?>[] screens = {Fun_daily.class, SpinActivity.class, Pay_Activity.class, Status_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            home.findViewById(buttons[i]).performClick(); // the ad is shown, its next one not loaded yet
            // While its ad is showing, a second tap opens the screen at once.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            clickAd(ad, 1);
            // Closing the ad also opens the screen, so each button starts it twice in all.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Clearing the record means the next button's check sees only its own starts.
            shadowOf(home).clearNextStartedActivities();
        }

        home.findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.tortaza.spincat"));

        home.findViewById(R.id.youtube).performClick();
        // The link comes from the backend's home reply.
        assertEquals(Uri.parse("https://www.youtube.com/"), shadowOf(home).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.tortaza.spincat"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so only the web link registered above can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.rate_us).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
