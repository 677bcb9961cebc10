/*
 * Robolectric tests that drive the menu screen through its seek bars, spinner, buttons and options
 * menu, then check the shown labels, the intents it starts and the dialog fragments it adds. Two
 * shadow classes change the camera for single tests through @Config: one offers 16:9 picture sizes
 * and one makes Camera.open throw. The helpers text and resolutions read the screen back as
 * strings. Tests that call photo(0).createNewFile() do so to put the menu in its state with
 * existing photos.
 */
package pl.prisafen.timelapse.menu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.about.AboutActivity;
import pl.prisafen.timelapse.app.App;
import pl.prisafen.timelapse.camera.CameraActivity;
import pl.prisafen.timelapse.encode.EncodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.prisafen.timelapse.Photos.photo;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** A camera whose picture sizes include 16:9 ones. */
    @Implements(Camera.Parameters.class)
    public static class WideCameraParameters extends ShadowCamera.ShadowParameters {
        /**
         * The sizes come back unsorted and mixed with a 4:3 one (2048/1536 = 4/3, while 1920/1080
         * and 1280/720 are 16/9). The test that uses this shadow expects only the 16:9 sizes,
         * largest first, so the list tests both the filtering and the sorting.
         */
        @Implementation
        protected List<Camera.Size> getSupportedPictureSizes() {
            // Camera.Size is an inner class, so it needs an enclosing Camera. Shadow.newInstanceOf
            // builds one without running a real constructor.
            Camera camera = Shadow.newInstanceOf(Camera.class);
            List<Camera.Size> sizes = new ArrayList<>();
            sizes.add(camera.new Size(1280, 720));
            sizes.add(camera.new Size(2048, 1536));
            sizes.add(camera.new Size(1920, 1080));
            return sizes;
        }
    }

    /** A camera that can't be opened. */
    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // The test that uses this shadow expects the menu to survive this exception, fall back
            // to 1920x1080 and add the "failed-to-open-camera" dialog.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, so pass only label ids.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> resolutions(Activity activity) {
        Spinner spinner = activity.findViewById(R.id.menu_spinner_resolution);
        List<String> names = new ArrayList<>();
        // Names are collected in adapter order, so the expected lists also check the ordering.
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add(((Resolution) spinner.getItemAtPosition(i)).getVisibleName());
        }
        return names;
    }

    @Test
    public void startsAsAReleaseBuildAndShowsTheSettings() {
        Activity activity = Robolectric.setupActivity(MenuActivity.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // This reads the first entry logged under the BugSense tag, so it passes only if the
        // session start is the first thing logged for that tag.
        assertTrue(ShadowLog.getLogsForTag("BugSense").get(0).msg.startsWith("session started"));
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertEquals("5 s", text(activity, R.id.menu_interval));
        ((SeekBar) activity.findViewById(R.id.menu_seekbar_interval)).setProgress(0);
        assertEquals("1 s", text(activity, R.id.menu_interval));
        assertEquals("off", text(activity, R.id.menu_limit));
        ((SeekBar) activity.findViewById(R.id.menu_seekbar_limit)).setProgress(12);
        assertEquals("12", text(activity, R.id.menu_limit));
        ((SeekBar) activity.findViewById(R.id.menu_seekbar_limit)).setProgress(0);
        assertEquals("off", text(activity, R.id.menu_limit));
        // Without 16:9 sizes every size is offered, largest first.
        assertEquals(List.of("800x600", "640x480", "320x240"), resolutions(activity));
    }

    @Test
    @Config(shadows = WideCameraParameters.class)
    public void offersOnlyTheWideSizesWhenThereAreAny() {
        assertEquals(List.of("1920x1080", "1280x720"),
                resolutions(Robolectric.setupActivity(MenuActivity.class)));
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void aCameraThatCantOpenLeavesFullHdAndShowsTheDialog() {
        Activity activity = Robolectric.setupActivity(MenuActivity.class);
        // The dialog is added through posted work, so the main looper must run it before the
        // fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1920x1080"), resolutions(activity));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("failed-to-open-camera"));
    }

    @Test
    public void settingsSurviveRecreation() {
        ActivityController<MenuActivity> controller =
                Robolectric.buildActivity(MenuActivity.class).setup();
        ((SeekBar) controller.get().findViewById(R.id.menu_seekbar_interval)).setProgress(9);
        ((SeekBar) controller.get().findViewById(R.id.menu_seekbar_limit)).setProgress(30);
        ((Spinner) controller.get().findViewById(R.id.menu_spinner_resolution)).setSelection(2);

        // recreate() destroys the activity and builds a new one from its saved state, so all three
        // values must come back through that state and not from the old views.
        Activity activity = controller.recreate().get();
        assertEquals("10 s", text(activity, R.id.menu_interval));
        assertEquals("30", text(activity, R.id.menu_limit));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.menu_spinner_resolution))
                .getSelectedItemPosition());
    }

    @Test
    public void encodeIsEnabledOnlyWhilePhotosExist() throws Exception {
        ActivityController<MenuActivity> controller =
                Robolectric.buildActivity(MenuActivity.class).setup();
        // At setup no photo file exists yet, so the encode button starts disabled.
        assertFalse(controller.get().findViewById(R.id.menu_encode_button).isEnabled());

        assertTrue(photo(0).createNewFile());
        // The menu only notices the new photo when it resumes, so the pause and resume cycle is
        // needed before the click can start EncodeActivity.
        controller.pause().resume();
        controller.get().findViewById(R.id.menu_encode_button).performClick();
        assertEquals(EncodeActivity.class.getName(), shadowOf(controller.get())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captureOpensTheCameraWithTheSettings() {
        // The interval is left at its default of 5. Selection 1 in the default list (800x600,
        // 640x480, 320x240) is 640x480, which is what the "photo_resolution" extra must carry.
        Activity activity = Robolectric.setupActivity(MenuActivity.class);
        ((SeekBar) activity.findViewById(R.id.menu_seekbar_limit)).setProgress(3);
        ((Spinner) activity.findViewById(R.id.menu_spinner_resolution)).setSelection(1);
        activity.findViewById(R.id.menu_capture_button).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("photo_interval", 0));
        assertEquals(3, intent.getIntExtra("photos_limit", 0));
        assertEquals("640x480",
                ((Resolution) intent.getParcelableExtra("photo_resolution")).getVisibleName());
    }

    @Test
    public void captureWithPhotosAsksFirstAndDeletesThemOnOk() throws Exception {
        // The photo must exist before setup so the capture click finds old photos and asks first.
        assertTrue(photo(0).createNewFile());
        Activity activity = Robolectric.setupActivity(MenuActivity.class);
        activity.findViewById(R.id.menu_capture_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing is started until the dialog is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("remove-old-photos");
        // The positive button inside the "remove-old-photos" dialog both deletes the photos and
        // then starts CameraActivity.
        dialog.getView().findViewById(R.id.lib_alert_message_positive).performClick();
        assertFalse(photo(0).exists());
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void theAboutItemOpensTheAboutScreen() {
        Activity activity = Robolectric.setupActivity(MenuActivity.class);
        // clickMenuItem goes through the activity's options-item handling, as a tap on the about
        // item would.
        shadowOf(activity).clickMenuItem(R.id.menu_menu_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity()
                .getComponent().getClassName());
    }
}
