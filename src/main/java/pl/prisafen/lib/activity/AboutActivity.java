/*
 * Builds an About screen from the lib_activity_about layout. onCreate reads the package's version
 * name and code, then shows or hides each section (icon, name, version, author, feedback link,
 * divider, description, licenses link) according to protected show* hooks, which default to true.
 * It fills each shown section from resource ids supplied by subclass getters. Subclasses must
 * provide the icon, name, description and author resources and the feedback and licenses activity
 * classes, which the two public click handlers start. A null class hides its link when the screen
 * is built and is reported to BugSense if it is clicked anyway.
 */
package pl.prisafen.lib.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.GregorianCalendar;

import pl.prisafen.lib.R;

public abstract class AboutActivity extends BaseActivity {

    /**
     * With both parts, the code goes in parentheses after the name: a label, "1.2" and "12" give
     * "<label> 1.2 (12)". The code-only and name-only patterns are identical.
     */
    private static final String VERSION_PATTERN_ALL = "%s %s (%s)";
    private static final String VERSION_PATTERN_WITH_CODE = "%s %s";
    private static final String VERSION_PATTERN_WITH_NAME = "%s %s";
    private static final String AUTHOR_PATTERN_WITH_YEAR = "\u00A9%s %s";
    private static final String AUTHOR_PATTERN = "\u00A9 %s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_activity_about);

        ImageView icon = (ImageView) findViewById(R.id.about_icon);
        TextView applicationName = (TextView) findViewById(R.id.about_app_name);
        TextView version = (TextView) findViewById(R.id.about_version);
        TextView author = (TextView) findViewById(R.id.about_author);
        TextView sendFeedback = (TextView) findViewById(R.id.about_send_feedback);
        TextView sendFeedbackDescription = (TextView) findViewById(R.id.about_send_feedback_description);
        TextView description = (TextView) findViewById(R.id.about_description);
        TextView openSourceLicenses = (TextView) findViewById(R.id.about_open_source_licenses);
        View divider = findViewById(R.id.about_divider);

        setTitle(R.string.lib_about_title);

        String versionName;
        String versionCode;

        // Any failure looking up this package's info is rethrown unchecked, so the activity fails
        // to start rather than showing an empty version.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

