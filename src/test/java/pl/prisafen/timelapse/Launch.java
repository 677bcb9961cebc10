/*
 * Starts the launcher activity under Robolectric and prints the visible view tree, with the title
 * first. Text views show their text and a disabled mark, other leaves show only their class, and
 * each level indents by two spaces.
 */
package pl.prisafen.timelapse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.prisafen.timelapse.menu.MenuActivity;

/**
 * Starts the app as Android does, through the manifest's launcher activity, and prints what its
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // setupActivity drives the activity through create, start and resume, so the printed tree
        // is the resumed screen.
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Depth-first over the tree. A view that is not VISIBLE ends its whole subtree, which also
     * hides the children of an INVISIBLE or GONE group. Groups are not printed themselves, so
     * their children appear indented under the last printed line.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
