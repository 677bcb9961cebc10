package pl.prisafen.lib.util;

import android.view.View;

/**
 * Helpers shared by the library's classes.
 */
public class Utils {

    /**
     * Stands in for a missing listener, so callers never need a null check.
     */
    public static final View.OnClickListener NULL_ON_CLICK_LISTENER = v -> {};

    /**
     * Static members only; the private constructor blocks instances.
     */
    private Utils() {}
}
