/*
 * Image button that wraps each drawable given to setImageDrawable, including images set by
 * resource ID, in a SelectableDrawable before ImageButton shows it.
 */
package pl.prisafen.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import pl.prisafen.lib.drawable.SelectableDrawable;

/**
 * {@link ImageButton} with a default {@link SelectableDrawable}.
 */
public class SelectableImageButton extends ImageButton {
    public SelectableImageButton(Context context) {
        // Both shorter constructors chain to the three-argument one, passing null attributes and
        // defStyle 0.
        this(context, null);
    }

    public SelectableImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(new SelectableDrawable(drawable));
    }

    public void setImageResource(int resId) {
        // Loads the resource and passes it through the override above, so resource images are
        // wrapped as well.
        setImageDrawable(getResources().getDrawable(resId));
    }
}
