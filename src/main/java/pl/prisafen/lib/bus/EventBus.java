package pl.prisafen.lib.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Otto bus that can reject non-IEvent posts, hop to the main thread, and log every post.
 */
public class EventBus extends Bus {
    private final boolean mForceMainThread;
    private final boolean mEventChecking;
    private final boolean mDebugLogging;
    private Handler mHandler;

    /**
     * Create bus without debug logging.
     *
     * @param eventChecking   if true checks if every posted event is subclass of {@link IEvent}.
     * @param forceMainThread if true event will be always posted from Main (UI) thread.
     */
    public EventBus(boolean eventChecking, boolean forceMainThread) {
        this(eventChecking, forceMainThread, false);
    }

    /**
     * @param eventChecking   if true checks if every posted event is subclass of {@link IEvent}.
     * @param forceMainThread if true event will be always posted from Main (UI) thread.
     * @param debugLogging    if true every post will be print to logs as DEBUG.
     */
    public EventBus(boolean eventChecking, boolean forceMainThread, boolean debugLogging) {
        mForceMainThread = forceMainThread;
        mEventChecking = eventChecking;
        mDebugLogging = debugLogging;
        mHandler = new Handler(Looper.getMainLooper());

        if (mDebugLogging) {
            // The bus subscribes to itself so that it receives DeadEvent for posts that have no
            // subscribers.
            register(this);
        }
    }

    /**
     * Post event on different thread depends on {@link #mForceMainThread} value
     *
     * @param event to post. If {@link #mEventChecking} is true check if event is subclass of {@link IEvent}.
     */
    @Override
    public void post(@NotNull Object event) {
        postEvent(event, mForceMainThread);
    }

    /**
     * Post event on Main (UI) thread regardless of {@link #mForceMainThread} value
     *
     * @param event to post. If {@link #mEventChecking} is true check if event is subclass of {@link IEvent}.
     */
    public void postOnUIThread(@NotNull Object event) {
        postEvent(event, true);
    }

    /**
     * DeadEvent is let through even with checking on, because Otto posts it itself for unhandled
     * events.
     */
    private void postEvent(@NotNull Object event, boolean forceMainThread) {
        if (mEventChecking && !(event instanceof IEvent) && !(event instanceof DeadEvent)) {
            throw new IllegalArgumentException(
                    event.getClass().getName() + " is not subclass of " + Event.class.getName());
        }

        // The main-thread handler exists whatever the constructor got, so postOnUIThread works on
        // every bus.
        if (forceMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> {
                super.post(event);
            });
        } else {
            super.post(event);
        }

        // Logging happens after dispatch is queued, so a post handed off to the main thread may be
        // logged before it is delivered. DeadEvents are skipped here because onDeadEvent logs
        // them.
        if (mDebugLogging && !(event instanceof DeadEvent)) {
            Timber.d(event.toString());
        }
    }

    @Subscribe
    public void onDeadEvent(DeadEvent event) {
        Timber.w("Dead event: %s", event.event);
    }
}
