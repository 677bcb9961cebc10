/*
 * Checks that the result screen's play and share buttons both point at the movie file that
 * Config.getVideoOutputFile names, under Config.OUTPUT_MIME_TYPE. The play intent is read
 * directly. The share intent is read from inside the intent that was actually started.
 */
package pl.prisafen.timelapse.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.app.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void playsAndSharesTheMovie() {
        Activity activity = Robolectric.setupActivity(ResultActivity.class);
        // The expected URI is built the same way the screen is expected to build it, as a file URI
        // of the output file.
        Uri movie = Uri.fromFile(Config.getVideoOutputFile());

        activity.findViewById(R.id.result_play_button).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(movie, play.getData());
        assertEquals(Config.OUTPUT_MIME_TYPE, play.getType());

        activity.findViewById(R.id.result_share_button).performClick();
        // The started intent is not the send intent itself. It carries the ACTION_SEND intent in
        // EXTRA_INTENT, so the assertions unwrap it first.
        Intent share = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(movie, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Config.OUTPUT_MIME_TYPE, share.getType());
    }
}
