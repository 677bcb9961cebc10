package pl.prisafen.timelapse.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Pair;

import pl.prisafen.timelapse.app.Config;

/**
 * Helpers that read the app's photos directory.
 */
public class Utils {

    private Utils() {}

    /**
     * Counts the files in the photos directory that match the photo name, 0 when it is missing.
     */
    public static int getNumberOfPhotosInsideOutputDir(Context context) {
        final String[] photos = Config.getPhotosDir(context).list(Config.PHOTO_NAME_FILTER);
        // File.list returns null when the directory is missing or can't be read.
        return photos == null ? 0 : photos.length;
    }

    /**
     * Width and height of the first photo, read from its header without decoding the pixels.
     */
    public static Pair<Integer, Integer> getAnyPhotoSizeInOutputDir(Context context) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Config.getFirstPhoto(context).getPath(), options);
        // Both are -1 when the file can't be decoded, since the bounds are filled only on success.
        return Pair.create(options.outWidth, options.outHeight);
    }
}
