/*
 * Robolectric tests of AppStoreUtils. They cover device-kind checks driven by the faked Build
 * manufacturer, model and brand, and the leanback feature that marks a TV and changes the main
 * screen's drawer. They also cover the store links built from this app's package name.
 */
package mobile.livestream.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppStoreUtilsTest {

    /**
     * Sets all three Build values the checks read, so each call replaces the previous device
     * completely.
     */
    private static void device(String manufacturer, String model, String brand) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        ShadowBuild.setBrand(brand);
    }

    @Test
    public void tellsAmazonAndBlackBerryDevicesFromStandardOnes() {
        device("Google", "Pixel 8", "google");
        assertTrue(AppStoreUtils.isStandardDevice());
        // Model codes match case-sensitively: "KFTRWI" counts as a Kindle but "kftrwi" does not,
        // and the same holds for "AFTMM" below.
        device("Unknown", "KFTRWI", "unknown");
        assertTrue(AppStoreUtils.isAmazonKindle());
        assertFalse(AppStoreUtils.isStandardDevice());
        device("Unknown", "kftrwi", "unknown");
        assertFalse(AppStoreUtils.isAmazonKindle());
        device("Amazon", "AFTMM", "Amazon");
        assertTrue(AppStoreUtils.isFireTv());
        assertTrue(AppStoreUtils.isAmazonDevice());
        device("Unknown", "aftmm", "unknown");
        assertFalse(AppStoreUtils.isFireTv());
        device("BlackBerry", "BBF100", "BlackBerry");
        assertTrue(AppStoreUtils.isBlackBerry());
        assertFalse(AppStoreUtils.isStandardDevice());
    }

    @Test
    public void leanbackDevicesAreTvsAndTheAppStartsThereWithTheTvMenu() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's package manager starts without the leanback feature, so both checks begin
        // false.
        assertFalse(AppStoreUtils.hasTvFeature(context));
        assertFalse(AppStoreUtils.isAndroidTv(context));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertTrue(AppStoreUtils.hasTvFeature(context));
        assertTrue(AppStoreUtils.isAndroidTv(context));

        // Started after the feature is set, so the activity builds a TV drawer: search and YouTube
        // are hidden and the link item is retitled.
        MainActivity activity = Screens.start();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_search).isVisible());
        assertFalse(drawer.findItem(R.id.nav_youtube).isVisible());
        assertEquals("Open video", drawer.findItem(R.id.nav_link).getTitle().toString());
    }

    @Test
    public void storeLinksNameThisApp() {
        MainActivity context = Screens.start();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=mobile.livestream.pro&showAll=1",
                AppStoreUtils.getAmazonStoreAllUrl(context));
        // An empty developer id starts nothing and gives false. A null package falls back to this
        // app's own id, as the started intent's data shows.
        assertFalse(AppStoreUtils.openMarketDeveloper(context, ""));
        assertTrue(AppStoreUtils.openMarketDetails(context, null));
        assertEquals("market://details?id=mobile.livestream.pro",
                shadowOf(context).getNextStartedActivity().getDataString());
    }
}
