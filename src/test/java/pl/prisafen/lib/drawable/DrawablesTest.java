/*
 * Robolectric tests of the drawable helpers and the library's color drawables. They read back the
 * color filter on a drawable, or on a layer's first drawable, after each call or state change. The
 * state arrays stand for selected, pressed and no state.
 */
package pl.prisafen.lib.drawable;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.lib.util.Drawables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {

    /**
     * Arrays passed to setState; NONE is the empty state, which clears both selected and pressed.
     */
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] NONE = {};

    /**
     * Casts to PorterDuffColorFilter, so it suits only drawables given that kind of filter.
     */
    private static PorterDuffColorFilter filter(Drawable drawable) {
        return (PorterDuffColorFilter) drawable.getColorFilter();
    }

    /**
     * Reads the filter color of the first layer only.
     */
    private static int layerColor(LayerDrawable drawable) {
        return filter(drawable.getDrawable(0)).getColor();
    }

    @Test
    public void helpersFilterTheDrawableItself() {
        // Grayscale uses a color matrix filter, unlike the other helpers, which use PorterDuff
        // filters.
        assertTrue(Drawables.convertToGrayscale(new GradientDrawable()).getColorFilter()
                instanceof ColorMatrixColorFilter);
        PorterDuffColorFilter red = filter(Drawables.colorize(new GradientDrawable(), 0xffff0000));
        assertEquals(0xffff0000, red.getColor());
        assertEquals(PorterDuff.Mode.SRC_ATOP, red.getMode());
        // Both dim helpers use black and differ only in alpha.
        assertEquals(0xb2000000, filter(Drawables.dimDisabled(new GradientDrawable())).getColor());
        assertEquals(0x22000000, filter(Drawables.dimSelected(new GradientDrawable())).getColor());
    }

    @Test
    public void colorDrawablesTintTheirLayers() {
        // This ColorDrawable is the library class from this package; the platform one is written
        // with its full name further down.
        ColorDrawable drawable = new ColorDrawable(0xff00ff00, new GradientDrawable());
        assertEquals(0xff00ff00, layerColor(drawable));
        // setColor tints the layer again at once, with no state change needed.
        drawable.setColor(0xff0000ff);
        assertEquals(0xff0000ff, layerColor(drawable));
    }

    @Test
    public void theSelectStateDrawableTakesTheSelectedColorWhileSelected() {
        ColorSelectStateDrawable drawable =
                new ColorSelectStateDrawable(0xff0000ff, 0xffff0000, new GradientDrawable());
        assertTrue(drawable.isStateful());
        // While selected, the layer takes the second color given to the constructor.
        drawable.setState(SELECTED);
        assertEquals(0xffff0000, layerColor(drawable));
        drawable.setState(NONE);
        assertEquals(0xff0000ff, layerColor(drawable));
        // Not selected, setColor replaces the color that shows in the normal state.
        drawable.setColor(0xff00ff00);
        assertEquals(0xff00ff00, layerColor(drawable));
    }

    @Test
    public void theSelectableDrawableDarkensOnlyWhilePressed() {
        SelectableDrawable drawable = new SelectableDrawable(new GradientDrawable());
        drawable.setState(PRESSED);
        // DST_OVER draws the dark color behind the layer's own pixels rather than on top of them.
        assertEquals(0x20000000, filter(drawable.getDrawable(0)).getColor());
        assertEquals(PorterDuff.Mode.DST_OVER, filter(drawable.getDrawable(0)).getMode());
        drawable.setState(NONE);
        // Leaving the pressed state removes the filter entirely rather than setting a clear one.
        assertNull(drawable.getDrawable(0).getColorFilter());

        // Each layer is replaced by its own copy.
        SelectableDrawable layers = new SelectableDrawable(
                new android.graphics.drawable.ColorDrawable(0xffff0000),
                new android.graphics.drawable.ColorDrawable(0xff0000ff));
        layers.setState(PRESSED);
        // Layer 0 still reports its own red; the press filter is checked on layer 1.
        assertEquals(0xffff0000,
                ((android.graphics.drawable.ColorDrawable) layers.getDrawable(0)).getColor());
        assertEquals(0x20000000, filter(layers.getDrawable(1)).getColor());
    }
}
