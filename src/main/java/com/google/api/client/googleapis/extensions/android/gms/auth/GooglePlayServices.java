/*
 * Wraps the exceptions from the same-named factories in
 * com.google.android.gms.auth.GooglePlayServices into GooglePlayServicesAvailabilityIOException.
 * Each method delegates to its like-named counterpart there.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

public class GooglePlayServices {

    public static GooglePlayServicesAvailabilityIOException newNoGooglePlayServicesException() {
        return new GooglePlayServicesAvailabilityIOException(com.google.android.gms.auth.GooglePlayServices.newNoGooglePlayServicesException());
    }

    public static GooglePlayServicesAvailabilityIOException newUpdateGooglePlayServicesException() {
        return new GooglePlayServicesAvailabilityIOException(com.google.android.gms.auth.GooglePlayServices.newUpdateGooglePlayServicesException());
    }
}
