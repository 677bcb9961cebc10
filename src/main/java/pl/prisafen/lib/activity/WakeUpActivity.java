/*
 * Activity base that, when the subclass enables it, calls acquire on a WakeUp helper in onCreate
 * and release in onDestroy, pairing the two calls over the activity's lifetime.
 */
package pl.prisafen.lib.activity;

import android.app.Activity;
import android.os.Bundle;

import pl.prisafen.lib.util.WakeUp;

public abstract class WakeUpActivity extends Activity {

    private final WakeUp mWakeUp = new WakeUp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (isWakeUpEnabled()) {
            mWakeUp.acquire(this);
        }
    }

    @Override
    protected void onDestroy() {

        // The flag is checked again here, so isWakeUpEnabled() must return the same value as in
        // onCreate or acquire and release become unpaired. Release runs before super.onDestroy().
        if (isWakeUpEnabled()) {
            mWakeUp.release(this);
        }
        super.onDestroy();
    }

    protected abstract boolean isWakeUpEnabled();
}
