package pl.prisafen.lib.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * <p> Simple pressed state drawable. Used to mixin similar color to pressed (activated) image.
 * <p> This drawable consume <strong>.mutate()</strong> method to ensure that every state
 * will be managed separately.
 */
public class SelectableDrawable extends LayerDrawable {

    /**
     * Low-alpha black overlay mixed into the layers while pressed.
     */
    private static final int COLOR = 0x20000000;

    private final PorterDuff.Mode mMode;
    private boolean mMutated;

    public SelectableDrawable(Drawable... layers) {
        super(layers);
        mMode = PorterDuff.Mode.DST_OVER;
    }

    public SelectableDrawable(PorterDuff.Mode mode, Drawable... layers) {
        super(layers);
        mMode = mode;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int i : state) {
            if (i == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }

        if (pressed) {
            // Layers are mutated before the first filter so the tint does not leak into other
            // drawables sharing the same constant state.
            mutate();
            super.setColorFilter(COLOR, mMode);
        } else {
            // Any state without pressed clears the filter.
            super.setColorFilter(null);
        }

        return super.onStateChange(state);
    }

    @Override
    public Drawable mutate() {
        // Runs only once; later calls return this without copying again.
        if (!mMutated) {
            for (int i = 0; i < getNumberOfLayers(); i++) {
                Drawable drawable = getDrawable(i);
                // Each layer gets its index as id, so its fresh mutated copy replaces it and no
                // other layer; a null constant state is not handled here.
                setId(i, i);
                setDrawableByLayerId(i, drawable.getConstantState().newDrawable().mutate());
            }
            mMutated = true;
        }
        return this;
    }

    @Override
    public boolean isStateful() {
        // Must stay true or onStateChange will never be invoked for press feedback.
        return true;
    }

    public PorterDuff.Mode getMode() {
        return mMode;
    }
}
