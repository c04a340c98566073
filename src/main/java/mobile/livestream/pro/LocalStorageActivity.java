/*
 * Lists the files found directly inside several shared storage folders as a grid with video
 * thumbnails, and returns the tapped file's full path to the caller as ITEM_NAME. loadStorageDirs
 * clears the items list, rescans each folder without entering subfolders and refreshes the
 * adapter. It runs at creation and on every swipe-to-refresh. setupGrid must run before the first
 * load, because loadStorageDirs notifies the adapter that setupGrid creates.
 */
package mobile.livestream.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalStorageActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String,Object>>();
    private androidx.appcompat.app.ActionBar actionBar;
    GridView gridView = null;
    SimpleAdapter adapter =null;
    /**
     * Index of the tapped cell, set by the click listener right before SelectItemClick reads items
     * at it.
     */
    private int selectedIndex=0;
    /**
     * Holds the listing of the most recently scanned folder; each scan overwrites it.
     */
    private File[] files;

    private SwipeRefreshLayout swipeRefresh;

    private void loadStorageDirs()
    {
        items.clear();
        // The root of shared storage is scanned first, then the public Movies, DCIM/Camera,
        // Downloads, Music and DCIM folders; this is also the order of cells in the grid.
        String path= Environment.getExternalStorageDirectory().getAbsolutePath();
        scanDirectory(path);
        path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        scanDirectory(path);
        path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Camera";
        scanDirectory(path);
        path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        scanDirectory(path);
        path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        scanDirectory(path);
        path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        scanDirectory(path);
        // Requires setupGrid to have run, since adapter is null before it.
        adapter.notifyDataSetChanged();
    }

    public void SelectItemClick( View v)
    {
        // Returns the full path stored under key_text, not the display name stored under
        // ITEM_NAME.
        String path = (String) items.get(selectedIndex).get("key_text");
        Log.i("Filename", path);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ITEM_NAME", path);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void scanDirectory (String dirPath){

        File dir = new File(dirPath);
        // listFiles returns null when the folder is missing or cannot be read, so such folders add
        // nothing.
        files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, not entered, so only files directly in dirPath are
                // listed.
                if (!file.isDirectory()) {
                    HashMap<String, Object> mapItem = new HashMap<>();
                    mapItem.put("key_image", R.drawable.history);
                    // ITEM_NAME holds the bare file name shown in the cell; key_text holds the
                    // whole path.
                    mapItem.put("ITEM_NAME", file.getName());
                    mapItem.put("key_text", file.toString());
                    items.add(mapItem);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadStorageDirs();
        // The scan runs on the main thread, so by this point it has finished and the spinner can
        // be cleared.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localstorage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }

        AppStoreUtils.requestStoragePermission(LocalStorageActivity.this);

        setupGrid();
        // setupGrid comes first, since loadStorageDirs notifies the adapter it creates.
        loadStorageDirs();

        // Assigned before the listener is set, so onRefresh always finds it initialized.
        swipeRefresh = this.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; only the Up arrow is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupGrid() {
        gridView = findViewById(R.id.local_list);
        // The keys and view ids are passed to SimpleAdapter, but the getView override below binds
        // each cell itself.
        adapter = new SimpleAdapter(LocalStorageActivity.this,items,R.layout.image_row,
                new String[] {"key_image", "ITEM_NAME" },
                new int[] { R.id.fdrowimage, R.id.fdrowtext }) {
            @Override
            public View getView(int pos, View inView, ViewGroup parent) {
                View v = inView;
                // Cells are inflated from grid_row, not the image_row layout given to the adapter,
                // and a view offered by the grid is reused.
                if (v == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    v = inflater.inflate(R.layout.grid_row, parent,false);
                }
                TextView textView = v.findViewById(R.id.fdrowtext);
                textView.setText(items.get(pos).get("ITEM_NAME").toString());
                ImageView image=v.findViewById(R.id.fdrowimage);
                String path = (String)items.get(pos).get("key_text");
                try {
                    // Decodes a micro-size thumbnail from the file on every bind; files that yield
                    // no thumbnail, such as non-video files, show the preview image.
                    Bitmap thumbnail= ThumbnailUtils.createVideoThumbnail(path,MediaStore.Images.Thumbnails.MICRO_KIND);
                    if ( thumbnail!=null )
                        image.setImageBitmap(thumbnail);
                    else
                        image.setImageResource(R.drawable.preview);

                        }
                        catch (Exception e)
                        {
                            // Any failure while creating the thumbnail falls back to the same
                            // preview image.
                            image.setImageResource(R.drawable.preview);
                            e.printStackTrace();
                        }
                            return v;
                        }
                    };

        if (gridView != null) {
          gridView.setAdapter(adapter);

          gridView.setOnCreateContextMenuListener(this);
          View emptyText = findViewById(R.id.noData);
          gridView.setEmptyView(emptyText);
          gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
          {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id)
            {
                Log.d("Position",String.valueOf(position));
                selectedIndex = position;
                SelectItemClick(v);
            }
          });
     }
  }
}
