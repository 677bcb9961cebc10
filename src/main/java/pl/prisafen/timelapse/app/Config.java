/*
 * Defines where time-lapse files live and how they are named. Frames are stored in an app-private
 * "timelapse" directory under names built from FILE_NAME_PATTERN, and the encoded movie goes to
 * one fixed mp4 file in the public Movies directory. The pattern and FILE_NAME_REGEX must stay in
 * step, because PHOTO_NAME_FILTER uses the regex to find the frames written with the pattern.
 * getFirstPhoto lists that directory through the filter and reports to BugSense when it finds
 * nothing.
 */
package pl.prisafen.timelapse.app;

import android.content.Context;
import android.os.Environment;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class Config {
    /**
     * %05d zero-pads the frame number, so 7 gives "timelapse-00007.png"; a number of 100000 or
     * more gives six digits, which the regex's \d{5} does not accept.
     */
    public static final String FILE_NAME_PATTERN = "timelapse-%05d.png";
    public static final String OUTPUT_NAME = "timelapse_movie";
    public static final String OUTPUT_FILE_FORMAT = "mp4";
    public static final String OUTPUT_MIME_TYPE = "video/mp4";
    private static final String OUTPUT_NAME_FULL = OUTPUT_NAME + "." + OUTPUT_FILE_FORMAT;
    private static final String PHOTOS_DIRECTORY = "timelapse";

    public static File getVideoOutputDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    public static File getVideoOutputFile() {
        return new File(getVideoOutputDir(), OUTPUT_NAME_FULL);
    }

    public static File getPhotosDir(Context context) {
        return new File(context.getFilesDir(), PHOTOS_DIRECTORY);
    }

    /**
     * The lambda can use FILE_NAME_REGEX, declared further down, because that field is a
     * compile-time constant and the body runs only when files are listed.
     */
    public static final FilenameFilter PHOTO_NAME_FILTER = (dir, filename)
            -> Pattern.matches(Config.FILE_NAME_REGEX, filename);

    @Nullable
    public static File getFirstPhoto(Context context) {
        File firstPhoto = null;
        // listFiles returns null when the directory is missing or cannot be read, so both that
        // case and an empty listing end with a null result.
        final File[] photos = getPhotosDir(context).listFiles(PHOTO_NAME_FILTER);
        if (photos != null && photos.length > 0) {
            firstPhoto = photos[0];
        }
        // A missing frame is sent as a non-fatal exception with the directory path attached, and
        // the caller still receives null, as the annotation warns.
        if (firstPhoto == null) {
            BugSenseHandler.addCrashExtraData("extra-photos-dir", getPhotosDir(context).getPath());
            BugSenseHandler.sendException(new IllegalStateException("no first photo"));
        }
        return firstPhoto;
    }

    private static final String FILE_NAME_REGEX = "timelapse-\\d{5}\\.png";
}
