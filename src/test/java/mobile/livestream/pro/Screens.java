/*
 * Static helpers that let Robolectric tests act as a user would. start builds MainActivity through
 * its whole lifecycle, and every helper that taps or clicks ends with idle, so work posted to the
 * main looper has finished before the caller asserts. The drawer helpers find the toolbar's
 * navigation button by its content description. The dialog helpers act on the latest AlertDialog
 * that Robolectric recorded. follow and handBack play out the start-for-result round trip that
 * Robolectric does not perform itself: call follow while the started intent is still queued, and
 * handBack after the screen has set its result.
 */
package mobile.livestream.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the app's screens: drawer taps, dialog answers, screens that hand back. */
final class Screens {
    private Screens() {
    }

    static MainActivity start() {
        // setup() runs the activity through create, start, post-create, resume and becoming
        // visible before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task already queued on the main looper, so anything a click posted has
        // happened by the time the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's navigation button and gives the drawer's list. */
    static ListView openDrawer(Activity activity) {
        android.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        java.util.ArrayList<android.view.View> button = new java.util.ArrayList<>();
        // The navigation button has no id or text to find it by, so it is matched on the toolbar's
        // navigation content description; get(0) throws when no view matches, for example before a
        // navigation button has been set.
        toolbar.findViewsWithText(button, toolbar.getNavigationContentDescription(), android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        return activity.findViewById(R.id.nav_view);
    }

    /** Opens the drawer and taps the item with this title. */
    static void tapDrawer(Activity activity, String title) {
        ListView items = openDrawer(activity);
        // Rows are matched on the adapter item's toString, exactly and case-sensitively.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // getChildAt counts visible rows, so it lines up with position i only while the
                // list is scrolled to the top; the item id passed is simply i.
                items.performItemClick(items.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** What the VideoView was last given to play. */
    static String video(MainActivity activity) {
        // Robolectric's record of the last URI or path given to the VideoView, or null if none was
        // given.
        return shadowOf((android.widget.VideoView) activity.findViewById(R.id.surface_view)).getVideoURIString();
    }

    /** What the WebView last loaded. */
    static String page(MainActivity activity) {
        // Null until the WebView has loaded something.
        return shadowOf((NewWebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** Opens the source menu with the menu key and picks one of its rows. */
    static void pickSource(MainActivity activity, int item) {
        // Sends the key straight to onKeyDown rather than through the window; the caller relies on
        // this showing an AlertDialog, whose row at index item is then clicked.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_MENU));
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    static AlertDialog dialog() {
        // The last AlertDialog created in the test, or null if none was created.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest dialog's field and presses one of its buttons. */
    static void answer(String text, int button) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // button is one of the DialogInterface button constants; getButton gives null if the
        // dialog has no such button.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Presses one of the latest dialog's buttons. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Builds the screen that the activity started for a result, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // peek leaves the entry queued, so handBack can consume it later; if nothing was started
        // for a result, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        if (!started.intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + started.intent);
        }
        // The screen is built with the very intent the activity sent, so it sees the same extras.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the activity that started it. */
    static void handBack(Activity from, Activity screen) {
        ShadowActivity.IntentForResult started;
        // Consumes and discards entries queued before this screen's one; for example, if the
        // activity started another screen first and then this one, the first entry is dropped. If
        // no entry matches, the loop reaches null and throws.
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (!screen.getComponentName().equals(started.intent.getComponent()));
        // Delivers the screen's own result code and result intent (whatever it passed to
        // setResult) to the starting activity, under the request code that was recorded when it
        // was started.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }
}
