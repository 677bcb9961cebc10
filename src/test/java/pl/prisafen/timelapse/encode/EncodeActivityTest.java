package pl.prisafen.timelapse.encode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.app.Config;
import pl.prisafen.timelapse.result.ResultActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.prisafen.timelapse.Photos.await;
import static pl.prisafen.timelapse.Photos.write;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodeActivityTest {

    @Test
    public void encodesThePhotosInNumberOrderAndOpensTheResult() throws Exception {
        // Written out of order, so the directory's own order is not the numbers' order.
        write(1, 64, 36, Color.GRAY);
        write(0, 64, 36, Color.BLACK);
        write(2, 64, 36, Color.WHITE);
        Activity activity = Robolectric.setupActivity(EncodeActivity.class);
        activity.findViewById(R.id.encode_button).performClick();

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());

        List<Integer> brightness = new ArrayList<>();
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(Config.getVideoOutputFile())) {
            grabber.start();
            assertEquals(Quality.SD.width, grabber.getImageWidth());
            Frame frame;
            while ((frame = grabber.grabImage()) != null) {
                ByteBuffer pixels = (ByteBuffer) frame.image[0];
                int center = frame.imageStride * frame.imageHeight / 2 + frame.imageWidth / 2 * 3;
                // Gray photos: any channel's byte tells the brightness, 0 to 255 in 64 steps.
                brightness.add((pixels.get(center + 1) & 0xff) / 64);
            }
        }
        assertEquals(List.of(0, 2, 3), brightness);
    }
}
