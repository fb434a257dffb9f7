/*
 * Follows a fresh install. MainActivity with no login finishes and sends the user to
 * SignupActivity, where an empty number is refused with a toast. A filled number signs up and
 * leads to a home screen that stays open and shows zero points with three spins.
 */
package com.tortaza.spincat;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.tortaza.spincat.activity.MainActivity;
import com.tortaza.spincat.activity.SignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignupTest extends AppTest {
    @Test
    public void freshStartSignsUpThenOpensHome() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No login is stored yet, so home finishes at once.
        assertTrue(first.isFinishing());
        Intent toSignup = shadowOf(first).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), toSignup.getComponent().getClassName());

        // Built from the intent home sent, as Android would start it.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();
        signup.findViewById(R.id.signup).performClick();
        assertEquals("Please enter your Paytm number", toast());
        assertFalse(signup.isFinishing());

        ((EditText) signup.findViewById(R.id.mobile)).setText("9876543210");
        signup.findViewById(R.id.signup).performClick();
        waitFor(signup::isFinishing);
        Intent toHome = shadowOf(signup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
        assertFalse(home.isFinishing());
        MenuItem points = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_points);
        // The title changes only when the backend reply arrives, so the test waits for the
        // "Point:" prefix before checking the whole title.
        waitFor(() -> points.getTitle().toString().startsWith("Point:"));
        assertEquals("Point: 0 [Spin: 3 ]", points.getTitle().toString());
    }
}
