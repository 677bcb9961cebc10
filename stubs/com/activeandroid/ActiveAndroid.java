/*
 * Stand-in for the ActiveAndroid ORM, which no package registry serves: initialize opens the
 * app's database and dispose closes it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {}

    /**
     * Unlike ActiveAndroid, this creates no tables for models.
     */
    public static synchronized void initialize(Context context) {
        sDatabase = context.openOrCreateDatabase(context.getPackageName() + ".db",
                Context.MODE_PRIVATE, null);
    }

    public static synchronized void dispose() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
    }
}
