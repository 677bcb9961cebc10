package pl.prisafen.lib.espresso;

import com.google.android.apps.common.testing.ui.espresso.IdlingResource;
import com.google.android.apps.common.testing.ui.espresso.contrib.CountingIdlingResource;

import org.jetbrains.annotations.NotNull;

/**
 * Simple implementation of generic {@link CountingIdlingResource} usage.
 * The idling resource becomes idle after the server has been called the given amount of times.
 *
 * The consumable's response is not passed back to the caller; {@link #execute(Object)}
 * always returns null.
 *
 * @param <R> response
 */
class CountingIdlingEspressoServer<R, P> extends IdlingEspressoServer<R, P> {

    private final CountingIdlingResource mCountingIdlingResource;

    CountingIdlingEspressoServer(@NotNull EspressoServer<R, P> espressoServer,
            @NotNull CountingIdlingResource countingIdlingResource, int count) {
        // Reuses the wrapped server's consumable, so the wrapped server object itself is never
        // called.
        super(espressoServer.mConsumable);
        mCountingIdlingResource = countingIdlingResource;

        // Starts busy with count pending calls; a count of zero leaves the resource idle from the
        // start.
        for (int i = 0; i < count; i++) {
            mCountingIdlingResource.increment();
        }
    }

    @Override
    public R execute(P parameter) {
        // The decrement happens even if the consumable throws, so a failing call still counts
        // toward idleness.
        try {
            mConsumable.execute(parameter);
        } finally {
            mCountingIdlingResource.decrement();
        }
        return null;
    }

    @Override
    public IdlingResource getIdlingResource() {
        return mCountingIdlingResource;
    }
}
