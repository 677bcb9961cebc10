/*
 * Base test case that lets a test react to the lifecycle stages of activities. During setUp it
 * acquires a WakeUp helper and attaches one callback to the lifecycle monitor, and tearDown
 * releases and detaches them. The callback looks up listeners by the activity's exact class in two
 * tables. One table holds listeners that receive the stage and the other holds listeners that
 * receive only the activity. The callback invokes each listener whose stage set contains the
 * current stage. Listeners are called only while the callback is attached.
 */
package pl.prisafen.lib.espresso;

import android.app.Activity;
import android.test.ActivityInstrumentationTestCase2;

import com.google.android.apps.common.testing.testrunner.ActivityLifecycleCallback;
import com.google.android.apps.common.testing.testrunner.ActivityLifecycleMonitor;
import com.google.android.apps.common.testing.testrunner.ActivityLifecycleMonitorRegistry;
import com.google.android.apps.common.testing.testrunner.Stage;
import com.google.android.apps.common.testing.ui.espresso.Espresso;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import pl.prisafen.lib.util.WakeUp;

public class EspressoActivityInstrumentationTestCase<T extends Activity>
    extends ActivityInstrumentationTestCase2<T> {

    /**
     * Column key for listeners registered without a stage filter; contains() is true for every
     * stage, so such a listener hears all of them.
     */
    private static final EnumSet<Stage> ALL_STAGES = EnumSet.allOf(Stage.class);

    /**
     * Activity type used by the register overloads that take no explicit type; it is the same
     * class passed to the superclass.
     */
    private final Class<T> mActivityClass;

    private final WakeUp mWakeUp;

    private final ActivityLifecycleMonitor mActivityLifecycleMonitor;

    /**
     * Rows are activity classes and columns are stage sets. A put replaces an existing cell, so a
     * second listener for the same class and an equal stage set drops the first; for example, two
     * registerLifecycleListener(listener) calls leave only the later one under ALL_STAGES.
     */
    private final Table<Class<? extends Activity>, Set<Stage>, LifecycleListener>
        mLifecycleListeners = HashBasedTable.create();

    /**
     * Same layout for listeners that take only the activity. Each register method for this table
     * uses a one-stage set, so registering twice for the same class and stage keeps only the last
     * listener.
     */
    private final Table<Class<? extends Activity>, Set<Stage>, LifecycleListener2>
        mLifecycleListeners2 = HashBasedTable.create();

    /**
     * Called by the monitor for each reported lifecycle change; all matching stage-aware listeners
     * run before any matching activity-only ones.
     */
    private final ActivityLifecycleCallback mActivityLifecycleCallback =
        (activity, stage) -> {
            // Rows are matched by the runtime class of the activity, so a listener registered for
            // a superclass is not called for its subclasses; a class with no registrations yields
            // an empty row and nothing runs.
            Map<Set<Stage>, LifecycleListener> listenerTable =
                mLifecycleListeners.row(activity.getClass());

            for (Map.Entry<Set<Stage>, LifecycleListener> entry : listenerTable.entrySet()) {
                // A listener fires only when its set includes the stage, so one registered with an
                // empty set never fires.
                if (entry.getKey().contains(stage)) {
                    entry.getValue().onLifecycleChanged(activity, stage);
                }
            }

            Map<Set<Stage>, LifecycleListener2> listenerTable2 =
                mLifecycleListeners2.row(activity.getClass());

            for (Map.Entry<Set<Stage>, LifecycleListener2> entry : listenerTable2.entrySet()) {
                if (entry.getKey().contains(stage)) {
                    entry.getValue().onLifecycleChanged(activity);
                }
            }


        };

    /**
     * Fails with a NullPointerException from checkNotNull when activityClass is null.
     */
    public EspressoActivityInstrumentationTestCase(@NotNull Class<T> activityClass) {
        super(activityClass);
        mActivityClass = Preconditions.checkNotNull(activityClass);
        // The callback is added to this monitor in setUp rather than here, so construction alone
        // triggers no dispatch.
        mActivityLifecycleMonitor = ActivityLifecycleMonitorRegistry.getInstance();
        mWakeUp = new WakeUp();
    }

    @Override
    protected void setUp() throws Exception {
        // The parent's setUp runs first, and the callback is attached last, after the WakeUp
        // helper has been acquired with the instrumentation's context.
        super.setUp();
        mWakeUp.acquire(getInstrumentation().getContext());
        mActivityLifecycleMonitor.addLifecycleCallback(mActivityLifecycleCallback);
    }

    @Override
    protected void tearDown() throws Exception {
        // The parent tears down before the callback is detached, so any stage reported during the
        // parent's teardown still reaches the registered listeners.
        super.tearDown();
        mWakeUp.release(getInstrumentation().getContext());
        mLifecycleListeners.clear();
        mActivityLifecycleMonitor.removeLifecycleCallback(mActivityLifecycleCallback);
    }

    /**
     * This overload and the following ones up to registerOnDestroyedListener(listener2) all
     * register for the activity class given to the constructor.
     */
    protected void registerLifecycleListener(@NotNull LifecycleListener lifecycleListener) {
        registerLifecycleListener(mActivityClass, lifecycleListener);
    }

    protected void registerLifecycleListener(@NotNull LifecycleListener lifecycleListener,
            @NotNull Set<Stage> stages) {
        registerLifecycleListener(mActivityClass, lifecycleListener, stages);
    }

    protected void registerLifecycleListener(@NotNull LifecycleListener lifecycleListener,
            @NotNull Stage stage) {
        registerLifecycleListener(mActivityClass, lifecycleListener, stage);
    }

    protected void registerOnPreCreatedListener(@NotNull LifecycleListener2 listener2) {
        registerOnPreCreatedListener(mActivityClass, listener2);
    }

    protected void registerOnCreatedListener(@NotNull LifecycleListener2 listener2) {
        registerOnCreatedListener(mActivityClass, listener2);
    }

    protected void registerOnStartedListener(@NotNull LifecycleListener2 listener2) {
        registerOnStartedListener(mActivityClass, listener2);
    }

    protected void registerOnResumedListener(@NotNull LifecycleListener2 listener2) {
        registerOnResumedListener(mActivityClass, listener2);
    }

    protected void registerOnRestartedListener(@NotNull LifecycleListener2 listener2) {
        registerOnRestartedListener(mActivityClass, listener2);
    }

    protected void registerOnPausedListener(@NotNull LifecycleListener2 listener2) {
        registerOnPausedListener(mActivityClass, listener2);
    }

    protected void registerOnStoppedListener(@NotNull LifecycleListener2 listener2) {
        registerOnStoppedListener(mActivityClass, listener2);
    }

    protected void registerOnDestroyedListener(@NotNull LifecycleListener2 listener2) {
        registerOnDestroyedListener(mActivityClass, listener2);
    }



    /**
     * Listens to every stage of activityType and passes the stage along, so one listener can tell
     * the stages apart.
     */
    protected void registerLifecycleListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener lifecycleListener) {
        mLifecycleListeners.put(Preconditions.checkNotNull(activityType),
                ALL_STAGES, Preconditions.checkNotNull(lifecycleListener));
    }

    /**
     * The caller's set is stored as given as the column key, so changing it later changes which
     * stages fire and which later registration replaces this one.
     */
    protected void registerLifecycleListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener lifecycleListener, @NotNull Set<Stage> stages) {
        mLifecycleListeners.put(Preconditions.checkNotNull(activityType),
                Preconditions.checkNotNull(stages), Preconditions.checkNotNull(lifecycleListener));
    }

    protected void registerLifecycleListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener lifecycleListener, @NotNull Stage stage) {
        // Wraps the single stage in an EnumSet, so registering again with the same class and stage
        // replaces this listener.
        mLifecycleListeners.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Preconditions.checkNotNull(stage)),
                Preconditions.checkNotNull(lifecycleListener));
    }



    /**
     * Each activity-only register method pairs the listener with exactly one stage; the listener
     * is not told which stage fired.
     */
    protected void registerOnPreCreatedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.PRE_ON_CREATE),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnCreatedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.CREATED),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnStartedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.STARTED),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnResumedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.RESUMED),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnRestartedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.RESTARTED),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnPausedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.PAUSED),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnStoppedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.STOPPED),
                Preconditions.checkNotNull(listener2));
    }

    protected void registerOnDestroyedListener(@NotNull Class<? extends Activity> activityType,
            @NotNull LifecycleListener2 listener2){
        mLifecycleListeners2.put(Preconditions.checkNotNull(activityType),
                EnumSet.of(Stage.DESTROYED),
                Preconditions.checkNotNull(listener2));
    }




    /**
     * Hands the server's idling resource to Espresso, which then waits for it to report idle
     * before running view actions and checks.
     */
    protected void registerIdlingServer(@NotNull IdlingEspressoServer<?, ?> espressoServer) {
        Espresso.registerIdlingResources(espressoServer.getIdlingResource());
    }

    /**
     * Receives the activity and the stage that was reported for it.
     */
    public interface LifecycleListener {
        void onLifecycleChanged(Activity activity, Stage stage);
    }

    public interface LifecycleListener2 {
        void onLifecycleChanged(Activity activity);
    }

    /**
     * Turns the single stage callback into one overridable hook per stage; register it with a
     * stage set to limit which hooks can run.
     */
    public static abstract class LifecycleAdapter implements LifecycleListener {

        @Override
        public final void onLifecycleChanged(Activity activity, Stage stage) {
            switch (stage) {
                case PRE_ON_CREATE:
                    onPreCreated(activity);
                    break;
                case CREATED:
                    onCreated(activity);
                    break;
                case STARTED:
                    onStarted(activity);
                    break;
                case RESUMED:
                    onResumed(activity);
                    break;
                case PAUSED:
                    onPaused(activity);
                    break;
                case STOPPED:
                    onStopped(activity);
                    break;
                case RESTARTED:
                    onRestarted(activity);
                    break;
                case DESTROYED:
                    onDestroyed(activity);
                    break;
                // Reached only by a Stage constant not listed above; the stage name becomes the
                // exception message.
                default:
                    throw new RuntimeException(stage.name());
            }
        }

        /**
         * The hooks do nothing by default, so subclasses override only the stages they need.
         */
        protected void onPreCreated(Activity activity){}

        protected void onCreated(Activity activity){}

        protected void onStarted(Activity activity){}

        protected void onResumed(Activity activity){}

        protected void onPaused(Activity activity){}

        protected void onStopped(Activity activity){}

        protected void onDestroyed(Activity activity){}

        protected void onRestarted(Activity activity){}
    }

}
