package pl.prisafen.lib.espresso;

import com.google.android.apps.common.testing.ui.espresso.IdlingResource;

/**
 * Server whose idle state is exposed as an Espresso {@link IdlingResource}.
 * Whether it is idle depends on the implementation, e.g. on how many calls it has handled.
 *
 * @param <R> response of this server
 */
public abstract class IdlingEspressoServer<R, P> extends EspressoServer<R, P> {

    /**
     * Package-private so only classes in this package can create idling servers.
     */
    IdlingEspressoServer(EspressoServer.Consumable<R, P> consumable) {
        super(consumable);
    }

    /**
     * Returned resource is what registerIdlingServer hands to Espresso.
     */
    public abstract IdlingResource getIdlingResource();

}
