/*
 * Static test helpers that give the id of a named resource in the android system package, or 0 if
 * there is none, and a color read from a context's resources.
 */
package pl.prisafen.lib.espresso;

import android.content.Context;
import android.content.res.Resources;

public class Espresso2 {

    private Espresso2() {}

    public static int getSystemResourceId(String name) {
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }

    public static int getColor(Context context, int res) {
        return context.getResources().getColor(res);
    }
}
