/*
 * Checks small utility helpers. The Rx schedulers must run work on another thread. An image-load
 * callback must throw on error. The version checks must hold on the test SDK. The Play Services
 * helpers must throw IOExceptions that carry a status code.
 */
package pl.prisafen.lib.util;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.lib.picasso.PicassoCallback;
import pl.prisafen.lib.rx.Rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Hands the scheduler an action that records its thread and then counts the latch down;
     * waiting on the latch makes the recorded thread visible here.
     */
    private static Thread runOn(java.util.function.Consumer<Rx.Action> scheduler)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> thread = new AtomicReference<>();
        scheduler.accept(() -> {
            thread.set(Thread.currentThread());
            done.countDown();
        });
        // Fails the test if the scheduler does not run the action within five seconds, instead of
        // hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return thread.get();
    }

    @Test
    public void rxRunsTheActionOffTheCallingThread() throws Exception {
        assertNotSame(Thread.currentThread(), runOn(Rx::io));
        assertNotSame(Thread.currentThread(), runOn(Rx::background));
    }

    @Test
    public void aFailedImageLoadThrowsAndVersionsCountFromTheirRelease() {
        PicassoCallback callback = new PicassoCallback() {
            @Override public void onSuccess() {
            }
        };
        // Only onSuccess is overridden, so onError comes from PicassoCallback itself and is
        // expected to throw.
        assertThrows(RuntimeException.class, callback::onError);
        // All three checks must report true on the SDK level Robolectric runs the test at.
        assertTrue(Versions.isKitKat() && Versions.isJellyBeanMR2() && Versions.isGingerbread());
    }

    @Test
    public void playServicesFailuresArriveAsIoExceptionsWithTheirCodes() {
        GooglePlayServicesAvailabilityIOException missing = assertThrows(
                GooglePlayServicesAvailabilityIOException.class,
                GooglePlayServicesUtil::throwNoGooglePlayServicesException);
        // This wrapper exposes its code directly.
        assertEquals(1, missing.getConnectionStatusCode());
        GooglePlayServicesAvailabilityIOException old = assertThrows(
                GooglePlayServicesAvailabilityIOException.class,
                GooglePlayServicesUtil::throwUpdateGooglePlayServicesException);
        // Here the code sits on the wrapped cause, not on the IOException.
        assertEquals(2, ((GooglePlayServicesAvailabilityException) old.getCause())
                .getConnectionStatusCode());
    }
}
