package pl.prisafen.lib.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import pl.prisafen.lib.R;

public abstract class OpenSourceLicensesActivity extends BaseActivity {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_open_source_licenses);

        mWebView = (WebView) findViewById(R.id.open_source_licenses_web_view);
        setTitle(getString(R.string.lib_open_source_licenses_title));

        // Removing the listener inside the callback stops later layout passes from reloading the
        // page, so the URL is loaded once.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWebView.loadUrl(ASSET_PREFIX + getLicenceFilePath());
                // The removal method has a different name before API 16 (JELLY_BEAN), so the older
                // name is used only below that level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    protected abstract String getLicenceFilePath();
}
