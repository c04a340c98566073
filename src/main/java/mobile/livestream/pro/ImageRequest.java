package mobile.livestream.pro;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Input for ImageLoadTask2. requestTag must equal the task's id for its result to be applied.
 */
public class ImageRequest {

    public boolean decodeEnabled = true;
    public int requestTag;
    public ImageView imageView;
    public int imageSize;
    public String path;
    public Drawable placeholder;

}
