package pl.prisafen.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import pl.prisafen.lib.drawable.SelectableDrawable;

public class SelectableView extends View {
    public SelectableView(Context context) {
        this(context, null);
    }

    public SelectableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so the view receives presses and its selectable background can show state.
        setClickable(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(Drawable background) {
        // Every background, on both API paths, is wrapped once in a SelectableDrawable; the
        // platform's setBackground would pass it on to the wrapping override below.
        super.setBackgroundDrawable(new SelectableDrawable(background));
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(new SelectableDrawable(background));
    }
}
