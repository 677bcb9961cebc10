package pl.prisafen.lib.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.google.common.annotations.VisibleForTesting;

/**
 * {@link Drawable} helpers.
 */
public class Drawables {
    /**
     * Private constructor: this class only holds static helpers and is never instantiated.
     */
    private Drawables() {}

    /**
     * Converts the {@link Drawable} to gray scale.
     */
    public static Drawable convertToGrayscale(Drawable drawable) {
        final ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all color, leaving only luminance, so the drawable renders in gray.
        matrix.setSaturation(0);

        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        // The filter is set on the passed drawable itself, so every user of that same instance
        // turns gray too.
        drawable.setColorFilter(filter);

        return drawable;
    }

    /**
     * Applies a {@code color}, for example {@code Color.RED}, to a {@link Drawable}.
     */
    public static Drawable colorize(Drawable drawable, int color) {
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels, keeping its
        // shape.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Dims the {@link Drawable} by alpha percentage, for example {@code 0} means
     * no dimming and {@code 100} means fully dimmed.
     */
    public static Drawable dimPercentage(Drawable drawable, int percentage) {
        return colorize(drawable, alphaPercentageToHex(percentage));
    }

    /**
     * Dims the {@link Drawable} by alpha hex, for example {@code 0x00} means no dimming
     * and {@code 0xff} means fully dimmed.
     */
    public static Drawable dimHex(Drawable drawable, int alphaHex) {
        // Moves the value into the alpha byte with black RGB, e.g. 0x22 becomes 0x22000000. Values
        // above 0xff overflow out of the int.
        return colorize(drawable, alphaHex << 24);
    }

    /**
     * Dims the {@link Drawable} such that it looks disabled.
     */
    public static Drawable dimDisabled(Drawable drawable) {
        return dimPercentage(drawable, 70);
    }

    /**
     * Dims the {@link Drawable} such that it looks selected.
     */
    public static Drawable dimSelected(Drawable drawable) {
        // 34 is decimal, so this is alpha 0x22, a light dim of about 13 percent.
        return dimHex(drawable, 34); 
    }

    /**
     * Converts the alpha {@code percentage} to hex.
     */
    @VisibleForTesting
    static int alphaPercentageToHex(int percentage) {
        // Scales 0..100 to 0..255 with integer division, then shifts into the alpha byte: 70 gives
        // 178 (0xb2), so 0xb2000000.
        return ((255 * percentage) / 100) << 24;
    }
}
