// Stand-in for the ad service's AdListener (not served): the callbacks an interstitial makes.
package com.google.android.gms.ads;

/**
 * The library's AdListener also has a failed-to-load callback, which this one lacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
