package pl.prisafen.lib.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.google.common.base.Preconditions;

/**
 * Wake up locks.
 * 
 * Uses {@link PowerManager#PARTIAL_WAKE_LOCK} and
 * {@link PowerManager#FULL_WAKE_LOCK}.
 */
public class WakeUp {
    /**
     * True only with the debug constructor, which then ties locking to mIsDebugBuild.
     */
    private final boolean mAcquireOnlyInDebug;
    private final boolean mIsDebugBuild;

    private PowerManager.WakeLock mPartialWakeLock;
    private PowerManager.WakeLock mFullWakeLock;
    private KeyguardManager.KeyguardLock mKeyguardLock;

    private boolean mAcquired;

    /**
     * Default: locks are always taken.
     */
    public WakeUp() {
        this.mAcquireOnlyInDebug = false;
        this.mIsDebugBuild = false;
    }

    /**
     * @param isDebugBuild should the wake lock be enabled (when debugging)
     */
    public WakeUp(boolean isDebugBuild) {
        this.mAcquireOnlyInDebug = true;
        this.mIsDebugBuild = isDebugBuild;
    }

    /**
     * Wakes up the device.
     *
     * Note: remember to call {@link #release(Context)}.
     */
    public void acquire(Context context) {
        // When disabled, acquire and release both do nothing at all.
        if (isWakeLockEnabled()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire rather than only keeping it on.
            mFullWakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    getClass().getSimpleName());
            mPartialWakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            mKeyguardLock = keyguardManager.newKeyguardLock(getClass().getSimpleName());
            // The keyguard lock is kept, so release re-enables the keyguard.
            mKeyguardLock.disableKeyguard();

            // Each call makes new lock objects; calling acquire twice without release leaves the
            // older locks held.
            mFullWakeLock.acquire();
            mPartialWakeLock.acquire();

            mAcquired = true;
        }
    }

    /**
     * Lets the device to go to sleep.
     */
    public void release(Context context) {
        if (isWakeLockEnabled()) {
            // Fails fast if release comes before any acquire, when the lock fields would still be
            // null.
            Preconditions.checkState(mAcquired);

            // mAcquired is never reset, so a second release passes this check and releases the
            // locks again.
            mFullWakeLock.release();
            mPartialWakeLock.release();
            mKeyguardLock.reenableKeyguard();
        }
    }

    private boolean isWakeLockEnabled() {
        return !mAcquireOnlyInDebug || mIsDebugBuild;
    }
}
