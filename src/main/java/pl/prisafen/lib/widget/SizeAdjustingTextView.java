/*
 * Shrinks the text one unit at a time until it fits inside the view's padded bounds when wrapped
 * to the available width. A new requested size, a text change and a view size change each call
 * adjustTextSize. Fitting always starts again from mMaxTextSize, so text can grow back when space
 * is freed. The fitted size goes through the superclass setter, so it never replaces mMaxTextSize.
 */
package pl.prisafen.lib.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * {@link TextView} that shrinks its text size until the text fits its bounds.
 */
public class SizeAdjustingTextView extends TextView {

    /**
     * Floor for the loop, which stops once size is no longer above it even if the text still
     * overflows. A fractional start such as 14.5 steps down to 0.5 and ends there.
     */
    private static final float MIN_TEXT_SIZE = 1f;

    /**
     * The size given by the layout or by setTextSize; fitting starts from it every time.
     */
    private float mMaxTextSize;

    public SizeAdjustingTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getTextSize reports pixels, so mMaxTextSize is kept in pixels whatever unit the layout
        // attribute used.
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Read back after the superclass converts the unit: for example, 20sp at a scaled density
        // of 2 stores 40.
        mMaxTextSize = getTextSize();
        // Before the first layout, width and height are 0, so adjustTextSize returns at once and
        // onSizeChanged does the fitting later.
        adjustTextSize(getWidth(), getHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize(w, h);
    }

    private void adjustTextSize(int width, int height) {
        // Compound padding includes the room taken by compound drawables, so the text is fitted
        // only to what is left.
        final int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        final int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Called from the super constructor too, before mMaxTextSize is set.
        if (availableWidth <= 0 || availableHeight <= 0 || mMaxTextSize == 0) {
            return;
        }
        // The paint is copied so that trial sizes never change the paint the view draws with.
        final TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // Example: starting at 40 px, when the text first fits at 31 px, the checks at 40 through
        // 32 fail and the loop exits at 31. Each check builds a new StaticLayout, so the cost
        // grows with the starting size.
        while (size > MIN_TEXT_SIZE && !fits(paint, availableWidth, availableHeight)) {
            size--;
            paint.setTextSize(size);
        }
        // Uses the pixel unit because size is in pixels. Calling the superclass setter skips the
        // override, which would reset mMaxTextSize and run the fitting again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(TextPaint paint, int width, int height) {
        // The layout wraps lines at the given width, so only the total height decides whether the
        // text fits.
        final StaticLayout layout = new StaticLayout(getText(), paint, width,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(),
                getIncludeFontPadding());
        return layout.getHeight() <= height;
    }
}
