/*
 * Checks that WakeUp holds a wake lock and turns the keyguard off from acquire until release. The
 * debug-only constructor must take the wake lock only when its flag is set. A WakeUpActivity with
 * wake-up enabled must hold the lock from create to destroy. Robolectric's power and keyguard
 * shadows stand in for the device.
 */
package pl.prisafen.lib.util;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import pl.prisafen.lib.activity.WakeUpActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    /**
     * Forces the wake-up switch on so the activity takes the locks.
     */
    public static class AwakeActivity extends WakeUpActivity {
        @Override protected boolean isWakeUpEnabled() {
            return true;
        }
    }

    @Test
    public void holdsTheLocksFromAcquireToRelease() {
        Application app = RuntimeEnvironment.getApplication();
        WakeUp wakeUp = new WakeUp();
        wakeUp.acquire(app);
        // The shadow hands back the most recently created wake lock, which is the one acquire
        // took.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A probe lock made while the locks are held reads as disabled, and after release it reads
        // as enabled again.
        assertFalse(shadowOf(keyguard.newKeyguardLock("probe")).isEnabled());
        wakeUp.release(app);
        assertFalse(lock.isHeld());
        assertTrue(shadowOf(keyguard.newKeyguardLock("probe")).isEnabled());
    }

    @Test
    public void theDebugOnlyLockIsHeldOnlyInADebugBuild() {
        Application app = RuntimeEnvironment.getApplication();
        // With the flag false no wake lock is created at all, so the latest lock is still null.
        new WakeUp(false).acquire(app);
        assertNull(ShadowPowerManager.getLatestWakeLock());
        new WakeUp(true).acquire(app);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void anActivityHoldsTheLocksWhileItLives() {
        // Create alone is enough to take the lock; destroy must release that same lock.
        ActivityController<AwakeActivity> controller =
                Robolectric.buildActivity(AwakeActivity.class).create();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.destroy();
        assertFalse(lock.isHeld());
    }
}
