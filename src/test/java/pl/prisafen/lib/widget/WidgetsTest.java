/*
 * Tests the library's custom widgets. A colour view built from XML attributes or from a
 * constructor toggles between its two colours on each click and still calls the onClick handler
 * named in XML. The selectable widgets wrap their image or background in a SelectableDrawable. The
 * thin text view shrinks its text to fit. A missing font asset surfaces as an exception that names
 * the file.
 */
package pl.prisafen.lib.widget;

import android.app.Activity;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.prisafen.lib.R;
import pl.prisafen.lib.drawable.SelectableDrawable;
import pl.prisafen.lib.util.Typefaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode gives real drawables and colour filters, which the background checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Counts calls to the method that the android:onClick attribute below names.
     */
    public static class ClickActivity extends Activity {
        int mClicks;

        public void onColorClick(View view) {
            mClicks++;
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity with the click
     * count at zero.
     */
    private final ClickActivity mActivity = Robolectric.setupActivity(ClickActivity.class);

    /** The tint on the drawable that the background's layers wrap. */
    private static int backgroundColor(View view) {
        // Walks down the first layer of each nested LayerDrawable to the innermost drawable. It
        // then returns the colour of its PorterDuff filter, and throws if that filter is missing
        // or of another type.
        Drawable drawable = view.getBackground();
        while (drawable instanceof LayerDrawable) {
            drawable = ((LayerDrawable) drawable).getDrawable(0);
        }
        return ((PorterDuffColorFilter) drawable.getColorFilter()).getColor();
    }

    @Test
    public void aColorSelectStateViewFromXmlTogglesItsColorOnClick() {
        // Normal colour blue, selected colour red, a white background and the click handler, all
        // set as XML attributes.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.color, "#ff0000ff")
                .addAttribute(R.attr.selectedColor, "#ffff0000")
                .addAttribute(android.R.attr.background, "#ffffffff")
                .addAttribute(android.R.attr.onClick, "onColorClick")
                .build();
        ColorSelectStateView view = new ColorSelectStateView(mActivity, attrs);
        assertEquals(0xff0000ff, view.getColor());
        assertEquals(0xff0000ff, backgroundColor(view));
        // The white background attribute becomes a ColorDrawable at layer 0 of the wrapping
        // layers.
        assertTrue(((LayerDrawable) view.getBackground()).getDrawable(0) instanceof ColorDrawable);

        // Each click flips the selected state and the tint; both clicks also reach onColorClick,
        // giving the count of 2 below.
        view.performClick();
        assertTrue(view.isSelected());
        assertEquals(0xffff0000, backgroundColor(view));
        view.performClick();
        assertFalse(view.isSelected());
        assertEquals(0xff0000ff, backgroundColor(view));
        assertEquals(2, mActivity.mClicks);

        // The constructor takes the normal colour and then the selected colour.
        ColorSelectStateView built = new ColorSelectStateView(mActivity, 0xff2e7d32, 0xffff6f00);
        // A background set later is wrapped and tinted in the same way.
        built.setBackground(new ColorDrawable(0xffffffff));
        assertEquals(0xff2e7d32, backgroundColor(built));
        built.performClick();
        assertEquals(0xffff6f00, backgroundColor(built));
    }

    @Test
    public void selectableWidgetsWrapWhatTheyAreGiven() {
        SelectableImageButton button = new SelectableImageButton(mActivity);
        // The image comes from the app's resources, not the library's.
        button.setImageResource(pl.prisafen.timelapse.R.mipmap.ic_launcher);
        assertTrue(button.getDrawable() instanceof SelectableDrawable);
        SelectableView view = new SelectableView(mActivity);
        // The given background becomes the first layer of the SelectableDrawable.
        view.setBackground(new GradientDrawable());
        assertTrue(view.getBackground() instanceof SelectableDrawable);
        assertTrue(
                ((LayerDrawable) view.getBackground()).getDrawable(0) instanceof GradientDrawable);
        assertTrue(view.isClickable());
    }

    @Test
    public void theThinTextViewShrinksItsTextToFit() {
        SizeAdjustingThinTextView view = new SizeAdjustingThinTextView(mActivity);
        // The same typeface instance must come back, so the helper returns one shared object for
        // the context.
        assertSame(Typefaces.getRobotoThin(mActivity), view.getTypeface());
        view.setTextSize(40);
        float size = view.getTextSize();
        view.setText("A text far too long for the small box it is given here");
        // Laying the view out in a 200 by 60 box triggers the fitting, which must end below the 40
        // sp size.
        view.layout(0, 0, 200, 60);
        assertTrue(view.getTextSize() < size);
    }

    @Test
    public void aMissingFontNamesTheAssetToAdd() {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Typefaces.getRobotoBlack(mActivity));
        // The exception's cause must name the asset path.
        assertTrue(String.valueOf(e.getCause()).contains("fonts/Roboto-Black.ttf"));
    }
}
