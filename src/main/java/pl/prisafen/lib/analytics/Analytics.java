/*
 * Thin wrapper over a Google Analytics Tracker that turns screen views and UI events into hits.
 * Every method builds a hit with HitBuilders and sends it through the Tracker given at
 * construction, or delegates to an overload that does. Overloads taking an Activity or Fragment
 * use its class's simple name as the screen name or event category. The action, context-menu and
 * click helpers fix the event action to a constant label.
 */
package pl.prisafen.lib.analytics;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.jetbrains.annotations.NotNull;

public class Analytics {
    private final Tracker mTracker;

    public Analytics(Tracker tracker) {

        this.mTracker = tracker;
    }

    /**
     * The screen name is set on the tracker itself, so it stays attached to later hits sent
     * through this tracker until it is changed.
     */
    public void trackView(@NotNull CharSequence key) {

        mTracker.setScreenName(key.toString());
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Support-library and framework fragments need separate overloads because the two Fragment
     * types are unrelated.
     */
    public void trackView(@NotNull Fragment fragment) {

        trackView(fragment.getClass().getSimpleName());
    }

    public void trackView(@NotNull android.app.Fragment fragment) {

        trackView(fragment.getClass().getSimpleName());
    }

    /**
     * Each CharSequence is converted with toString() before it is set, so a null argument would
     * fail at that call.
     */
    public void trackCustomEvent(@NotNull CharSequence category, @NotNull CharSequence action, @NotNull CharSequence label) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category.toString())
                .setAction(action.toString())
                .setLabel(label.toString())
                .build());
    }

    public void trackCustomEvent(@NotNull Activity activity, @NotNull CharSequence action, @NotNull CharSequence label) {

        trackCustomEvent(activity.getClass().getSimpleName(), action, label);
    }

    /**
     * Category is the key, the action is fixed to "Action Item", and the label is the item. For
     * example, key "Main" and item "Search" give category Main, action Action Item, label Search.
     */
    public void trackAction(@NotNull CharSequence key, @NotNull CharSequence item) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key.toString())
                .setAction("Action Item")
                .setLabel(item.toString())
                .build());
    }

    public void trackAction(@NotNull Activity activity, @NotNull CharSequence item) {

        trackAction(activity.getClass().getSimpleName(), item);
    }

    /**
     * Same shape as trackAction with the action "Context Item"; there is no Activity overload for
     * it.
     */
    public void trackContextMenu(@NotNull CharSequence key, @NotNull CharSequence item) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key.toString())
                .setAction("Context Item")
                .setLabel(item.toString())
                .build());
    }

    /**
     * Same shape again, with the action fixed to "Click".
     */
    public void trackClick(@NotNull CharSequence key, @NotNull CharSequence item) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key.toString())
                .setAction("Click")
                .setLabel(item.toString())
                .build());
    }

    public void trackClick(@NotNull Activity activity, @NotNull CharSequence item) {

        trackClick(activity.getClass().getSimpleName(), item);
    }
}
