/*
 * Robolectric tests of EventBus. They check that a checking bus rejects posts that aren't events
 * while letting DeadEvent through. They check which thread background posts reach subscribers on,
 * and what debug logging records. They also check that events and models print their class name
 * and fields. The After method uproots Timber trees because planting is global.
 */
package pl.prisafen.lib.bus;

import android.os.Looper;

import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.prisafen.lib.db.model.ExtraModel;
import pl.prisafen.lib.log.TagPrefixTree;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Ping extends Event {
        /**
         * Its value shows up in toString and in the logged messages checked below.
         */
        final int mNumber = 7;
    }

    static class Row extends ExtraModel {
        final String mName = "row";
        /**
         * Transient, yet the expected toString still prints it.
         */
        transient int mCached = 3;
    }

    public static class Listener {
        /**
         * Records the thread of each delivery, so a test can check both the count and the thread.
         */
        final List<Thread> mThreads = new ArrayList<>();

        @Subscribe public void onPing(Ping ping) {
            mThreads.add(Thread.currentThread());
        }
    }

    @After
    public void uproot() {
        Timber.uprootAll();
    }

    /** Posts from a background thread, then runs what reached the main thread. */
    private static Listener postFromBackground(EventBus bus, boolean onUiThread) throws Exception {
        // The helper registers a listener and posts a Ping from a new thread, either through post
        // or postOnUIThread as the flag chooses. It joins that thread, then idles the main looper
        // so any delivery queued there runs before the listener is returned.
        Listener listener = new Listener();
        bus.register(listener);
        Thread thread = new Thread(() -> {
            if (onUiThread) {
                bus.postOnUIThread(new Ping());
            } else {
                bus.post(new Ping());
            }
        });
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    @Test
    public void checkingRejectsWhatIsNotAnEventButLetsDeadEventsThrough() {
        // Flags as these tests use them: the first turns on checking, the second forces delivery
        // on the main thread.
        EventBus bus = new EventBus(true, false);
        assertThrows(IllegalArgumentException.class, () -> bus.post("text"));
        // DeadEvent isn't an Event subclass but must pass checking without throwing.
        bus.post(new DeadEvent(this, new Ping()));
    }

    @Test
    public void aForcedBusDeliversBackgroundPostsOnTheMainThread() throws Exception {
        Listener listener = postFromBackground(new EventBus(false, true), false);
        // Exactly one delivery, made on the main thread even though the post came from a
        // background thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), listener.mThreads);
    }

    @Test
    public void postOnUiThreadReachesTheMainThreadOnAnyBus() throws Exception {
        Listener listener = postFromBackground(new EventBus(false, false), true);
        assertEquals(List.of(Looper.getMainLooper().getThread()), listener.mThreads);
    }

    @Test
    public void debugLoggingLogsPostsAndDeadEvents() {
        Timber.plant(new TagPrefixTree(""));
        // The third flag turns on debug logging. No listener is registered for Ping, so the post
        // also produces a dead event.
        new EventBus(true, false, true).post(new Ping());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventBus");
        // One log line is expected for the dead event, followed by one for the post.
        assertEquals(2, logs.size());
        // The prefix tree appends its arguments rather than formatting them.
        assertEquals("Dead event: %s EventBusTest.Ping[mNumber=7]", logs.get(0).msg);
        assertEquals("EventBusTest.Ping[mNumber=7]", logs.get(1).msg);
    }

    @Test
    public void eventsAndModelsPrintTheirFields() {
        assertEquals("EventBusTest.Ping[mNumber=7]", new Ping().toString());
        // The printed name is the outer class plus the nested class, followed by every field,
        // transient ones included.
        assertEquals("EventBusTest.Row[mName=row,mCached=3]", new Row().toString());
    }
}
