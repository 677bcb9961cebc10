package pl.prisafen.lib.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Stateful colorized layered drawable: every state change tints the layers with the current color.
 */
public class ColorStateDrawable extends AbstractColorDrawable {

    public ColorStateDrawable(int color, Drawable... layers) {
        super(color, layers);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        setColorFilter(getColor(), PorterDuff.Mode.SRC_ATOP);
        return super.onStateChange(state);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
