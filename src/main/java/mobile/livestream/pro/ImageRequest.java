package mobile.livestream.pro;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Input for ThumbnailLoadTask. The result is applied only while the view's tag equals the task's id.
 */
public class ImageRequest {

    public boolean decodeEnabled = true;
    public int requestTag;
    public ImageView imageView;
    public int imageSize;
    public String path;
    public Drawable placeholder;

}
