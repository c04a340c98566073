/*
 * Decodes a downsampled image file off the main thread, then puts the result on the request's
 * ImageView back on the main thread. It does so only if the view's tag still equals this task's
 * requestId, so a view reused for another request is not given an older image. The request
 * supplies the path, the size that picks the sample rate, the decode switch, the view and the
 * placeholder.
 */
package mobile.livestream.pro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Decodes a downsampled bitmap in the background and sets it on the request's view.
 */
public class ThumbnailLoadTask extends AsyncTask {

    /**
     * Set once in the constructor and read both in the background and on the main thread.
     */
    private ImageRequest request;


    ThumbnailLoadTask(int requestId, ImageRequest request) {

        this.requestId = requestId;
        this.request = request;

    }

    private int requestId;


    private Bitmap decodeSampledBitmap(String path) {

        try {

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            // inSampleSize divides each dimension. With 8, an 800x600 file decodes to 100x75,
            // which is 1/64 of the pixels; with 2, it decodes to 400x300.
            if (request.imageSize >= 100) {
                // The cut-off is inclusive, so an imageSize of exactly 100 takes the coarser rate
                // of 8.
                bitmapOptions.inSampleSize = 8;
            } else {
                bitmapOptions.inSampleSize = 2;
            }


            // decodeFile gives null for a file it cannot read or decode, and onPostExecute treats
            // that as a failed decode.
            return BitmapFactory.decodeFile(path, bitmapOptions);

        } catch (Exception e) {
            Log.d("LIVEPLAYER", e.getMessage());
        }

        return null;
    }


    @Override
    protected Bitmap doInBackground(Object... params) {

        Bitmap bitmap = null;

        // With decoding off no file is read, and the null result makes onPostExecute show the
        // placeholder.
        if (this.request.decodeEnabled) {
            bitmap = decodeSampledBitmap(this.request.path);
        }

        return bitmap;

    }


    @Override
    protected void onPostExecute(Object bitmap) {

        // only apply the result if the view still belongs to this request, that is, its row tag
        // is still this task's position
        if (Integer.valueOf(requestId).equals(request.imageView.getTag())) {

            if (bitmap != null) {
                request.imageView.setImageBitmap((Bitmap) bitmap);
            } else {

                // A failed decode with decoding enabled leaves the view's current image unchanged.
                // The placeholder is shown only when decoding is disabled.
                if (!request.decodeEnabled) {
                    request.imageView.setImageDrawable(request.placeholder);
                }

            }
        }


    }
}
