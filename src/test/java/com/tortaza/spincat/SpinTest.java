/*
 * Spins three times against the backend. Each result must be a won-points message, the backend's
 * points must equal the sum of the prizes and its spins left must reach zero. A fourth spin must
 * then be refused without changing the points.
 */
package com.tortaza.spincat;

import android.widget.TextView;

import com.tortaza.spincat.activity.SpinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SpinTest extends AppTest {
    @Test
    public void threeSpinsWinPrizesAndAFourthIsRefused() throws Exception {
        String key = signUp("9200000001");
        SpinActivity spin = Robolectric.buildActivity(SpinActivity.class).setup().get();
        int won = 0;
        for (int i = 0; i < 3; i++) {
            ((TextView) spin.findViewById(R.id.spinResult)).setText("");
            spin.findViewById(R.id.spin).performClick();
            waitFor(() -> !text(spin, R.id.spinResult).isEmpty());
            String result = text(spin, R.id.spinResult);
            assertTrue(result, result.matches("You won \\d+ Points"));
            // Strips every non-digit: "You won 25 Points" gives 25.
            won += Integer.parseInt(result.replaceAll("\\D", ""));
        }
        assertEquals(won, backend.user(key).points);
        assertEquals(0, backend.user(key).spinsLeft);

        spin.findViewById(R.id.spin).performClick();
        waitFor(() -> text(spin, R.id.spinResult).startsWith("No spins left"));
        assertEquals(won, backend.user(key).points);
    }
}
