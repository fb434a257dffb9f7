/*
 * Tests the earn screen Fun_daily. A signed-up user views an ad, goes to the advertiser and closes
 * the ad after a set number of seconds. The tests check the points credited on the backend, the
 * toast, the per-day counter in the "limit" preferences, and the refusals that come when the
 * screen is opened again.
 */
package com.tortaza.spincat;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tortaza.spincat.activity.Fun_daily;
import com.tortaza.spincat.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EarnTest extends AppTest {
    private static Fun_daily openEarn() throws InterruptedException {
        Fun_daily earn = Robolectric.buildActivity(Fun_daily.class).setup().get();
        // Returns either when the screen has already finished, as a refused open does, or when its
        // ad button is ready.
        waitFor(() -> earn.isFinishing() || text(earn, R.id.ads).equals("View Ad"));
        return earn;
    }

    /** Views the ad, leaves for the advertiser and closes the ad after the given seconds. */
    private static Fun_daily viewAd(int seconds) throws InterruptedException {
        Fun_daily earn = openEarn();
        assertTrue(text(earn, R.id.earnnotice).startsWith("View the ad"));
        earn.findViewById(R.id.ads).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        clickAd(ad, 0);
        // idleFor moves the looper clock forward, so the time spent away from the ad passes
        // without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        clickAd(ad, 1);
        return earn;
    }

    private static long todayEarn(Fun_daily earn) {
        return earn.getSharedPreferences("limit", Context.MODE_PRIVATE).getLong("todayEarn", 0);
    }

    @Test
    public void anEarnIsCreditedAfter15SecondsThenTheWaitSendsHome() throws Exception {
        String key = signUp("9100000001");
        Fun_daily earn = viewAd(15);
        assertEquals(MainActivity.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
        // Fifteen seconds away from the ad earns 10 points on the backend.
        waitFor(() -> backend.user(key).points == 10);
        waitFor(() -> "10 Points Added".equals(toast()));
        // The local counter counts earns, not points: one earn gives 1.
        assertEquals(1, todayEarn(earn));

        Fun_daily again = openEarn();
        assertTrue(again.isFinishing());
        // Opening again straight away is refused with the wait message.
        assertTrue(toast().startsWith("More Earn Please Come Back After 3"));
    }

    @Test
    public void anAdClosedTooEarlyEarnsNothing() throws Exception {
        String key = signUp("9100000002");
        // Ten seconds is too short: no points, and the screen stays open.
        Fun_daily earn = viewAd(10);
        assertTrue(toast().startsWith("Sorry! Point Not Added"));
        assertTrue(!earn.isFinishing());
        assertEquals(0, backend.user(key).points);
    }

    @Test
    public void theFiftiethEarnBlocksTheDay() throws Exception {
        signUp("9100000003");
        SharedPreferences limit = openEarn().getSharedPreferences("limit", Context.MODE_PRIVATE);
        // Starting the counter at 49 makes this earn the fiftieth.
        limit.edit().putLong("todayEarn", 49).apply();
        Fun_daily earn = viewAd(23);
        waitFor(() -> todayEarn(earn) == 50);

        // The clock moves 381 seconds forward before reopening, and the screen must still close,
        // now with the day limit message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(381));
        Fun_daily blocked = openEarn();
        assertTrue(blocked.isFinishing());
        assertTrue(toast().startsWith("Today Earning Limit"));
    }
}
