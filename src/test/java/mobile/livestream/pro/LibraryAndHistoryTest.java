/*
 * Robolectric tests of the Library and History screens opened from the main screen's drawer:
 * listing, adding, editing, deleting, saving and replaying entries, plus the site icons each row
 * fetches over HTTP and caches. Entries are seeded through PrefStore or setSourceAndPlay before a
 * screen opens. Rows are read by binding each adapter position afresh. A local HttpServer serves
 * icons whose widths tell them apart, and a tapped row is handed back so the main screen plays it.
 */
package mobile.livestream.pro;

import static mobile.livestream.pro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryAndHistoryTest {

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(rowText(list, i));
        }
        return texts;
    }

    /**
     * Binds a fresh row with no view to reuse, so the text reflects the adapter's data at this
     * moment.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.fdrowtext)).getText().toString();
    }

    /**
     * Calls the long-click listener directly, passing the position as the id too; this opens the
     * dialog the following press answers.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The built-in entries in display order; an entry stored before the library first opens is
     * listed ahead of them, while one added in the screen goes after them.
     */
    private static final List<String> PRESETS = Arrays.asList("https://wwitv.com/portal.htm", "https://vimeo.com/watch",
            "https://twitch.tv/", "http://digg.com/video", "https://www.dailymotion.com", "https://youtube.com");

    @Test
    public void libraryListsPresetsAddsDeletesEditsAndPlaysTheTappedEntry() {
        MainActivity activity = start();
        new PrefStore(activity).addEntry("https://my.example.com/live.m3u8", "Library");
        tapDrawer(activity, "Library");
        LibraryActivity library = follow(activity, LibraryActivity.class);
        ListView list = library.findViewById(R.id.preset_list);
        List<String> expected = new ArrayList<>(Arrays.asList("https://my.example.com/live.m3u8"));
        expected.addAll(PRESETS);
        assertEquals(expected, rows(list));

        shadowOf(library).clickMenuItem(R.id.action_add);
        answer("https://added.example.com/", DialogInterface.BUTTON_POSITIVE);
        expected.add("https://added.example.com/");
        assertEquals(expected, rows(list));

        // Row 1 is the first preset; once it is deleted, the store holds the whole shown list,
        // presets included, as the next assertion checks.
        longPress(list, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        expected.remove(1);
        assertEquals(expected, rows(list));
        assertEquals(expected, new StringListStore("Library").getItems(library));

        longPress(list, 0);
        // The neutral button saves the edit, and the edited entry leaves its place and moves to
        // the end of the list.
        answer("https://edited.example.com/live.m3u8", DialogInterface.BUTTON_NEUTRAL);
        expected.remove(0);
        expected.add("https://edited.example.com/live.m3u8");
        assertEquals(expected, rows(list));
        assertEquals(expected, new StringListStore("Library").getItems(library));

        // Tapping finishes the library, and handBack passes its result to the main screen, which
        // plays the tapped address.
        tapRow(list, expected.size() - 1);
        assertTrue(library.isFinishing());
        handBack(activity, library);
        assertEquals("https://edited.example.com/live.m3u8",
                video(activity));
    }

    @Test
    public void deletedPresetsStayDeleted() {
        MainActivity activity = start();
        tapDrawer(activity, "Library");
        LibraryActivity library = follow(activity, LibraryActivity.class);
        longPress((ListView) library.findViewById(R.id.preset_list), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        library.finish();

        tapDrawer(activity, "Library");
        library = follow(activity, LibraryActivity.class);
        // Only the first preset was deleted, so the other five return on reopening; the deletion
        // was stored and the presets were not added back.
        assertEquals(PRESETS.subList(1, 6), rows((ListView) library.findViewById(R.id.preset_list)));
    }

    @Test
    public void historyListsWhatWasPlayedAndPlaysDeletesSavesAndClears() {
        MainActivity activity = start();
        activity.setSourceAndPlay("example.com/a.mp4");
        activity.setSourceAndPlay("https://b.example.org/");
        activity.setSourceAndPlay("https://c.example.org/");
        tapDrawer(activity, "History");
        HistoryActivity history = follow(activity, HistoryActivity.class);
        ListView list = history.findViewById(R.id.history_list);
        // History keeps play order, oldest first, and stores each address as given, without adding
        // a scheme.
        assertEquals(Arrays.asList("example.com/a.mp4", "https://b.example.org/", "https://c.example.org/"), rows(list));

        longPress(list, 1);
        // The negative button saves the entry to the library and leaves it in the history, so row
        // 1 is still the same entry for the delete below.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("https://b.example.org/"), new StringListStore("Library").getItems(history));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        longPress(list, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("example.com/a.mp4", "https://c.example.org/"), rows(list));

        shadowOf(history).clickMenuItem(R.id.action_clear);
        // Clearing asks first: the negative button keeps both rows and the positive one empties
        // the list.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(history).clickMenuItem(R.id.action_clear);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void historyTapPlaysTheEntry() {
        MainActivity activity = start();
        activity.setSourceAndPlay("example.com/a.mp4");
        tapDrawer(activity, "History");
        HistoryActivity history = follow(activity, HistoryActivity.class);
        tapRow((ListView) history.findViewById(R.id.history_list), 0);
        handBack(activity, history);
        assertEquals("http://example.com/a.mp4",
                video(activity));
    }

    /** Serves a square PNG of this size and colour under the path. */
    private static void serveIcon(HttpServer server, String path, int size, int color) {
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is encoded once, and every request gets the same bytes with their exact length.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
    }

    @Test
    public void rowsShowTheSiteIconFetchedAndCached() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and the page URL reads
        // it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serveIcon(server, "/favicon.ico", 20, Color.RED);
        serveIcon(server, "/other/favicon.ico", 30, Color.GREEN);
        server.start();
        MainActivity activity = start();
        // The page sits under /live/, yet the row below shows the 20-pixel icon, which the server
        // has only at the root /favicon.ico.
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/page.html";
        activity.setSourceAndPlay(site);
        new PrefStore(activity).addEntry(site, "Library");
        try {
            tapDrawer(activity, "History");
            assertEquals(20, iconWidth(follow(activity, HistoryActivity.class), R.id.history_list));
            // The cached file is named after the host followed by "favicon.ico".
            assertTrue(new File(activity.getCacheDir(), "127.0.0.1favicon.ico").exists());
            // An icon of the same name in another folder is its own.
            ImageView image = new ImageView(activity);
            new ImageLoadTask(image, activity).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/other/favicon.ico");
            assertEquals(30, width(image, 30));
        } finally {
            server.stop(0);
        }
        tapDrawer(activity, "Library");
        assertEquals(20, iconWidth(follow(activity, LibraryActivity.class), R.id.preset_list));
    }

    /** Binds the first row and waits for its icon to be loaded in the background. */
    private static int iconWidth(android.app.Activity screen, int listId) throws InterruptedException {
        ListView list = screen.findViewById(listId);
        // Binds row 0 afresh, which starts its icon load, and waits for the 20-pixel root icon.
        return width(list.getAdapter().getView(0, null, list).findViewById(R.id.fdrowimage), 20);
    }

    /** Waits for the view to show a bitmap of this width, and gives the width it shows. */
    private static int width(ImageView image, int expected) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, each running the main looper so the
        // background task's result is applied.
        for (int i = 0; i < 100; i++) {
            if (image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == expected) {
                break;
            }
            Thread.sleep(50);
            idle();
        }
        // Returns the width it found even on a mismatch, so the caller's assertEquals reports it;
        // if no bitmap ever appeared, this line throws and fails the test.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }
}
