/*
 * Tests of the storage and image screens that are opened from the drawer. Files are created in
 * Robolectric's external public folders, the drawer item is tapped, Screens.follow builds the
 * started screen from its intent, the test acts on that screen, and Screens.handBack returns its
 * result to MainActivity. pull sends a touch gesture to the swipe-to-refresh view; a short pull
 * and a long pull show that only a long enough pull starts a rescan.
 */
package mobile.livestream.pro;

import static mobile.livestream.pro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Creates the folder and an empty file within it. If the file already exists, it is left as it
     * is.
     */
    private static File file(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(folder).getPath());
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    /**
     * Sends down, move and up events at x = 50, 100 ms apart. The pull distance is toY - fromY,
     * which is 30 px for the short pull in the tests and 390 px for the long one.
     */
    private static void pull(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static String cellText(GridView grid, int position) {
        // Builds a new cell, with no view to reuse, and reads its fdrowtext label.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.fdrowtext)).getText().toString();
    }

    @Test
    public void storageGridListsFilesRescansOnPullAndPlaysTheTappedOne() throws IOException {
        // The movie is created before the activity starts, so the first scan must already find it.
        File movie = file(Environment.DIRECTORY_MOVIES, "holiday.mp4");
        MainActivity activity = start();
        tapDrawer(activity, "Storage");
        LocalStorageActivity storage = follow(activity, LocalStorageActivity.class);
        GridView grid = storage.findViewById(R.id.local_list);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("holiday.mp4", cellText(grid, 0));

        // This file is added after the grid was filled, so it can appear only after a rescan.
        file(Environment.DIRECTORY_MUSIC, "song.mp3");
        View swipe = storage.findViewById(R.id.swipeToRefresh);
        pull(swipe, 10, 40);
        // The 30 px pull is expected to be too short to start a refresh.
        assertEquals(1, grid.getAdapter().getCount());
        pull(swipe, 10, 400);
        assertEquals(2, grid.getAdapter().getCount());
        // The new file is expected after the movie, at position 1.
        assertEquals("song.mp3", cellText(grid, 1));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The cell click should have set a result, and handing it back should make MainActivity
        // play the movie's path.
        handBack(activity, storage);
        assertEquals(movie.getPath(), video(activity));
    }

    @Test
    public void emptyStorageShowsTheEmptyViewAndAPullStillRescans() throws IOException {
        MainActivity activity = start();
        tapDrawer(activity, "Storage");
        LocalStorageActivity storage = follow(activity, LocalStorageActivity.class);
        // With no files found, the noData view is shown.
        assertEquals(View.VISIBLE, storage.findViewById(R.id.noData).getVisibility());
        file(Environment.DIRECTORY_DOWNLOADS, "show.mkv");
        // A rescan is expected even when the screen started out with nothing to show.
        pull(storage.findViewById(R.id.swipeToRefresh), 10, 400);
        assertEquals(1, ((GridView) storage.findViewById(R.id.local_list)).getAdapter().getCount());
    }

    @Test
    public void backgroundImageIsPickedFromDcimWithThumbnails() throws Exception {
        File picture = file(Environment.DIRECTORY_DCIM + "/Camera", "beach.PNG");
        // A real 64 by 64 image is written so there is something to decode for the thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file(Environment.DIRECTORY_DCIM, "notes.txt");
        MainActivity activity = start();
        tapDrawer(activity, "Image");
        ImageStorageActivity images = follow(activity, ImageStorageActivity.class);
        ListView list = images.findViewById(R.id.image_list);
        // Both files are expected: the image in a subfolder and the text file at the top level. So
        // the listing goes into subfolders and does not filter by extension.
        assertEquals(2, list.getAdapter().getCount());

        // The test does not fix the order of the rows, so the picture's row is found through its
        // key_text value; 1 - row is then the text file's row.
        int row = picture.getPath().equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("key_text")) ? 0 : 1;
        // A row scrolled to the text file before its thumbnail is decoded.
        View recycled = list.getAdapter().getView(1 - row, list.getAdapter().getView(row, null, list), list);
        View rowView = list.getAdapter().getView(row, null, list);
        ImageView thumbnail = rowView.findViewById(R.id.fdrowimage);
        // Polls up to 100 times, 20 ms apart (about 2 s), running the main looper each time so
        // that a thumbnail posted from another thread gets set.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // An extra wait, so that a late load meant for the recycled row would have arrived before
        // that row is checked.
        Thread.sleep(100);
        idle();
        // The 64-pixel image is expected as a 32-pixel-wide bitmap, that is, decoded at half size.
        assertEquals(32, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertNull(((ImageView) recycled.findViewById(R.id.fdrowimage)).getDrawable());
        // A row scrolled to the text file after its thumbnail was shown.
        assertNull(((ImageView) list.getAdapter().getView(1 - row, rowView, list).findViewById(R.id.fdrowimage)).getDrawable());
        // The view is bound back to the picture's row before it is clicked.
        rowView = list.getAdapter().getView(row, rowView, list);

        list.performItemClick(rowView, row, row);
        // The click is expected to store the picture's path under Background before the screen
        // returns.
        assertEquals(picture.getPath(), new PrefStore(images).getString("Background", ""));
        handBack(activity, images);
        assertTrue(activity.findViewById(R.id.content_main).getBackground() instanceof BitmapDrawable);
    }
}
