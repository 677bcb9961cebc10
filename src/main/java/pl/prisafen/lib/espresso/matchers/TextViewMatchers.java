/*
 * Espresso matcher factory checking a TextView's text colour, underline flag and hint; each
 * matcher is a BoundedMatcher, so views that are not TextViews fail its type check, and the
 * string-hint form delegates to the Matcher-based form.
 */
package pl.prisafen.lib.espresso.matchers;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.common.testing.ui.espresso.matcher.BoundedMatcher;
import com.google.common.base.Preconditions;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

public class TextViewMatchers {

    private TextViewMatchers() {

    }

    public static Matcher<View> withTextColorResource(final int resourceId) {
        return new BoundedMatcher<View, TextView>(TextView.class) {
            // Holds the colour resolved by the last match, so describeTo reports 0 until
            // matchesSafely has run and the most recently checked view's value afterwards.
            int color;

            @Override
            public void describeTo(Description description) {
                description.appendText("with color <").appendText(String.valueOf(color)).appendText(">");
            }

            @Override
            protected boolean matchesSafely(TextView textView) {
                // The resource is resolved through each view's own Resources at match time, not
                // when the matcher is built.
                color = textView.getResources().getColor(resourceId);
                return color == textView.getCurrentTextColor();
            }
        };
    }

    public static Matcher<View> withTextColor(final int color) {
        return new BoundedMatcher<View, TextView>(TextView.class) {
            @Override
            public void describeTo(Description description) {
                description.appendText("with color <").appendText(String.valueOf(color)).appendText(">");
            }

            @Override
            protected boolean matchesSafely(TextView textView) {
                return color == textView.getCurrentTextColor();
            }
        };
    }

    public static Matcher<View> textIsUnderlined() {
        return new BoundedMatcher<View, TextView>(TextView.class) {
            @Override
            public void describeTo(Description description) {
                description.appendText("text is underlined");
            }

            @Override
            protected boolean matchesSafely(TextView textView) {
                // Bitwise test of the paint flags, so other flags set on the same paint do not
                // affect the result.
                return ((textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0);
            }
        };
    }

    public static Matcher<View> withHint(final String hint) {
        Preconditions.checkNotNull(hint);
        // Wraps the literal in an equality matcher so both overloads share one implementation.
        return withHint(CoreMatchers.is(hint));
    }

    public static Matcher<View> withHint(final Matcher<String> hintMatcher) {
        Preconditions.checkNotNull(hintMatcher);
        return new BoundedMatcher<View, TextView>(TextView.class) {
            @Override
            public void describeTo(Description description) {
                description.appendText("with hint: " + String.valueOf(hintMatcher));
            }

            @Override
            protected boolean matchesSafely(TextView editTextField) {
                CharSequence hint = editTextField.getHint();

                // A view with no hint never matches, even against a matcher that accepts any
                // string; the hint is converted to a plain String first, dropping any spans.
                return (hint != null && hintMatcher.matches(hint.toString()));
            }
        };
    }
}
