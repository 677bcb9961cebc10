/*
 * Loads Roboto font files from the app's assets under fonts/ and keeps the resulting Typeface
 * objects in one shared least-recently-used cache holding five entries. Each public getter passes
 * its fixed file name to the private loader. The loader checks the cache, loads on a miss under a
 * class-wide lock, and stores the result. Load failures surface as runtime exceptions, with a hint
 * naming the asset path when the platform reports that it could not build the typeface. Callers
 * only supply a Context whose assets contain the font files.
 */
package pl.prisafen.lib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

/**
 * {@link Typeface} cache and font helpers.
 */
public class Typefaces {
    //@formatter:off
    private static final String ROBOTO_BLACK                     = "Roboto-Black.ttf";
    /**
     * File names are relative to the fonts/ asset folder, and each also serves as the cache key.
     * Two getters naming the same file would therefore share one cache entry.
     */
    private static final String ROBOTO_BLACK_ITALIC              = "Roboto-BlackItalic.ttf";
    private static final String ROBOTO_BOLD                      = "Roboto-Bold.ttf";
    private static final String ROBOTO_BOLD_ITALIC               = "Roboto-BoldItalic.ttf";
    private static final String ROBOTO_CONDENSED_BOLD            = "RobotoCondensed-Bold.ttf";
    private static final String ROBOTO_CONDENSED_BOLD_ITALIC     = "RobotoCondensed-BoldItalic.ttf";
    private static final String ROBOTO_CONDENSED_ITALIC          = "RobotoCondensed-Italic.ttf";
    private static final String ROBOTO_CONDENSED_LIGHT           = "RobotoCondensed-Light.ttf";
    private static final String ROBOTO_CONDENSED_LIGHT_ITALIC    = "RobotoCondensed-LightItalic.ttf";
    private static final String ROBOTO_CONDENSED_REGULAR         = "RobotoCondensed-Regular.ttf";
    private static final String ROBOTO_ITALIC                    = "Roboto-Italic.ttf";
    private static final String ROBOTO_LIGHT                     = "Roboto-Light.ttf";
    private static final String ROBOTO_LIGHT_ITALIC              = "Roboto-LightItalic.ttf";
    private static final String ROBOTO_MEDIUM                    = "Roboto-Medium.ttf";
    private static final String ROBOTO_MEDIUM_ITALIC             = "Roboto-MediumItalic.ttf";
    private static final String ROBOTO_REGULAR                   = "Roboto-Regular.ttf";
    private static final String ROBOTO_SLAB_BOLD                 = "RobotoSlab-Bold.ttf";
    private static final String ROBOTO_SLAB_LIGHT                = "RobotoSlab-Light.ttf";
    private static final String ROBOTO_SLAB_REGULAR              = "RobotoSlab-Regular.ttf";
    private static final String ROBOTO_SLAB_THIN                 = "RobotoSlab-Thin.ttf";
    private static final String ROBOTO_THIN                      = "Roboto-Thin.ttf";
    private static final String ROBOTO_THIN_ITALIC               = "Roboto-ThinItalic.ttf";
    //@formatter:on

    private static final LruCache<String, Typeface> CACHE = new LruCache<String, Typeface>(5);

    /**
     * Loads a black italic Roboto font.
     */
    public static Typeface getRobotoBlackItalic(Context context) {
        // Like every getter below, this delegates to getTypeface with one fixed file name.
        // Repeated calls return the same cached instance while it stays among the five most
        // recently used fonts.
        return getTypeface(context, ROBOTO_BLACK_ITALIC);
    }

    public static Typeface getRobotoBlack(Context context) {
        return getTypeface(context, ROBOTO_BLACK);
    }

    public static Typeface getRobotoBoldItalic(Context context) {
        return getTypeface(context, ROBOTO_BOLD_ITALIC);
    }

    public static Typeface getRobotoBold(Context context) {
        return getTypeface(context, ROBOTO_BOLD);
    }

    public static Typeface getRobotoCondensedBoldItalic(Context context) {
        return getTypeface(context, ROBOTO_CONDENSED_BOLD_ITALIC);
    }

