/*
 * Shows where the movie was saved and offers two intents on the same file from Config: view it in
 * an app the system picks, or send it through a chooser.
 */
package pl.prisafen.timelapse.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.prisafen.lib.activity.BaseActivity;
import pl.prisafen.timelapse.R;
import pl.prisafen.timelapse.app.Config;

/**
 * Tells where the movie is, and plays or shares it.
 */
public class ResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ((TextView) findViewById(R.id.result_path)).setText(
                getString(R.string.result_saved_to_format, Config.getVideoOutputFile().getPath()));
    }

    public void onPlayClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the same file and MIME type as the share intent, so both actions target the same
        // movie.
        intent.setDataAndType(Uri.fromFile(Config.getVideoOutputFile()), Config.OUTPUT_MIME_TYPE);
        startActivity(intent);
    }

    public void onShareClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(Config.OUTPUT_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Config.getVideoOutputFile()));
        // The chooser is shown every time, even when the user has a default app for sending.
        startActivity(Intent.createChooser(intent, getString(R.string.result_share)));
    }
}
