package pl.prisafen.lib.activity;

import android.app.Activity;

/**
 * Common base for the plain-Activity screens in this library.
 */
public abstract class BaseActivity extends Activity {
}
