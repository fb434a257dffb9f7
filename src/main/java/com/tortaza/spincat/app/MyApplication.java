/*
 * Application object that stores a static reference to itself when created. Through getInstance,
 * every activity reaches one Volley RequestQueue, which is built lazily on the first request.
 */
package com.tortaza.spincat.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        // Null until Application.onCreate has run; Android runs it before any activity of the
        // process is created.
        return mInstance;
    }

    /**
     * All the screens share one Volley queue, made on the first request.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            // The application context keeps the long-lived queue from holding on to any one
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
