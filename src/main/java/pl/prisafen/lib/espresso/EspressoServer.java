/*
 * Wraps a Consumable and forwards each execute call to it, returning its result unchanged;
 * mConsumable is package-visible so subclasses in this package can reach the wrapped consumable.
 */
package pl.prisafen.lib.espresso;

/**
 * Simple Espresso server implementation
 */
public class EspressoServer<R, P> {

    final Consumable<R, P> mConsumable;

    public EspressoServer(Consumable<R, P> consumable) {
        mConsumable = consumable;
    }

    public R execute(P parameter) {
        return mConsumable.execute(parameter);
    }

    public interface Consumable<R, P> {

        /**
         * @return processing result
         */
        R execute(P parameter);
    }
}
