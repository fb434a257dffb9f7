/*
 * Wrapper over one private SharedPreferences file. The signup reply is stored as strings under
 * fixed keys, together with a logged-in flag. createLogin writes them in one batch; getAppDetails
 * reads the three app keys and getUserDetails adds mobile and amt. Any key never written reads as
 * null.
 */
package com.tortaza.spincat.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the login and the user's details in the shared preferences file "AndroidHive".
 */
public class PrefManager {
    private static final String PREF_NAME = "AndroidHive";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Store the details that the backend gave at signup and mark the user logged in.
     */
    public void createLogin(String mobile, String apikey, String unitid, String appid, String amt) {
        // One editor and one apply write all six values together; later reads in this process see
        // them at once, though the disk write finishes later.
        pref.edit()
                .putString("mobile", mobile)
                .putString("apikey", apikey)
                .putString("unitid", unitid)
                .putString("appid", appid)
                .putString("amt", amt)
                .putBoolean(KEY_IS_LOGGED_IN, true)
                .apply();
    }

    public boolean isLoggedIn() {
        // False until createLogin has run in this app's data.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setBoolean(String key, boolean value) {
        // Shares the file with the login values, so a caller's key must not collide with those
        // names; unset keys read false.
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public HashMap<String, String> getAppDetails() {
        HashMap<String, String> details = new HashMap<String, String>();
        details.put("apikey", pref.getString("apikey", null));
        details.put("unitid", pref.getString("unitid", null));
        details.put("appid", pref.getString("appid", null));
        return details;
    }

    public HashMap<String, String> getUserDetails() {
        // Starts from getAppDetails, so the returned map holds all five keys.
        HashMap<String, String> user = getAppDetails();
        user.put("mobile", pref.getString("mobile", null));
        user.put("amt", pref.getString("amt", null));
        return user;
    }
}
