package pl.prisafen.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.prisafen.lib.R;
import pl.prisafen.lib.drawable.AbstractColorDrawable;

/**
 * Abstract {@link TextView} with support for a color attribute.
 */
public abstract class AbstractColorView extends TextView {
    private int mColor;
    private AbstractColorDrawable mBackground;

    public AbstractColorView(Context context, AttributeSet attrs) {
        // Goes through the three-argument constructor with defStyle 0, so the color attribute in
        // XML is read on this path too.
        this(context, attrs, 0);
    }

    public AbstractColorView(Context context, int color) {
        super(context);
        setColor(color);
    }

    public AbstractColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read only when inflated from XML; code-built views use setColor.
        if (attrs != null) {
            obtainStyledAttributes(context, attrs);
        }
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbstractColorView);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            // The color is the styleable's only attribute; any other index throws.
            switch (attr) {
            case R.styleable.AbstractColorView_color:
                setColor(typedArray.getColor(attr, 0));
                break;
            default:
                throw new IllegalArgumentException(String.valueOf(attr));
            }
        }
        // Recycled after reading so the TypedArray can be reused.
        typedArray.recycle();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(Drawable background) {
        // The wrapped drawable is kept so later setColor calls can reach it. It is set through
        // super.setBackgroundDrawable, as the platform's setBackground would pass it on to the
        // override below and wrap it again.
        mBackground = getTransformedDrawable(background);
        super.setBackgroundDrawable(mBackground);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mBackground = getTransformedDrawable(background);
        super.setBackgroundDrawable(mBackground);
    }

    /**
     * Uses the transform method to convert the given background and return the
     * new transformed drawable.
     * 
     * @param background drawable to be transformed
     * @return the transformed drawable
     */
    public abstract AbstractColorDrawable getTransformedDrawable(Drawable background);

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
        // Before any background is set, the color is only stored and used when a background is
        // wrapped.
        if (mBackground != null) {
            mBackground.setColor(color);
        }
    }
}
