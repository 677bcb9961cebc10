/*
 * FragmentActivity counterpart of BaseActivity, wrapping the base context through
 * BaseActivitiesUtil before attaching it.
 */
package pl.prisafen.lib.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseActivitiesUtil.attachBaseContext(newBase));
    }
}
