/*
 * Tints all layers with one color through a Porter-Duff color filter, using SRC_ATOP unless
 * another mode is given.
 */
package pl.prisafen.lib.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class ColorDrawable extends AbstractColorDrawable {

    private final PorterDuff.Mode mMode;

    public ColorDrawable(int color, Drawable... layers) {
        this(color, PorterDuff.Mode.SRC_ATOP, layers);
    }

    public ColorDrawable(int color, PorterDuff.Mode mode, Drawable... layers) {
        super(color, layers);
        mMode = mode;
        setColorFilter(color, mMode);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Updating the filter as well keeps the drawn tint in step with the stored color.
        setColorFilter(color, mMode);
    }
}
