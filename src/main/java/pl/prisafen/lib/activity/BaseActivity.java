/*
 * Abstract Activity base that passes its new base context through BaseActivitiesUtil's wrapper
 * before handing it to the framework.
 */
package pl.prisafen.lib.activity;

import android.app.Activity;
import android.content.Context;

public abstract class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseActivitiesUtil.attachBaseContext(newBase));
    }
}
