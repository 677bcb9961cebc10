/*
 * Stand-in for the BugSense crash-report client, which no package registry serves. It keeps the
 * API key and the extra data and writes each reported exception with them to the log; nothing
 * leaves the machine.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BugSenseHandler {

    private static final String TAG = "BugSense";

    private static final Map<String, String> EXTRA_DATA = new LinkedHashMap<String, String>();

    private static String sApiKey;

    private BugSenseHandler() {}

    public static synchronized void initAndStartSession(Context context, String apiKey) {
        sApiKey = apiKey;
        Log.i(TAG, "session started for " + context.getPackageName());
    }

    public static synchronized void addCrashExtraData(String key, String value) {
        EXTRA_DATA.put(key, value);
    }

    public static synchronized void sendException(Exception exception) {
        Log.e(TAG, "key " + sApiKey + ", extra data " + EXTRA_DATA, exception);
    }
}
