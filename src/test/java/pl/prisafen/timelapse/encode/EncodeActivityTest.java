/*
 * Tests the encoding screen end to end. The photos on disk are encoded to a video in number order,
 * and the test reads the video back with FFmpeg to check frame order and width. Other tests check
 * the error dialog for an unreadable photo and the quality choices offered for a given photo size.
 * They also cover the notifications shown when the screen is gone, or for progress and failure.
 * AsyncTask work is held in a paused executor so each test decides when encoding runs.
 */
package pl.prisafen.timelapse.encode;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.app.Config;
import pl.prisafen.timelapse.camera.CameraActivity;
import pl.prisafen.timelapse.menu.MenuActivity;
import pl.prisafen.timelapse.menu.Resolution;
import pl.prisafen.timelapse.result.ResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.prisafen.timelapse.Photos.photo;
import static pl.prisafen.timelapse.Photos.write;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodeActivityTest {

    /**
     * Background work queued here stays pending until runAll.
     */
    private final PausedExecutorService mExecutor = new PausedExecutorService();

    @Before
    public void runTheTasksWhenTold() {
        // Routes every AsyncTask started in a test to the paused executor, so encoding never runs
        // on its own.
        ShadowPausedAsyncTask.overrideExecutor(mExecutor);
    }

    /** Clicks Encode, lets the progress dialog show, then runs the encoding to its end. */
    private void encode(ActivityController<EncodeActivity> controller) {
        controller.get().findViewById(R.id.encode_button).performClick();
        // Idling for a second lets the progress dialog show before the background work runs;
        // runAll then does the encoding and the final idle delivers its result on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mExecutor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void encodesThePhotosInNumberOrderAndOpensTheResult() throws Exception {
        // Written out of order, so the directory's own order is not the numbers' order.
        write(1, 64, 36, Color.GRAY);
        // Photo 0 is written after photo 1 on purpose.
        write(0, 64, 36, Color.BLACK);
        write(2, 64, 36, Color.WHITE);
        ActivityController<EncodeActivity> controller =
                Robolectric.buildActivity(EncodeActivity.class).setup();
        encode(controller);

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());

        List<Integer> brightness = new ArrayList<>();
        // Reads back the video file from the configured output path.
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(Config.getVideoOutputFile())) {
            grabber.start();
            // The SD quality sets the frame width, whatever size the photos have.
            assertEquals(Quality.SD.width, grabber.getImageWidth());
            Frame frame;
            while ((frame = grabber.grabImage()) != null) {
                ByteBuffer pixels = (ByteBuffer) frame.image[0];
                // Start of the middle row plus the middle pixel at three bytes each. For a frame 4
                // wide and 2 high with a stride of 12, this is 12 * 2 / 2 + 4 / 2 * 3 = 18.
                int center = frame.imageStride * frame.imageHeight / 2 + frame.imageWidth / 2 * 3;
                // Gray photos: any channel's byte tells the brightness, 0 to 255 in 64 steps.
                brightness.add((pixels.get(center + 1) & 0xff) / 64);
            }
        }
        // Black gives 0 / 64 = 0, Color.GRAY (136 per channel) gives 2 and white (255) gives 3, so
        // the list shows photos 0, 1 and 2 in that order.
        assertEquals(List.of(0, 2, 3), brightness);
    }

    @Test
    public void anUndecodablePhotoShowsTheErrorDialog() throws Exception {
        // Three bytes that no decoder can read as an image.
        Files.write(photo(0).toPath(), new byte[] {1, 2, 3});
        ActivityController<EncodeActivity> controller =
                Robolectric.buildActivity(EncodeActivity.class).setup();
        encode(controller);

        Activity activity = controller.get();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("error-while-encoding"));
        // After the failure no result screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offersTheQualitiesNoLargerThanThePhotos() {
        Intent intent = new Intent().putExtra(CameraActivity.EXTRA_PHOTOS_CAPTURED_KEY, 7)
                .putExtra(CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY, new Resolution(1600, 900));
        Activity activity = Robolectric.buildActivity(EncodeActivity.class, intent).setup().get();

        Spinner spinner = activity.findViewById(R.id.encode_spinner_quality);
        // Only two qualities fit within 1600 by 900, with HD listed first.
        assertEquals(2, spinner.getCount());
        assertEquals(Quality.HD, spinner.getItemAtPosition(0));
        assertEquals("Photos: 7", ((TextView) activity.findViewById(R.id.encode_photos)).getText());
        ((SeekBar) activity.findViewById(R.id.encode_seekbar_fps)).setProgress(0);
        // Seek bar position 0 means 1 frame per second, so the rate is the progress plus one.
        assertEquals("1 frames per second",
                ((TextView) activity.findViewById(R.id.encode_fps)).getText());
    }

    @Test
    public void notifiesTheResultWhileTheDialogIsNotShown() throws Exception {
        write(0, 64, 36, Color.GRAY);
        ActivityController<EncodeActivity> controller =
                Robolectric.buildActivity(EncodeActivity.class).setup();
        controller.get().findViewById(R.id.encode_button).performClick();
        // The activity is gone before the task runs, so no dialog can show and the result has to
        // arrive as a notification.
        controller.pause().stop().destroy();
        mExecutor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification must be the finished one.
        Notification finished = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Movie ready", finished.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(ResultActivity.class.getName(),
                targetOf(finished).getComponent().getClassName());
    }

    @Test
    public void progressAndFailureNotifications() throws Exception {
        write(0, 64, 36, Color.GRAY);
        EncodeActivity activity = Robolectric.setupActivity(EncodeActivity.class);
        // The task is built directly and never executed, so its notification methods can be called
        // one by one.
        EncodeTask task = new EncodeTask(activity, new EncodeProgressDialog(), Quality.SD, 24);
        NotificationManager manager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The percentage goes both into the progress extra and into the info text.
        task.showProgressNotification(42);
        Notification progress = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(42, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("42%", progress.extras.getCharSequence(Notification.EXTRA_INFO_TEXT));

        // With photos left, the failure leads back to encoding them.
        task.showEncodingFailedNotification();
        // With photo 0 still present, the failure notification reopens encoding with a count of 1
        // and a resolution read from the 64-pixel-wide photo.
        Intent target = targetOf(shadowOf(manager).getAllNotifications().get(0));
        assertEquals(EncodeActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra(CameraActivity.EXTRA_PHOTOS_CAPTURED_KEY, 0));
        Resolution size = target.getParcelableExtra(CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY);
        assertEquals(64, size.mWidth);

        // With none, it leads to the menu.
        photo(0).delete();
        // After the deletion, the same call points to the menu instead.
        task.showEncodingFailedNotification();
        assertEquals(MenuActivity.class.getName(), targetOf(shadowOf(manager)
                .getAllNotifications().get(0)).getComponent().getClassName());
    }

    private static Intent targetOf(Notification notification) {
        // A PendingIntent can carry several intents; the last is the one opened, and any before it
        // sit under it in the stack.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