    public static Typeface getRobotoCondensedBold(Context context) {
        return getTypeface(context, ROBOTO_CONDENSED_BOLD);
    }

    public static Typeface getRobotoCondensedItalic(Context context) {
        return getTypeface(context, ROBOTO_CONDENSED_ITALIC);
    }

    public static Typeface getRobotoCondensedLightItalic(Context context) {
        return getTypeface(context, ROBOTO_CONDENSED_LIGHT_ITALIC);
    }

    public static Typeface getRobotoCondensedLight(Context context) {
        return getTypeface(context, ROBOTO_CONDENSED_LIGHT);
    }

    public static Typeface getRobotoCondensedRegular(Context context) {
        return getTypeface(context, ROBOTO_CONDENSED_REGULAR);
    }

    public static Typeface getRobotoItalic(Context context) {
        return getTypeface(context, ROBOTO_ITALIC);
    }

    public static Typeface getRobotoLightItalic(Context context) {
        return getTypeface(context, ROBOTO_LIGHT_ITALIC);
    }

    public static Typeface getRobotoLight(Context context) {
        return getTypeface(context, ROBOTO_LIGHT);
    }

    public static Typeface getRobotoMediumItalic(Context context) {
        return getTypeface(context, ROBOTO_MEDIUM_ITALIC);
    }

    public static Typeface getRobotoMedium(Context context) {
        return getTypeface(context, ROBOTO_MEDIUM);
    }

    public static Typeface getRobotoRegular(Context context) {
        return getTypeface(context, ROBOTO_REGULAR);
    }

    public static Typeface getRobotoSlabBold(Context context) {
        return getTypeface(context, ROBOTO_SLAB_BOLD);
    }

    public static Typeface getRobotoSlabLight(Context context) {
        return getTypeface(context, ROBOTO_SLAB_LIGHT);
    }

    public static Typeface getRobotoSlabRegular(Context context) {
        return getTypeface(context, ROBOTO_SLAB_REGULAR);
    }

    public static Typeface getRobotoSlabThin(Context context) {
        return getTypeface(context, ROBOTO_SLAB_THIN);
    }

    public static Typeface getRobotoThinItalic(Context context) {
        return getTypeface(context, ROBOTO_THIN_ITALIC);
    }

    public static Typeface getRobotoThin(Context context) {
        return getTypeface(context, ROBOTO_THIN);
    }

    /**
     * With 22 file names but room for only 5, requesting a sixth distinct font evicts the least
     * recently used one. For example, after Black, Bold, Italic, Light and Medium, asking for Thin
     * drops Black, which is loaded from assets again on its next request.
     */
    private static Typeface getTypeface(Context context, String filename) {
        // This fast path takes no class lock. LruCache is thread-safe for single get and put
        // calls, so a cache hit costs only this lookup.
        Typeface typeface = CACHE.get(filename);
        if (typeface == null) {
            synchronized (Typefaces.class) {
                // The cache is checked again under the lock because another thread may have loaded
                // and stored the same file between the first lookup and entering the block.
                // Without this check the font would be created twice.
                typeface = CACHE.get(filename);
                if (typeface == null) {
                    // Declared outside the try so the catch block can name the asset path in its
                    // message.
                    String path = null;
                    try {
                        path = "fonts/" + filename;
                        // For example, ROBOTO_THIN resolves to fonts/Roboto-Thin.ttf inside the
                        // app's assets.
                        typeface = Typeface.createFromAsset(context.getAssets(), path);
                    } catch (RuntimeException e) {
                        // Only this exact platform message gets the hint about copying the font.
                        // Any other runtime failure is wrapped unchanged as the cause of a new
                        // RuntimeException.
                        if ("native typeface cannot be made".equals(e.getMessage())) {
                            throw new RuntimeException("copy the font to the asset directory: " + path, e);
                        } else {
                            throw new RuntimeException(e);
                        }
                    }
                    // Reached only after a successful load, so a failed font is never cached and
                    // the next call tries loading it again.
                    CACHE.put(filename, typeface);
                }
            }
        }
        return typeface;
    }
}
