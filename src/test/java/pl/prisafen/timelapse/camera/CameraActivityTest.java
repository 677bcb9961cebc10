/*
 * Drives the camera screen with the extras the menu sends, against Robolectric's shadow camera and
 * the real photo directory. The timer counts down between shots, each photo is saved and counted
 * up to the limit, and pausing freezes the countdown. Volume keys zoom, and a tap focuses only
 * while not capturing. The tests also cover the write-failure and open-failure dialogs, and which
 * screen Stop leads to. Photos.await idles the main looper while the activity's own threads take
 * and save pictures.
 */
package pl.prisafen.timelapse.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.encode.EncodeActivity;
import pl.prisafen.timelapse.menu.MenuActivityTest;
import pl.prisafen.timelapse.menu.Resolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.prisafen.timelapse.Photos.await;
import static pl.prisafen.timelapse.Photos.photo;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** Starts the camera screen with the extras the menu sends. */
    private static Activity start(int interval, int limit, int photosCaptured) {
        // A limit of 0 shows the counter with no total; the photosCaptured extra is the count a
        // resumed session starts from.
        Intent intent = new Intent()
                .putExtra(CameraActivity.EXTRA_PHOTO_INTERVAL_KEY, interval)
                .putExtra(CameraActivity.EXTRA_PHOTOS_LIMIT_KEY, limit)
                .putExtra(CameraActivity.EXTRA_PHOTOS_CAPTURED_KEY, photosCaptured)
                .putExtra(CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY, new Resolution(640, 480));
        // setup runs create, start and resume, so the preview is already running when the activity
        // is returned.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Camera camera(Activity activity) {
        // Reads the preview view's private camera field by reflection; renaming that field breaks
        // every test that uses this.
        return ReflectionHelpers.getField(activity.findViewById(R.id.camera_camera_preview),
                "mCamera");
    }

    @Test
    public void takesAPhotoEachIntervalUntilTheLimit() throws Exception {
        // One-second interval with a limit of two photos, starting from none.
        Activity activity = start(1, 2, 0);
        Camera camera = camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        // The 640 by 480 resolution extra is applied as the picture size.
        assertEquals(640, camera.getParameters().getPictureSize().width);
        assertEquals("Next photo in 1 s", text(activity, R.id.camera_timer));
        assertEquals("Photos: 0 / 2", text(activity, R.id.camera_photos_counter));

        View start = activity.findViewById(R.id.camera_start_pause_button);
        start.performClick();
        // Waits until both photo 0 is on disk and the counter shows it, since saving and the
        // counter update are separate steps.
        await(() -> photo(0).exists() && "Photos: 1 / 2".equals(
                text(activity, R.id.camera_photos_counter)));
        // Stop appears once capturing has begun.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_stop_button).getVisibility());
        // Reaching the limit hides the start and pause button.
        await(() -> photo(1).exists() && start.getVisibility() == View.GONE);
        assertEquals("Photos: 2 / 2", text(activity, R.id.camera_photos_counter));
    }

    @Test
    public void pausingKeepsTheCountdown() throws Exception {
        Activity activity = start(3, 0, 0);
        // With a limit of 0 the counter omits the total.
        assertEquals("Photos: 0", text(activity, R.id.camera_photos_counter));
        ToggleButton start = activity.findViewById(R.id.camera_start_pause_button);
        start.performClick();
        // The three-second countdown has reached 2 before pausing.
        await(() -> "Next photo in 2 s".equals(text(activity, R.id.camera_timer)));

        start.performClick();
        // Sleeps longer than the two seconds left and then idles the looper; an unchanged timer
        // shows the countdown stopped while paused.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Next photo in 2 s", text(activity, R.id.camera_timer));

        // Resuming goes on from 2 s and ends with the first photo.
        start.performClick();
        await(() -> photo(0).exists() && "Photos: 1".equals(
                text(activity, R.id.camera_photos_counter)));
    }

    @Test
    public void volumeKeysZoomAndATapFocusesWhileIdle() {
        Activity activity = start(5, 0, 0);
        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera starts without zoom, so zoom support and a maximum of 2 are set by
        // hand.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 2);
        camera.setParameters(parameters);

        // Volume down zooms in. Three presses would reach 3 but stop at the maximum, 2.
        for (int i = 0; i < 3; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        }
        assertEquals(2, camera.getParameters().getZoom());
        // Volume up steps back by one.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(1, camera.getParameters().getZoom());

        View preview = activity.findViewById(R.id.camera_camera_preview);
        // While capturing, a tap on the preview must not request autofocus.
        activity.findViewById(R.id.camera_start_pause_button).performClick();
        preview.performClick();
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        // Pausing again makes the tap request focus.
        activity.findViewById(R.id.camera_start_pause_button).performClick();
        preview.performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void aFailedWriteShowsTheDialogAndTakesTheCountBack() throws Exception {
        // A file where the photos directory should be makes every write fail.
        File dir = photo(0).getParentFile();
        // delete succeeds only because the directory is empty; the plain file then takes its
        // place, so every photo write fails.
        assertTrue(dir.delete() && dir.createNewFile());
        Activity activity = start(1, 0, 0);
        ToggleButton start = activity.findViewById(R.id.camera_start_pause_button);
        start.performClick();

        // The out-of-space dialog shows first.
        await(() -> activity.getFragmentManager().findFragmentByTag("out-of-space") != null);
        // The next shot finds the failure and stops capturing.
        await(() -> !start.isChecked());
        // The failed shot is taken back off the count, which stays at 0.
        assertEquals("Photos: 0", text(activity, R.id.camera_photos_counter));
    }

    @Test
    @Config(shadows = MenuActivityTest.BrokenCamera.class)
    public void aCameraThatCantOpenShowsTheDialog() {
        Activity activity = start(1, 0, 0);
        // Idling lets the dialog transaction commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("failed-to-open-camera"));
    }

    @Test
    public void stopOpensEncodingOnlyWithPhotos() {
        // With no photos, Stop finishes the screen without starting another.
        Activity empty = start(1, 0, 0);
        empty.findViewById(R.id.camera_stop_button).performClick();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // With two photos, Stop opens encoding and forwards the count and the resolution.
        Activity withPhotos = start(1, 0, 2);
        withPhotos.findViewById(R.id.camera_stop_button).performClick();
        Intent intent = shadowOf(withPhotos).getNextStartedActivity();
        assertEquals(EncodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(CameraActivity.EXTRA_PHOTOS_CAPTURED_KEY, 0));
        assertEquals(640, ((Resolution) intent.getParcelableExtra(
                CameraActivity.EXTRA_PHOTO_RESOLUTION_KEY)).mWidth);
    }
}
