/*
 * Helpers for YouTube links: checking whether the Google Play services package is installed,
 * recognising YouTube URLs, building watch URLs from a video id and pulling the id back out of a
 * URL. The methods are independent static functions with no shared state.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.URL;

public class YouTubeUtils {


    public static boolean isPlayServicesInstalled(Context context){

        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that case is
            // logged and the result stays false.
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
            if (info != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }


    public static boolean isYoutubeUrl(String url) {

        try {
            // Case-insensitive substring test; a null url throws inside the try and gives false.
            return url.toLowerCase().contains("youtube");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }


    public static String getYoutubeUrl(String videoId) {

        // An empty id gives the site's home page; a null id is not equal to the empty string and
        // yields a URL ending in v=null.
        if ("".equals(videoId)) {
            return "https://www.youtube.com";
        } else {
            return "https://www.youtube.com/watch?v=" + videoId;
        }

    }


    public static String getApiKey() {

        return "YOUR_YOUTUBE_API_KEY";
    }


    protected static String extractVideoId(String ytUrl) {
        String videoId = null;
        try {

            URL url = new URL(ytUrl);
            String[] values;
            String query = url.getQuery();

            // When a query exists the embed branch is never tried, so an embed URL with a query
            // string gives null unless it has a v parameter.
            if (query != null) {
                // A standard URL has the id in the "v" parameter.

                values = url.getQuery().split("&");
                // The last v parameter wins; for v=abc&t=10 the id is abc. A bare v with no value
                // makes par[1] throw, which ends the loop and returns whatever id was found so
                // far.
                for (String s : values) {

                    String par[] = s.split("=");
                    if (par[0].equals("v")) {
                        videoId = par[1];
                    }

                }

            } else if (ytUrl.contains("embed")) {
                // An embed URL has the id as its last path segment.
                videoId = ytUrl.substring(ytUrl.lastIndexOf("/") + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the URL is malformed or no id is found.
        return videoId;
    }


}
