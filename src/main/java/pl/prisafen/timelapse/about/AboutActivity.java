/*
 * Configures the shared about screen with this app's author, name, launcher icon and description
 * resources, hides the version code, and returns null for both the open-source licenses and the
 * feedback activity classes. It also turns on the action bar's up arrow and handles that arrow by
 * navigating to the parent activity declared for this screen.
 */
package pl.prisafen.timelapse.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import pl.prisafen.lib.activity.FeedbackActivity;
import pl.prisafen.lib.activity.OpenSourceLicensesActivity;
import pl.prisafen.timelapse.R;

public class AboutActivity extends pl.prisafen.lib.activity.AboutActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public int getAuthorResourceId() {
        return R.string.about_author;
    }

    @Override public int getApplicationNameResourceId() {
        return R.string.app_name;
    }

    @Override public int getIconResourceId() {
        return R.mipmap.ic_launcher;
    }

    @Override public int getDescriptionResourceId() {
        return R.string.about_description;
    }

    @Override protected boolean showVersionCode() {
        return false;
    }

    @Override public Class<? extends OpenSourceLicensesActivity> getOpenSourceLicensesActivity() {
        return null;
    }

    @Override public Class<? extends FeedbackActivity> getSendFeedbackActivity() {
        return null;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The parent intent comes from the parent declared for this activity; CLEAR_TOP with
            // SINGLE_TOP brings back an existing parent instance and removes this screen above it,
            // instead of pushing a second copy of the parent.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, upIntent);
            // Returning true marks the home press as handled, so the superclass never sees it;
            // every other item falls through to the superclass.
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
