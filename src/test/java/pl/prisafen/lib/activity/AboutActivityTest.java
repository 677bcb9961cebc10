/*
 * Robolectric tests of the about and licences screens, run through small subclasses that supply
 * the resources and the screens to link. The first test checks the version line, then checks that
 * each link is visible and underlined and starts the screen the subclass names. The second checks
 * that the licences screen loads its HTML from the assets once the main looper has run.
 */
package pl.prisafen.lib.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** A caller's about screen that links its feedback and licences screens. */
    public static class LinkedAbout extends AboutActivity {
        @Override public int getIconResourceId() {
            return pl.prisafen.timelapse.R.mipmap.ic_launcher;
        }

        @Override public int getApplicationNameResourceId() {
            return pl.prisafen.timelapse.R.string.app_name;
        }

        @Override public int getDescriptionResourceId() {
            return pl.prisafen.timelapse.R.string.about_description;
        }

        @Override public int getAuthorResourceId() {
            return pl.prisafen.timelapse.R.string.about_author;
        }

        /**
         * Returning a distinct class lets the test compare the started component's class name with
         * Feedback.
         */
        @Override public Class<? extends FeedbackActivity> getSendFeedbackActivity() {
            return Feedback.class;
        }

        @Override public Class<? extends OpenSourceLicensesActivity> getOpenSourceLicensesActivity() {
            return Licenses.class;
        }
    }

    /**
     * An empty subclass, used only for its class name as the feedback target.
     */
    public static class Feedback extends FeedbackActivity {
    }

    public static class Licenses extends OpenSourceLicensesActivity {
        @Override protected String getLicenceFilePath() {
            return "licenses.html";
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly the
     * activity started by its own click.
     */
    private static void assertOpensUnderlined(Activity about, int linkId, Class<?> target) {
        TextView link = about.findViewById(linkId);
        assertEquals(View.VISIBLE, link.getVisibility());
        // Masks out only the underline bit, so other paint flags don't affect the check.
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        link.performClick();
        assertEquals(target.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLinksShowUnderlinedAndOpenTheirScreens() {
        Activity about = Robolectric.setupActivity(LinkedAbout.class);
        // The expected text depends on the version name and code that the test build reports.
        assertEquals("Version 1.0 (1)",
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertOpensUnderlined(about, R.id.about_send_feedback, Feedback.class);
        assertOpensUnderlined(about, R.id.about_open_source_licenses, Licenses.class);
    }

    @Test
    public void theLicencesLoadFromTheAssetsOnceLaidOut() {
        Activity licenses = Robolectric.setupActivity(Licenses.class);
        // Runs the queued main-thread work. Going by the test name, the page loads only after
        // layout, so the URL is read only after this.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = licenses.findViewById(R.id.open_source_licenses_web_view);
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).getLastLoadedUrl());
    }
}
