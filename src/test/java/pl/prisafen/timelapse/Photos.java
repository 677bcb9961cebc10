package pl.prisafen.timelapse;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import pl.prisafen.timelapse.app.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: photos in the app's photos directory, and waiting for the app's own threads.
 */
public final class Photos {

    private Photos() {}

    public static File photo(int number) {
        File dir = Config.getPhotosDir(RuntimeEnvironment.getApplication());
        // Creates the directory if no earlier write has.
        dir.mkdirs();
        // Uses the app's own name pattern, so the app finds photo number n under this name.
        return new File(dir, String.format(Config.FILE_NAME_PATTERN, number));
    }

    /** Writes photo {@code number} as a PNG of one color. */
    public static void write(int number, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo(number))) {
            // PNG is lossless, so the pixels read back are the color written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Deadline ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs main-thread work posted by the app's background threads, so UI updates happen
            // between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the deadline passed before the condition held.
        assertTrue(condition.getAsBoolean());
    }
}
