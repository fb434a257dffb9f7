/*
 * Follows the app's launch chain. It starts the launcher activity, and while the screen shown
 * finishes itself, it builds the activity that screen started next, with that intent. The first
 * screen that stays open, or that finishes without starting another, is the one printed and drawn.
 */
package com.tortaza.spincat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, kept out of the test run (mvn -B test -Dtest=StartApp): launches the app as Android would, against
 * the backend stand-in, prints the screen that the user lands on and saves it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (intent != null) {
            // The intent's component names the class; asSubclass throws if it is not an Activity.
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(activity, intent).setup().get();
            // Runs only the tasks already queued on the main looper; it does not wait for network
            // replies still in flight.
            shadowOf(Looper.getMainLooper()).idle();
            // Stops when a screen stays open or finished without starting another activity, since
            // the next intent is then null.
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
        // The decor view holds the whole window, toolbar included, not just the content layout.
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The window's laid-out size sets the picture size; native graphics mode makes draw paint
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // Buttons and EditTexts are TextViews too, so their text and hint are printed as well.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() == null ? "" : " (hint: " + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
