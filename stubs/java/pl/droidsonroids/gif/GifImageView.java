/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable), whose native GIF decoder
 * cannot load on the JVM. It is a plain ImageView: the image is shown as an ordinary drawable,
 * without animation.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }
}
