package pl.prisafen.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import pl.prisafen.lib.R;
import pl.prisafen.lib.drawable.AbstractColorDrawable;
import pl.prisafen.lib.drawable.ColorSelectStateDrawable;

/**
 * {@link AbstractColorView} with support for a color and a selected color attribute.
 */
public class ColorSelectStateView extends AbstractColorView {
    /**
     * This listener toggles the selected state of a view.
     */
    private static final OnClickListener TOGGLE_SELECT_LISTENER =
            new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            };

    private int mColor;
    private int mSelectedColor;
    /**
     * Shadows the superclass field; both point to the same drawable after getTransformedDrawable.
     */
    private ColorSelectStateDrawable mBackground;   
    /**
     * Set by setOnClickListener, also when the base constructor installs an android:onClick
     * handler, so that init keeps that listener.
     */
    private boolean mHasOnClickListener;

    /**
     * Constructs a {@link ColorSelectStateView}.
     * 
     * @param context context
     * @param color the normal color
     * @param selectedColor the color when the view is selected
     */
    public ColorSelectStateView(Context context, int color, int selectedColor) {
        super(context, color);
        // Repeated after super because the superclass call can run this override before this
        // class's fields are initialized.
        setColor(color);
        setSelectedColor(selectedColor);
        init(context, null);
    }

    public ColorSelectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorSelectStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            obtainStyledAttributes(context, attrs);
        }
        // Without a background yet, the colors are only stored and used when one is wrapped.
        if (mBackground != null) {
            mBackground.setColor(mColor);
            mBackground.setSelectedColor(mSelectedColor);
        }
        // Calls super to install the bare toggle, bypassing the wrapping override below, unless a
        // listener, which toggles too, is already set.
        if (!mHasOnClickListener) {
            super.setOnClickListener(TOGGLE_SELECT_LISTENER);
        }
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectStateView);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            case R.styleable.ColorSelectStateView_selectedColor:
                mSelectedColor = typedArray.getColor(attr, 0);
                break;
            default:
                throw new IllegalArgumentException(String.valueOf(attr));
            }
        }
        // Picks up the color the superclass read from its own attributes.
        mColor = getColor();
        typedArray.recycle();
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Wraps the listener so selection still toggles before the caller's listener runs; a null
        // listener leaves the toggle alone.
        mHasOnClickListener = true;
        super.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TOGGLE_SELECT_LISTENER.onClick(v);
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
    }

    @Override
    public AbstractColorDrawable getTransformedDrawable(Drawable background) {
        // Captures the colors at the time of wrapping; later changes go through setColor and
        // setSelectedColor.
        this.mBackground = new ColorSelectStateDrawable(mColor, mSelectedColor, background);
        return mBackground;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        this.mColor = color;
    }

    public void setSelectedColor(int color) {
        this.mSelectedColor = color;
        if (mBackground != null) {
            mBackground.setSelectedColor(color);
        }
    }
}
