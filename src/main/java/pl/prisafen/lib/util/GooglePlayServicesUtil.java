/*
 * Turns the Google API client's factory methods for missing or outdated Google Play services into
 * exceptions thrown directly, so a caller can raise either one with a single static call.
 */
package pl.prisafen.lib.util;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServices;

public class GooglePlayServicesUtil {
    public static void throwNoGooglePlayServicesException() throws Exception {
        throw GooglePlayServices.newNoGooglePlayServicesException();
    }

    public static void throwUpdateGooglePlayServicesException() throws Exception {
        throw GooglePlayServices.newUpdateGooglePlayServicesException();
    }
}
