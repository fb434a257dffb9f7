/*
 * Tests the payout screen Pay_Activity and the status list. A user given 600 points on the backend
 * asks for Rs 15 at 550 points or for Rs 25 at 1000 points. The tests check the backend balance,
 * the amt kept in the preferences and what Status_Activity lists afterwards.
 */
package com.tortaza.spincat;

import com.tortaza.spincat.activity.Pay_Activity;
import com.tortaza.spincat.activity.SpinActivity;
import com.tortaza.spincat.activity.Status_Activity;
import com.tortaza.spincat.helper.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayoutTest extends AppTest {
    /** The user, given 600 points, asks for a payout; either answer opens SpinActivity. */
    private static Pay_Activity payout(String key, int button) throws InterruptedException {
        backend.user(key).points = 600;
        Pay_Activity pay = Robolectric.buildActivity(Pay_Activity.class).setup().get();
        // Waits for the screen's own fetch to show the balance before the click, so the request is
        // built with 600 points known.
        waitFor(() -> text(pay, R.id.name).equals("Points: 600"));
        pay.findViewById(button).performClick();
        waitFor(pay::isFinishing);
        assertEquals(SpinActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        return pay;
    }

    private static String statusList() throws InterruptedException {
        Status_Activity status = Robolectric.buildActivity(Status_Activity.class).setup().get();
        waitFor(() -> !text(status, R.id.statusList).isEmpty());
        return text(status, R.id.statusList);
    }

    @Test
    public void aPayoutWithEnoughPointsIsTakenAndListedPending() throws Exception {
        String key = signUp("9300000001");
        Pay_Activity pay = payout(key, R.id.Pay5);
        assertEquals("Your PaytmId: 9300000001", text(pay, R.id.mobile));
        assertEquals("Rs 15 for 550 Points", text(pay, R.id.Pay5));
        assertEquals("Rs 25 for 1000 Points", text(pay, R.id.pay10));
        // amt holds the points spent as a negative string: -550 for the Rs 15 payout.
        assertEquals("-550", new PrefManager(pay).getUserDetails().get("amt"));
        // 600 - 550 leaves 50 on the backend.
        assertEquals(50, backend.user(key).points);
        assertEquals("Rs 15: pending", statusList());
    }

    @Test
    public void aPayoutWithTooFewPointsIsRefused() throws Exception {
        String key = signUp("9300000002");
        Pay_Activity pay = payout(key, R.id.pay10);
        // A refused payout leaves amt at "0" and the balance untouched.
        assertEquals("0", new PrefManager(pay).getUserDetails().get("amt"));
        assertEquals(600, backend.user(key).points);
        assertEquals("No payout requests yet", statusList());

        pay = Robolectric.buildActivity(Pay_Activity.class).setup().get();
        // This button opens the status list at once, without any reply from the backend.
        pay.findViewById(R.id.pay25).performClick();
        assertEquals(Status_Activity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
