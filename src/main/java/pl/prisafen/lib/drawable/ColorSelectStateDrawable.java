/*
 * Chooses between a normal and a selected color from the drawable's state, and hands the chosen
 * one to the parent's setColor before the parent handles the state change.
 */
package pl.prisafen.lib.drawable;

import android.graphics.drawable.Drawable;

/**
 * Applies the selected color while the drawable is in selected state, the normal color otherwise.
 */
public class ColorSelectStateDrawable extends ColorStateDrawable {

    private int mColor;
    private int mSelectedColor;

    public ColorSelectStateDrawable(int color, int selectedColor, Drawable... layers) {
        super(color, layers);
        mColor = color;
        mSelectedColor = selectedColor;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Any state_selected entry picks the selected color; otherwise the normal one is used.
        for (int i : state) {
            if (i == android.R.attr.state_selected) {
                super.setColor(mSelectedColor);
                return super.onStateChange(state);
            }
        }

        super.setColor(mColor);
        return super.onStateChange(state);
    }


    @Override
    public void setColor(int color) {
        mColor = color;
        // Re-running the state check with the current state applies the change at once.
        onStateChange(getState());
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        onStateChange(getState());
    }
}
