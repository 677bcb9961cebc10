/*
 * Espresso matcher factory for AdapterView widgets, comparing the number of currently attached
 * child views, which are the laid-out rows rather than the adapter's item count.
 */
package pl.prisafen.lib.espresso.matchers;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.common.testing.ui.espresso.matcher.BoundedMatcher;

import org.hamcrest.Description;
import org.hamcrest.Matcher;

public class AdapterViewMatchers {


    private AdapterViewMatchers() {

    }

    public static Matcher<View> withChildCount(final int childCount) {
        // Views that are not AdapterViews fail BoundedMatcher's type check before matchesSafely
        // runs.
        return new BoundedMatcher<View, AdapterView>(AdapterView.class) {
            @Override
            protected boolean matchesSafely(AdapterView adapterView) {
                return adapterView.getChildCount() == childCount;
            }

            public void describeTo(Description description) {
                description.appendText("child count equals: " + childCount);
            }
        };
    }
}
