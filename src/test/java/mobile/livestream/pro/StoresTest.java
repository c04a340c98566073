/*
 * Tests of StringListStore and PrefStore, backed by Robolectric's shared preferences. Most tests
 * write through one store object and read back through a new one with the same name, which shows
 * that the data lives in the named preference file and not in the object.
 */
package mobile.livestream.pro;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listKeepsOrderSkipsDuplicatesAndRemovesByIndex() {
        StringListStore store = new StringListStore("Library");
        store.addItem(context, "a");
        store.addItem(context, "b");
        // The repeated a is not added again, and the first a keeps its position.
        store.addItem(context, "a");
        store.addItem(context, "c");
        assertEquals(Arrays.asList("a", "b", "c"), store.getItems(context));
        // Index 1 is b; the result is read through a new instance.
        store.removeItemAt(context, 1);
        assertEquals(Arrays.asList("a", "c"), new StringListStore("Library").getItems(context));
    }

    @Test
    public void listWithNoNameUsesThePackageFileAndMalformedDataReadsEmpty() {
        // A store with a null name writes to the file named after the package, as the read through
        // a store with the package name shows.
        new StringListStore(null).addItem(context, "x");
        assertEquals(Collections.singletonList("x"), new StringListStore(context.getPackageName()).getItems(context));
        // Puts cut-off JSON under the key Arrays straight into the Broken file; reading it is
        // expected to give an empty list, not an exception.
        context.getSharedPreferences("Broken", Context.MODE_PRIVATE).edit().putString("Arrays", "[\"a\",").commit();
        assertTrue(new StringListStore("Broken").getItems(context).isEmpty());
    }

    @Test
    public void prefStoreAddsToHistoryAndLibraryButNotEmptyEntries() {
        PrefStore prefs = new PrefStore(context);
        prefs.addItem("https://a.example.com/");
        // Empty and null entries are expected to be dropped, here and through addEntry below.
        prefs.addItem("");
        prefs.addItem(null);
        prefs.addEntry("https://b.example.com/", "Library");
        prefs.addEntry("", "Library");
        // Each row is a map with key_text and key_image; rows from this list get the launcher
        // icon.
        List<HashMap<String, Object>> history = prefs.loadDefaultItems(false);
        assertEquals(1, history.size());
        assertEquals("https://a.example.com/", history.get(0).get("key_text"));
        assertEquals(R.mipmap.ic_launcher, history.get(0).get("key_image"));
        // The second argument is the image id that every row of the list is given.
        List<HashMap<String, Object>> library = prefs.loadItems("Library", R.drawable.history);
        assertEquals(1, library.size());
        assertEquals(R.drawable.history, library.get(0).get("key_image"));
    }

    @Test
    public void prefStoreRemovesFromItsOwnListAndClearsItsFile() {
        PrefStore library = new PrefStore(context, "Library");
        library.addEntry("one", "Library");
        library.addEntry("two", "Library");
        library.setInt("Smart", 6);
        library.removeItemAt(0);
        // Index 5 is past the end and is expected to be ignored without an exception.
        library.removeItemAt(5);
        assertEquals(Collections.singletonList("two"), new StringListStore("Library").getItems(context));
        // The int is kept in the same Library file as the list.
        assertEquals(6, (int) library.getInt("Smart", 0));
        // clear empties the whole file, so the int, the list and the string all fall back to their
        // defaults.
        library.clear();
        assertEquals(0, (int) library.getInt("Smart", 0));
        assertTrue(library.loadItems("Library", 0).isEmpty());
        assertEquals("none", library.getString("video", "none"));
    }
}
