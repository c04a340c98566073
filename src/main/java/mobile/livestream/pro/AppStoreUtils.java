/*
 * Detects the kind of device from Build fields and package-manager features, builds store web
 * links from the app's package name or a given id, and opens store pages by launching ACTION_VIEW
 * intents. The detection methods build on each other: isAmazonDevice, isAndroidTv and
 * isStandardDevice combine the single checks, so changing one check changes the combined results.
 * All members are static and hold no state beyond the log tag and the permission list.
 */
package mobile.livestream.pro;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AppStoreUtils {

    private static String logTag = "MultiDev";

    private static String[] storagePermissions = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Asks for both storage permissions only when write access is not yet granted; the request is
     * asynchronous, so the method returns before the user decides and the answer reaches the
     * activity's permission callback with request code 1.
     */
    public static void requestStoragePermission(Activity activity) {

        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    storagePermissions,
                    0x1);
        }

    }


    public static boolean isAmazonKindle() {

        Log.d(logTag, "Check for AmazonKindle");

        // Manufacturer and model are lower-cased for the first two tests, but the KF prefix test
        // is case-sensitive; a model string starting with KF matches even when the manufacturer
        // does not contain amazon.
        boolean amazon = Build.MANUFACTURER.toLowerCase().contains("amazon") || Build.MODEL.toLowerCase().contains("kindle") || Build.MODEL.startsWith("KF");
        Log.d(logTag, "Amazon " + amazon);
        return amazon;
    }


    public static boolean isFireTv() {

        Log.d(logTag, "Check for FireTV");
        Log.d(logTag, "Detect " + Build.MODEL);

        // Case-sensitive prefix test on the model name, which is logged just before so a mismatch
        // can be checked in the log.
        final boolean firetv = Build.MODEL.startsWith("AFT");
        Log.d(logTag, "FireTV " + firetv);
        return firetv;
    }


    public static boolean isBlackBerry() {

        final String os = System.getProperty("os.name");

        // True when the os.name property is exactly qnx, or when the brand contains blackberry in
        // any case.
        return os.equals("qnx")
                || Build.BRAND.toLowerCase().contains("blackberry");
    }


    public static boolean isAmazonDevice() {
        return isFireTv() || isAmazonKindle();
    }


    public static boolean hasTvFeature(Context context) {

        // On versions before API 16 the result is false without querying the package manager,
        // because && stops at the version test.
        boolean tv = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK));

        return tv;
    }

    public static boolean isAndroidTv(Context context) {

        // True on API 16 or later when the television feature is present, when leanback is present
        // on a model starting with AFT, or when hasTvFeature reports either feature.
        boolean tv = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) && isFireTv())
                || hasTvFeature(context));

        return tv;
    }


    /**
     * Both store URLs use the running app's package name; this variant differs only by the extra
     * showAll=1 parameter.
     */
    public static String getAmazonStoreAllUrl(Context context) {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName() + "&showAll=1";
    }

    public static String getAmazonStoreUrl(Context context) {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
    }


    public static String getBlackBerryVendorUrl(Context context, String id) {

        // The id is appended as given, with no encoding, so it must already be a valid path
        // segment.
        return "https://appworld.blackberry.com/webstore/vendor/" + id;
    }

    public static String getBlackBerryAppUrl(Context context, String id) {

        return "https://appworld.blackberry.com/webstore/content/" + id;
    }

    public static boolean openMarketDetails(Context context, String appIdOption) {

        String appId = null;

        // A null or empty id falls back to this app's own package name.
        if (appIdOption == null || appIdOption.equals("")) {
            appId = context.getPackageName();
        } else {
            appId = appIdOption;
        }

        try {
            // The market: scheme is tried first; if no activity handles it, the same id is opened
            // as a Play web URL that a browser can take.
            Uri uri = Uri.parse("market://details?id=" + appId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + appId))
                );

                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
    }


    public static void openOwnMarketPage(Context context) {
        // Passing the package name gives the same result as passing null or an empty id.
        openMarketDetails(context, context.getPackageName());
    }


    public static boolean openMarketDeveloper(Context context, String developerId) {

        // Unlike openMarketDetails there is no fallback id, so a missing developer id returns
        // false without launching anything.
        if (developerId == null || developerId.equals("")) {
            return false;
        }

        try {
            Uri uri = Uri.parse("market://dev?id=" + developerId);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException anfe1) {
            try {
                context.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/dev?id="
                                        + developerId))
                );

                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
    }


    public static boolean isStandardDevice() {
        // True only when none of the Amazon or BlackBerry checks match; each call also writes the
        // Amazon checks' log lines.
        return (!isAmazonKindle() && !isAmazonDevice() && !isFireTv() && !isBlackBerry());
    }

}
