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

    /**
     * The layers take the new state first, so this drawable's tint is the one that shows.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        // Views push state changes only to stateful drawables, and isStateful is hardwired true,
        // so the tint is reapplied on every change even when no layer has states.
        final boolean changed = super.onStateChange(state);
        setColorFilter(getColor(), PorterDuff.Mode.SRC_ATOP);
        return changed;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
