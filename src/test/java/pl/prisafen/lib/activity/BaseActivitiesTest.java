/*
 * Checks that screens built on the library's base activities show their text in Roboto Light. Both
 * an app screen and a support-fragment screen are covered. It also checks that a
 * NoTitleDialogFragment shown from the fragment screen is showing with the library's no-title
 * theme.
 */
package pl.prisafen.lib.activity;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.lib.support.dialog.NoTitleDialogFragment;
import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.menu.MenuActivity;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivitiesTest {

    /**
     * Reuses the result layout only for its result_path text view.
     */
    public static class FragmentScreen extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_result);
            // show only commits a fragment transaction, so the test idles the main looper before
            // looking the dialog up by tag.
            new SupportDialog().show(getSupportFragmentManager(), "dialog");
        }
    }

    public static class SupportDialog extends NoTitleDialogFragment {
    }

    @Test
    public void theAppsScreensTakeTheDefaultFont() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // assertSame compares identity, so this passes only if TypefaceUtils.load returns the same
        // cached instance the view was given.
        assertSame(TypefaceUtils.load(menu.getAssets(), "fonts/Roboto-Light.ttf"),
                ((TextView) menu.findViewById(R.id.menu_interval)).getTypeface());
    }

    @Test
    public void aFragmentScreenTakesTheDefaultFontAndShowsANoTitleDialog() {
        FragmentScreen screen = Robolectric.setupActivity(FragmentScreen.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(TypefaceUtils.load(screen.getAssets(), "fonts/Roboto-Light.ttf"),
                ((TextView) screen.findViewById(R.id.result_path)).getTypeface());
        SupportDialog dialog =
                (SupportDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        // Checks the theme the fragment reports, which is what styles its dialog.
        assertEquals(pl.prisafen.lib.R.style.lib_NoTitleDialogFragment, dialog.getTheme());
    }
}
