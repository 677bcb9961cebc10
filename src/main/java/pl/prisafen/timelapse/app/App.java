/*
 * Supplies the shared application base with this app's settings: not a debug build, the string
 * resource id holding the BugSense key, and the debug tag prefix "tl_".
 */
package pl.prisafen.timelapse.app;

import pl.prisafen.lib.app.BaseApplication;
import pl.prisafen.timelapse.R;

public class App extends BaseApplication {
    @Override protected boolean isDebugBuild() {
        return false;
    }

    @Override protected int getBugsenseApiKey() {
        return R.string.bugsense_api_key;
    }

    @Override protected String getDebugTagPrefix() {
        return String.format("%s_", "tl");
    }
}
