/*
 * Starts Robolectric with a debug subclass of BaseApplication that switches on every hook. It
 * checks the debug setup (prefixed log tags, a strict thread policy, a held wake lock and a
 * created database) and the wake lock release in onTerminate. It also checks field injection
 * through a Dagger graph that can be replaced. The After method resets Timber and StrictMode
 * because both are process-wide and would carry into other tests.
 */
package pl.prisafen.lib.app;

import android.app.Application;
import android.os.StrictMode;

import javax.inject.Inject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import dagger.Module;
import dagger.Provides;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.DebugApplication.class)
public class BaseApplicationTest {

    /** A caller's debug build with every hook switched on. */
    public static class DebugApplication extends BaseApplication {
        @Override protected boolean isDebugBuild() {
            return true;
        }

        @Override protected int getBugsenseApiKey() {
            return 0;
        }

        @Override protected String getDebugTagPrefix() {
            // The first test expects this prefix before the caller's class name, giving the tag
            // t_BaseApplicationTest.
            return "t_";
        }

        @Override protected boolean isActiveAndroidEnabled() {
            return true;
        }

        @Override protected boolean isDaggerEnabled() {
            return true;
        }

        @Override protected Object[] getDaggerModules(Application app) {
            // GreetingModule supplies "hello", the first value the injection test expects.
            return new Object[] {new GreetingModule()};
        }
    }

    @Module(injects = Greeted.class)
    static class GreetingModule {
        @Provides String provideGreeting() {
            return "hello";
        }
    }

    /**
     * overrides = true lets its String binding replace GreetingModule's when the graph is rebuilt
     * with it.
     */
    @Module(injects = Greeted.class, overrides = true)
    static class OtherGreetingModule {
        @Provides String provideGreeting() {
            return "hi";
        }
    }

    static class Greeted {
        /**
         * A non-private field, so Dagger can inject it directly.
         */
        @Inject String mGreeting;
    }

    @After
    public void undoTheGlobalHooks() {
        Timber.uprootAll();
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void aDebugBuildLogsWithThePrefixWatchesTheMainThreadAndHoldsTheWakeLock() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Timber.i("created");
        assertEquals("created", ShadowLog.getLogsForTag("t_BaseApplicationTest").get(0).msg);
        // Compared as strings; any thread policy other than LAX passes.
        assertNotEquals(StrictMode.ThreadPolicy.LAX.toString(),
                StrictMode.getThreadPolicy().toString());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The debug application is expected to have created a database file named after the
        // package plus ".db".
        assertTrue(app.getDatabasePath(app.getPackageName() + ".db").exists());

        app.onTerminate();
        // onTerminate must release the wake lock acquired at startup.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric terminates the application once more after the test.
        app.onCreate();
    }

    @Test
    public void injectsThroughTheGraphAndItsReplacement() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Greeted greeted = new Greeted();
        app.inject(greeted);
        assertEquals("hello", greeted.mGreeting);

        // The second inject overwrites the same field, so "hi" shows the replacement graph is in
        // use.
        app.createNewObjectGraph(new OtherGreetingModule());
        app.inject(greeted);
        assertEquals("hi", greeted.mGreeting);
    }
}
