/*
 * Runs an Action once, fire-and-forget: it becomes an Observable's subscribe body, and subscribing
 * on the io or computation scheduler moves the call there while the caller returns at once.
 */
package pl.prisafen.lib.rx;

import rx.Observable;
import rx.schedulers.Schedulers;

public class Rx {

    private Rx() {

    }

    private static Observable<?> toObservable(final Action action) {
        final Observable.OnSubscribe<Object> onSubscribe = subscriber -> action.call();

        return Observable.create(onSubscribe);
    }

    public static void io(final Action action) {
        toObservable(action).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void background(final Action action) {
        toObservable(action).subscribeOn(Schedulers.computation()).subscribe();
    }

    public interface Action {
        void call();
    }
}
