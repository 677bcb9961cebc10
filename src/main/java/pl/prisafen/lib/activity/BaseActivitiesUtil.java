/*
 * Wraps a context in CalligraphyContextWrapper so that activities routing attachBaseContext
 * through it get Calligraphy's font handling.
 */
package pl.prisafen.lib.activity;

import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivitiesUtil {

    private BaseActivitiesUtil() {}

    public static Context attachBaseContext(Context context) {
        return new CalligraphyContextWrapper(context);
    }
}
