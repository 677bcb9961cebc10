/*
 * Static factories that each build a GooglePlayServicesAvailabilityException with its own fixed
 * status code and a null third argument. The private constructor stops the class from being
 * instantiated.
 */
package com.google.android.gms.auth;

public class GooglePlayServices {

    private GooglePlayServices() {}

    public static GooglePlayServicesAvailabilityException newNoGooglePlayServicesException() {
        return new GooglePlayServicesAvailabilityException(1, "TODO", null);
    }

    public static GooglePlayServicesAvailabilityException newUpdateGooglePlayServicesException() {
        return new GooglePlayServicesAvailabilityException(2, "TODO", null);
    }
}
