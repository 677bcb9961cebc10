package pl.prisafen.lib.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Common base for FragmentActivity screens in this library.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