            versionName = info.versionName;
            versionCode = Integer.toString(info.versionCode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        icon.setVisibility(showIcon() && getIconResourceId() != 0
                ?
                View.VISIBLE
                :
                View.GONE);
        if (showIcon()) {
            icon.setImageResource(getIconResourceId());
            // getIconSize() is in dp and is scaled to pixels before being applied to both sides:
            // the default 60 dp at density 2.0 gives a 120 px square.
            int iconSize = dpToPx(getIconSize());
            icon.getLayoutParams().width = iconSize;
            icon.getLayoutParams().height = iconSize;
        }

        applicationName.setVisibility(showApplicationName() ? View.VISIBLE : View.GONE);
        if (showApplicationName()) {
            applicationName.setText(getApplicationNameResourceId());
        }

        version.setVisibility(showVersion() ? View.VISIBLE : View.GONE);
        if (showVersion()) {
            // A non-zero override id replaces the value read from the package. The default getters
            // return 0, so the package's own values are kept.
            if (getVersionNameResourceId() != 0) {
                versionName = getString(getVersionNameResourceId());
            }
            if (getVersionCodeResourceId() != 0) {
                versionCode = getString(getVersionCodeResourceId());
            }

            // Picks the format from the two flags. Turning both off while showVersion() is true
            // throws rather than showing an empty line.
            if (showVersionCode() && showVersionName()) {
                version.setText(String.format(VERSION_PATTERN_ALL,
                        getString(getVersionTextResourceId()),
                        versionName,
                        versionCode));
            } else if (showVersionCode()) {
                version.setText(String.format(VERSION_PATTERN_WITH_CODE,
                        getString(getVersionTextResourceId()),
                        versionCode));
            } else if (showVersionName()) {
                version.setText(String.format(VERSION_PATTERN_WITH_NAME,
                        getString(getVersionTextResourceId()),
                        versionName));
            } else {
                throw new IllegalStateException("You must show either code or name version. To disable the version completely, showVersion() should returns false.");
            }
        }

        author.setVisibility(showAuthor() ? View.VISIBLE : View.GONE);
        if (showAuthor()) {
            if (showYear()) {
                author.setText(String.format(AUTHOR_PATTERN_WITH_YEAR,
                        getYear(),
                        getString(getAuthorResourceId())));
            } else {
                author.setText(String.format(AUTHOR_PATTERN,
                        getString(getAuthorResourceId())));
            }
        }

        // The link and its description are hidden together when the hook is off or no feedback
        // class is given, so a link shown at build time has a target.
        boolean shouldShowSendFeedback = showSendFeedback() && getSendFeedbackActivity() != null;
        int sendFeedbackVisibility = shouldShowSendFeedback ? View.VISIBLE : View.GONE;

        sendFeedback.setVisibility(sendFeedbackVisibility);
        sendFeedbackDescription.setVisibility(sendFeedbackVisibility);

        if (shouldShowSendFeedback) {
            // The underline flag is OR-ed into the existing paint flags so that other flags on the
            // view are kept.
            sendFeedback.setPaintFlags(sendFeedback.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            sendFeedbackDescription.setText(getSendFeedbackDescriptionResourceId());
        }

        divider.setVisibility(showDivider() ? View.VISIBLE : View.GONE);
        if (showDivider()) {
            divider.setBackgroundResource(getDividerColorResourceId());
        }

        description.setVisibility(showDescription()
                ?
                View.VISIBLE
                :
                View.GONE);
        if (showDescription()) {
            description.setText(getDescriptionResourceId());
        }

        // Visibility needs a non-null licenses class, while the underline below depends only on
        // the hook; underlining a hidden view has no visible effect.
        openSourceLicenses.setVisibility(showOpenSourceLicenses()
                &&
                getOpenSourceLicensesActivity() != null
                ?
                View.VISIBLE
                :
                View.GONE);
        if (showOpenSourceLicenses()) {
            openSourceLicenses.setPaintFlags(openSourceLicenses.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * The class is fetched again at click time. A null class is sent to BugSense as a
     * RuntimeException instead of crashing the screen.
     */
    public void onOpenSourceLicensesClick(View view) {
        Class<? extends OpenSourceLicensesActivity> openSourceLicensesActivity = getOpenSourceLicensesActivity();
        if (openSourceLicensesActivity != null) {
            startActivity(new Intent(this, openSourceLicensesActivity));
        } else {
            BugSenseHandler.sendException(new RuntimeException("null OpenSourceLicensesActivity"));
        }
    }

    /**
     * Same pattern as the licenses handler, applied to the feedback activity.
     */
    public void onSendFeedbackClick(View view) {
        Class<? extends FeedbackActivity> sendFeedbackActivity = getSendFeedbackActivity();
        if (sendFeedbackActivity != null) {
            startActivity(new Intent(this, sendFeedbackActivity));
        } else {
            BugSenseHandler.sendException(new RuntimeException("null SendFeedbackActivity"));
        }
    }

    /**
     * Resource ids every subclass must supply. Name, description and author go through
     * setText(int) or getString, so they must name string resources.
     */
    public abstract int getIconResourceId();

    public abstract int getApplicationNameResourceId();

    public abstract int getDescriptionResourceId();

    public abstract int getAuthorResourceId();

    /**
     * Visibility hooks, true by default; a subclass overrides one to hide that section. When
     * showVersion() is false, the version code and name hooks are never consulted.
     */
    protected boolean showIcon() {
        return true;
    }

    protected boolean showApplicationName() {
        return true;
    }

    protected boolean showDescription() {
        return true;
    }

    protected boolean showAuthor() {
        return true;
    }

    protected boolean showYear() {
        return true;
    }

    protected boolean showVersionCode() {
        return true;
    }

    protected boolean showVersionName() {
        return true;
    }

    protected boolean showVersion() {
        return true;
    }

    protected boolean showSendFeedback() {
        return true;
    }

    protected boolean showOpenSourceLicenses() {
        return true;
    }

    protected boolean showDivider() {
        return true;
    }

    public abstract Class<? extends FeedbackActivity> getSendFeedbackActivity();

    public abstract Class<? extends OpenSourceLicensesActivity> getOpenSourceLicensesActivity();

    public int getSendFeedbackDescriptionResourceId() {
        return R.string.lib_about_send_feedback_description;
    }

    public int getVersionTextResourceId() {
        return R.string.lib_about_version_text;
    }

    /**
     * 0 means no override; in onCreate, only non-zero ids replace the package's version name and
     * code.
     */
    public int getVersionNameResourceId() {
        return 0;
    }

    public int getVersionCodeResourceId() {
        return 0;
    }

    public int getDividerColorResourceId() {
        return R.color.lib_about_divider;
    }

    public int getIconSize() {
        return 60;
    }

    public int getYear() {
        return GregorianCalendar.getInstance().get(GregorianCalendar.YEAR);
    }

    /**
     * Uses the system resources' density, not this activity's, and truncates toward zero: 10 dp at
     * density 1.5 gives 15 px, and 3 dp gives 4 px (4.5 truncated).
     */
    static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same truncation, so a round trip can lose a pixel: 5 px at
     * density 1.5 gives 3 dp, which maps back to 4 px.
     */
    static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
