/*
 * Checks three helper groups against the behaviour the tests spell out. The first group is the
 * server wrappers that report as an Espresso IdlingResource until a set number of calls is done.
 * The second is the TextView and AdapterView Hamcrest matchers, with their descriptions. The third
 * is the resource lookups. A view set up in a Robolectric activity feeds the matchers.
 */
package pl.prisafen.lib.espresso;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.common.testing.ui.espresso.IdlingResource;

import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.lib.R;
import pl.prisafen.lib.espresso.matchers.AdapterViewMatchers;
import pl.prisafen.lib.espresso.matchers.TextViewMatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EspressoHelpersTest {

    @Test
    public void aCountingServerIsBusyUntilItHandledItsCalls() {
        // The wrapped function rejects negative numbers, so the counting wrapper can be tested
        // with a call that fails.
        EspressoServer<String, Integer> server = new EspressoServer<>(number -> {
            if (number < 0) {
                throw new IllegalArgumentException();
            }
            return "got " + number;
        });
        assertEquals("got 1", server.execute(1));

        // Two calls are owed before the resource turns idle; the name given here is what getName
        // reports.
        IdlingEspressoServer<String, Integer> counting =
                EspressoServers.newIdlingEspressoServer(server, 2, "calls");
        IdlingResource resource = counting.getIdlingResource();
        assertEquals("calls", resource.getName());
        // The test expects null from the counting wrapper, not the wrapped result, and one call
        // leaves the resource busy.
        assertNull(counting.execute(1));
        assertFalse(resource.isIdleNow());
        // The failing call still propagates its exception, yet it counts as the second call: right
        // after it the resource reads as idle.
        assertThrows(IllegalArgumentException.class, () -> counting.execute(-1));
        assertTrue(resource.isIdleNow());

        // The single-call variant starts busy and turns idle after one execute.
        IdlingEspressoServer<String, Integer> single =
                EspressoServers.newSingleCallIdlingEspressoServer(server, "single");
        assertFalse(single.getIdlingResource().isIdleNow());
        single.execute(2);
        assertTrue(single.getIdlingResource().isIdleNow());
    }

    @Test
    public void theMatchersMatchAndDescribe() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView text = new TextView(activity);
        // The colour comes from the resource through Espresso2, so both the resource matcher and
        // the raw-colour matcher below see the same value.
        text.setTextColor(Espresso2.getColor(activity, R.color.lib_about_divider));
        text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        text.setHint("name");

        assertTrue(TextViewMatchers.withTextColorResource(R.color.lib_about_divider).matches(text));
        // This passes only while the resource resolves to exactly this ARGB value.
        assertTrue(TextViewMatchers.withTextColor(0xFF33B5E5).matches(text));
        assertTrue(TextViewMatchers.textIsUnderlined().matches(text));
        assertTrue(TextViewMatchers.withHint("name").matches(text));
        assertFalse(TextViewMatchers.withHint("other").matches(text));
        assertTrue(AdapterViewMatchers.withChildCount(0).matches(new ListView(activity)));
        // A TextView is not an AdapterView, so the child-count matcher rejects it instead of
        // failing.
        assertFalse(AdapterViewMatchers.withChildCount(0).matches(text));

        Matcher<?> matcher = AdapterViewMatchers.withChildCount(3);
        assertEquals("child count equals: 3", StringDescription.toString(matcher));
        // The colour in the description is printed as the plain decimal int inside angle brackets,
        // not as hex.
        assertEquals("with color <5>",
                StringDescription.toString(TextViewMatchers.withTextColor(5)));
        // Looks an id up by its name among the platform's android resources.
        assertEquals(android.R.id.home, Espresso2.getSystemResourceId("home"));
    }
}
