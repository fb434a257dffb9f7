// Stand-in for the ad service's InterstitialAd (not served). loadAd drops a loaded ad and loads a new one
// once the main looper turns; show() on a loaded ad opens a plain dialog: "Visit advertiser" leaves the app,
// "Close ad" closes it.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {
    };
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The unit id is ignored here; the library's InterstitialAd keeps it, and its loadAd throws if
     * none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        if (loading) {
            return;
        }
        loaded = false;
        loading = true;
        // Every load succeeds here, whereas the library's load can fail and report that to the
        // listener.
        handler.post(() -> {
            loading = false;
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(context);
        Button visit = new Button(context);
        visit.setText("Visit advertiser");
        visit.setOnClickListener(v -> listener.onAdLeftApplication());
        Button close = new Button(context);
        close.setText("Close ad");
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(visit);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
        handler.post(() -> listener.onAdOpened());
    }
}
