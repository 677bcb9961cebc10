/*
 * Layered drawable that holds a color for subclasses to apply; setColor here only records it.
 */
package pl.prisafen.lib.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Colorized layered drawable.
 */
public abstract class AbstractColorDrawable extends LayerDrawable {

    private int mColor;

    public AbstractColorDrawable(int color, Drawable... layers) {
        super(layers);
        mColor = color;
    }

    /**
     * False tells the view system that this drawable's look does not depend on its state.
     */
    @Override
    public boolean isStateful() {
        return false;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
