/*
 * Loads a bitmap from a URL off the main thread, shows it in an ImageView and keeps a copy in the
 * app's cache directory. doInBackground takes the first URL and derives a cache file name from its
 * host and path. It reads that file if it exists; otherwise it downloads over HTTP, decodes the
 * body and writes it to the cache as PNG. onPostExecute sets the image only if the view is still
 * reachable and the bitmap differs from a blank one of the same size and config. The context and
 * view are held through weak references, so the task does not keep them alive.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<Context> contextRef;
    private final WeakReference<ImageView> imageRef;

    public ImageLoadTask(ImageView imageView,Context context) {
        contextRef = new WeakReference<>(context);
        imageRef = new WeakReference<>(imageView);
    }

    /**
     * When true, the cache name is prefixed with the context's class simple name, giving each
     * screen its own cache entries.
     */
    private boolean includeClassPrefix = false;

    /**
     * Returns null when the file is missing or cannot be decoded; any exception is printed and
     * swallowed, leaving bitmap null.
     */
    private Bitmap readCachedBitmap(Context context,String fileName) {
        Bitmap bitmap = null;
        try {
            String imagePath=context.getCacheDir()+"/"+fileName;
            File file=new File(imagePath);
            if ( !file.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap downloadBitmap(String url)
    {
        // If the URL is malformed, host stays empty and the name is built from the path alone.
        String host="";
        try {
            host=new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The whole path after the host names the cache file, its '%' and '/' escaped, so files of
        // one name in different folders get their own entries.
        int index=url.indexOf('/', url.indexOf("://")+3);
        String file=url.substring(index+1).replace("%", "%25").replace("/", "%2F");
        String imageId=includeClassPrefix?contextRef.get().getClass().getSimpleName()+host+file:host+file;

        Bitmap bMap=readCachedBitmap(contextRef.get(),imageId);
        if ( bMap==null ) {
            try {
                URL imageURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) imageURL.openConnection();
                // Only the connect phase is limited to 500 ms; reading the response keeps the
                // default timeout.
                connection.setConnectTimeout(500);
                int response = connection.getResponseCode();
                if ( response == HttpURLConnection.HTTP_OK ) {
                    InputStream in = connection.getInputStream();
                    if ( in!=null ) {
                        // decodeStream returns null for data it cannot decode, and cacheBitmap
                        // then writes nothing.
                        bMap = BitmapFactory.decodeStream(in);
                        cacheBitmap(contextRef.get(),bMap,imageId);
                        in.close();
                    }
                }
                else
                if ( response==HttpURLConnection.HTTP_NOT_FOUND )
                    Log.w("TAG", "404 Error downloading image from " + url);

                // Any response other than 200 leaves bMap null, so null is returned.
                connection.disconnect();
            } catch (Exception excp) {
                // The failure is logged only when AppUtils.isDebugBuild() is true; in every case
                // the result is null.
                if (AppUtils.isDebugBuild()) {
                    Log.w("TAG", "Except Error downloading image from " + url);
                    excp.printStackTrace();
                }
                bMap = null;
            }
        }

        return bMap;
    }

    private void cacheBitmap(Context context, Bitmap  bmp,String fileName) {
        String imagePath = context.getCacheDir()+ "/" + fileName;
        File file=new File(imagePath);

        // An existing file is never overwritten, so the first cached copy under a name is kept.
        if ( bmp!=null && !file.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 50 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first URL passed to execute is used.
        return downloadBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageRef.get();
        if (imageView != null) {
            // A bitmap equal pixel for pixel to a freshly created blank bitmap of the same size
            // and config is skipped, so an all-transparent result leaves the view's current image.
            if (bitmap != null && !bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig())) ) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
