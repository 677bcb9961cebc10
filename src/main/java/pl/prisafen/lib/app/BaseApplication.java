/*
 * Extends the wake-lock base with optional start-up of fonts, debug logging, crash reporting,
 * ActiveAndroid, StrictMode and a Dagger object graph, each switched by a hook a subclass may
 * override. onCreate runs the parent first, so any wake lock is taken before these services start,
 * then starts each enabled service in a fixed order. onTerminate disposes ActiveAndroid before the
 * parent releases the wake lock. The Dagger graph is built only when isDaggerEnabled returns true,
 * and building it needs getDaggerModules overridden.
 */
package pl.prisafen.lib.app;

import android.app.Application;
import android.os.StrictMode;

import com.activeandroid.ActiveAndroid;
import com.bugsense.trace.BugSenseHandler;
import com.google.common.annotations.VisibleForTesting;

import dagger.ObjectGraph;

import pl.prisafen.lib.log.TagPrefixTree;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public abstract class BaseApplication extends WakeUpApplication {

    private ObjectGraph mObjectGraph;

    @Override
    public void onCreate() {
        super.onCreate();

        // A subclass that returns null skips Calligraphy set-up; by default the Roboto Light asset
        // path is installed.
        if (getDefaultFontAssetPath() != null) {
            CalligraphyConfig.initDefault(getDefaultFontAssetPath());
        }

        if (isDebugBuild() && getDebugTagPrefix() != null) {
            Timber.plant(new TagPrefixTree(getDebugTagPrefix()));
        }
        // The value is a string resource id, not the key itself; 0 turns crash reporting off,
        // otherwise getString resolves the key text.
        if (getBugsenseApiKey() != 0) {
            BugSenseHandler.initAndStartSession(this, getString(getBugsenseApiKey()));
        }
        if (isActiveAndroidEnabled()) {
            ActiveAndroid.initialize(this);
        }
        if (isStrictModeEnabled()) {
            // Debug-only by default: network access on the main thread crashes the app, while
            // other violations flash the screen and are logged.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyDeathOnNetwork()
                    .penaltyFlashScreen()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
        if (isDaggerEnabled()) {
            mObjectGraph = newObjectGraph();
        }
    }

    @Override
    public void onTerminate() {
        if (isActiveAndroidEnabled()) {
            ActiveAndroid.dispose();
        }
        super.onTerminate();
    }

    public void inject(Object object) {
        // mObjectGraph is only set when Dagger is enabled or createNewObjectGraph ran, so
        // otherwise this throws NullPointerException.
        mObjectGraph.inject(object);
    }

    private ObjectGraph newObjectGraph(Object... additionalModules) {
        // Base modules come first, then the extras: 2 base modules plus 1 additional give a
        // 3-element array in that order.
        final Object[] modules = getDaggerModules(this);
        final Object[] newModules = new Object[modules.length + additionalModules.length];
        System.arraycopy(modules, 0, newModules, 0, modules.length);
        System.arraycopy(additionalModules, 0, newModules, modules.length, additionalModules.length);
        return ObjectGraph.create(newModules);
    }

    @VisibleForTesting
    public void createNewObjectGraph(Object... additionalModules) {
        mObjectGraph = newObjectGraph(additionalModules);
    }

    protected abstract String getDebugTagPrefix();

    protected abstract int getBugsenseApiKey();

    protected abstract boolean isDebugBuild();

    protected boolean isActiveAndroidEnabled() {
        return false;
    }

    protected boolean isDaggerEnabled() {
        return false;
    }

    protected Object[] getDaggerModules(Application app) {
        // Enabling Dagger without overriding this makes onCreate throw.
        throw new UnsupportedOperationException("To use dagger you have to implement his method");
    }

    protected boolean isStrictModeEnabled() {
        return isDebugBuild();
    }

    @Override
    protected boolean isWakeUpEnabled() {
        return isDebugBuild();
    }

    protected String getDefaultFontAssetPath() {
        return "fonts/Roboto-Light.ttf";
    }
}
