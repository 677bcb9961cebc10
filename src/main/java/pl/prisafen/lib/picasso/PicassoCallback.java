/*
 * Picasso Callback base whose load failures throw, leaving subclasses only onSuccess.
 */
package pl.prisafen.lib.picasso;

import com.squareup.picasso.Callback;

public abstract class PicassoCallback implements Callback {

    @Override
    public void onError() {
        throw new RuntimeException();
    }
}
