/*
 * Takes a WakeUp on start and releases it on termination, only while the subclass hook
 * isWakeUpEnabled returns true, using one instance held for the application's life.
 */
package pl.prisafen.lib.app;

import android.app.Application;

import pl.prisafen.lib.util.WakeUp;

/**
 * Do not forget to add {@code <uses-permission android:name="android.permission.WAKE_LOCK"/>} to manifest!
 */
public abstract class WakeUpApplication extends Application {

    private final WakeUp mWakeUp = new WakeUp();

    @Override
    public void onCreate() {
        super.onCreate();
        if (isWakeUpEnabled()) {
            mWakeUp.acquire(this);
        }
    }

    @Override
    public void onTerminate() {
        if (isWakeUpEnabled()) {
            mWakeUp.release(this);
        }
        super.onTerminate();
    }

    protected abstract boolean isWakeUpEnabled();
}
