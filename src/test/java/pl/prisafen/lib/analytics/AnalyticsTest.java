/*
 * Drives Analytics over a GoogleAnalytics tracker in dry-run mode, where hits are logged instead
 * of sent. It then reads the log back and checks five hits in order: one screen view and four
 * events. Each event's action, category and label follow from the tracking call that made it.
 */
package pl.prisafen.lib.analytics;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.prisafen.timelapse.Photos.await;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The hits that a dry run logs instead of sending. */
    private static List<String> hits() {
        // Keeps only the GAv4 log lines that start with the dry-run prefix, so other messages on
        // that tag don't shift the indices.
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Dry run enabled. Would have sent hit:")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    @Test
    public void tracksScreensAndEvents() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(activity);
        // Set before the tracker is made, so no hit from this test goes over the network.
        googleAnalytics.setDryRun(true);
        Tracker tracker = googleAnalytics.newTracker("UA-0000-1");
        Analytics analytics = new Analytics(tracker);

        analytics.trackView("Menu");
        // &cd is the screen name parameter, which trackView leaves set on the tracker.
        assertEquals("Menu", tracker.get("&cd"));
        analytics.trackCustomEvent(activity, "open", "about");
        analytics.trackAction("Menu", "share");
        analytics.trackContextMenu("Menu", "delete");
        analytics.trackClick(activity, "capture");

        // Hits reach the log off the test thread, so the test waits until exactly five are logged
        // before reading them.
        await(() -> hits().size() == 5);
        List<String> hits = hits();
        assertTrue(hits.get(0).contains("t=screenview"));
        // Passing an activity gives the category Activity; the three menu calls below use the
        // screen name as the category.
        assertTrue(hits.get(1).contains("ea=open, ec=Activity, el=about"));
        assertTrue(hits.get(2).contains("ea=Action Item, ec=Menu, el=share"));
        assertTrue(hits.get(3).contains("ea=Context Item, ec=Menu, el=delete"));
        assertTrue(hits.get(4).contains("ea=Click, ec=Activity, el=capture"));
    }
}
