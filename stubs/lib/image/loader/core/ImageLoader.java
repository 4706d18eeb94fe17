/* Stand-in for the image loader library: one instance per process whose settings do nothing (nothing loads images through it). */
package image.loader.core;

import android.content.Context;

public class ImageLoader {
    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void setCacheDirectory(String cacheDirectory) {
    }

    public void setPoolSize(int poolSize) {
    }

    public void setPlaceholderResId(int placeholderResId) {
    }

    public void setErrorResId(int errorResId) {
    }

    public void setMaxWidth(int maxWidth) {
    }

    public void setMaxHeight(int maxHeight) {
    }

    public void setCacheEnabled(boolean cacheEnabled) {
    }

    public void setDebugEnabled(boolean debugEnabled) {
    }
}
