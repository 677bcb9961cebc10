/*
 * Size-adjusting text view that applies the cached thin Roboto typeface when it is constructed.
 */
package pl.prisafen.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import pl.prisafen.lib.util.Typefaces;

/**
 * {@link SizeAdjustingTextView} with a default thin font.
 */
public class SizeAdjustingThinTextView extends SizeAdjustingTextView {
    public SizeAdjustingThinTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingThinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeAdjustingThinTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the superclass constructor, so it replaces any typeface set by the base class
        // or an XML style. Both shorter constructors chain here, so every instance gets this font.
        setTypeface(Typefaces.getRobotoThin(context));
    }
}
