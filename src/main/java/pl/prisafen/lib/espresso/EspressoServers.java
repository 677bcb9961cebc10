package pl.prisafen.lib.espresso;

import com.google.android.apps.common.testing.ui.espresso.contrib.CountingIdlingResource;

import javax.annotation.Nonnegative;

import org.jetbrains.annotations.NotNull;

/**
 * Provides common usage patterns of {@link IdlingEspressoServer} like process single call
 * or consider idling resource until it call server given amount of times.
 */
public class EspressoServers {

    private EspressoServers() {}

    /**
     * Special case of {@link #newIdlingEspressoServer(EspressoServer, int, String)}.
     * For single call processing.
     */
    public static <R, P> IdlingEspressoServer<R, P> newSingleCallIdlingEspressoServer(
            @NotNull EspressoServer<R, P> espressoServer,
            @NotNull String idlingResourceName) {
        // Resource needs exactly one call before it becomes idle.
        return new CountingIdlingEspressoServer<>(espressoServer,
                new CountingIdlingResource(idlingResourceName), 1);
    }

    /**
     * Constructs new counting idling espresso server. This server will consider idling resource
     * busy until it handles requested call amount.
     *
     * @param callCount amount of calls before idling resource will be considered as idle.
     * @param idlingResourceName name of idling resource, visible in idling resource errors
     */
    public static <R, P> IdlingEspressoServer<R, P> newIdlingEspressoServer(
            @NotNull EspressoServer<R, P> espressoServer,
            @Nonnegative int callCount,
            @NotNull String idlingResourceName) {
        // Each completed call, successful or failing, lowers the pending count by one until it
        // reaches zero.
        return new CountingIdlingEspressoServer<>(espressoServer,
                new CountingIdlingResource(idlingResourceName), callCount);
    }
}
