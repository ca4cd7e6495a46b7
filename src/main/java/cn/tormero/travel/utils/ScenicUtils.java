/*
 * Turns an image URI into its large-picture form by inserting _big before the last dot, e.g.
 * a/b.jpg becomes a/b_big.jpg; a URI that already contains _big is returned unchanged.
 */
package cn.tormero.travel.utils;

public class ScenicUtils {

    public static String toBigPictureUri(String uri) {
        if (!uri.contains("_big")) {
            uri = String.format("%1$s_big%2$s",
                    uri.substring(0, uri.lastIndexOf(".")),
                    uri.substring(uri.lastIndexOf(".")));
        }

        return uri;
    }
}
