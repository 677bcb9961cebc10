/*
 * Empty abstract activity type that AboutActivity requires its feedback activity class to extend.
 */
package pl.prisafen.lib.activity;

public abstract class FeedbackActivity extends BaseActivity {

}
