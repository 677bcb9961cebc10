/*
 * Opens the About screen the way a user does, from the menu's About item. It then checks the
 * screen's icon, texts and hidden buttons, and that Up leads to the menu as the parent activity.
 * The activity is built from the intent the menu started, so the real launch path is covered.
 */
package pl.prisafen.timelapse.about;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import pl.prisafen.lib.R;
import pl.prisafen.timelapse.menu.MenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppAndGoesUpToTheMenu() {
        Activity menu = Robolectric.setupActivity(MenuActivity.class);
        // The click only records the intent that the menu starts; the next line builds the
        // activity from it.
        shadowOf(menu).clickMenuItem(pl.prisafen.timelapse.R.id.menu_menu_about);
        Activity activity = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        assertNotNull(((ImageView) activity.findViewById(R.id.about_icon)).getDrawable());
        assertEquals("Timelapse", text(activity, R.id.about_app_name));
        assertEquals("Version 1.0", text(activity, R.id.about_version));
        // The year comes from the test machine's clock, so the expected text follows the calendar.
        assertEquals("\u00A9" + Calendar.getInstance().get(Calendar.YEAR) + " Prisafen",
                text(activity, R.id.about_author));
        assertTrue(text(activity, R.id.about_description).startsWith("Takes a photo"));
        // Both the feedback and the licenses entries are hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.about_send_feedback).getVisibility());
        assertEquals(View.GONE,
                activity.findViewById(R.id.about_open_source_licenses).getVisibility());

        // Up is shown and leads to the manifest's parent, the menu.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The parent is read from the manifest's parent-activity declaration.
        assertEquals(MenuActivity.class.getName(),
                NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
        // The home item must be handled, so the method returns true.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }
}
