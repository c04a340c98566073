/*
 * Static helpers used by the screens: a short toast, a check that the active network is connected,
 * a file-extension cut that ignores dots in folder names, and a fixed debug switch read through
 * isDebugBuild.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {

    /**
     * Off in the shipped build; turn on to log the failures that are otherwise silent.
     */
    private static final boolean DEBUG_BUILD = false;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the next line turns that
        // into false rather than a crash.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The file name's extension with its dot, as "/a/b.PNG" gives ".PNG"; "" when the name has
     * none, so a dot in a folder name does not count.
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // For "/a.b/c" the last dot is at 2 and the last slash at 4, so the result is "";
        // "/x/.cfg" still gives ".cfg".
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot);
    }

    public static boolean isDebugBuild() {
        return DEBUG_BUILD;
    }
}
