/*
 * Lets the user pick an image file found below the public DCIM directory as the background. The
 * pick is saved under Background in PrefStore and returned as the ITEM_NAME extra. The directory
 * is scanned recursively into imageItems, which ImageAdapter draws. Rows for png, jpg, jpeg and
 * gif files get a thumbnail that ThumbnailLoadTask loads in the background. Storage permission is
 * requested before the first scan, and any successful activity result triggers a rescan.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageStorageActivity extends AppCompatActivity {
    SimpleAdapter imageAdapter = null;
    /**
     * Filled by scanDirectory through addImage and cleared by loadDirectory. The adapter stays
     * bound to this one list instance, so the list must be changed in place and not replaced.
     */
    private ArrayList<HashMap<String, Object>> imageItems = new ArrayList<>();
    ListView imageList = null;
    View selectedView = null;

    class ImageAdapter extends SimpleAdapter {
        ImageAdapter(Context context, List data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated here and reused. SimpleAdapter's own binding is skipped, so the
            // key_image value is never shown.
            if (convertView == null) {
                convertView = ImageStorageActivity.this.getLayoutInflater().inflate(R.layout.form_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.fdrowtext)).setText(ImageStorageActivity.this.imageItems.get(position).get("key_text").toString());
            String path = ImageStorageActivity.this.imageItems.get(position).get("key_text").toString();
            ImageView imageView = convertView.findViewById(R.id.fdrowimage);
            // A recycled row drops the thumbnail it showed, and its tag makes a task still running
            // for its earlier position leave it alone.
            imageView.setImageDrawable(null);
            imageView.setTag(position);
            // Case is ignored, so an extension of .JPG matches .jpg. Any other file shows its path
            // with no thumbnail.
            String ext = AppUtils.getExtension(path).toLowerCase();
            if (ext.equals(".png") || ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".gif")) {
                ImageStorageActivity.this.loadThumbnail(position, convertView, path);
            }
            return convertView;
        }
    }

    class ImageClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            Log.d("Position", String.valueOf(position));
            ImageStorageActivity.this.selectedView = view;
            ImageStorageActivity.this.SelectItemClick(view);
        }
    }

    // Loads the row's thumbnail in the background.
    private void loadThumbnail(int position, View v, String path) {
        try {
            // The request carries the target view, the path and the position as its tag, matching
            // the tag that getView set on the same view.
            ImageRequest imgRequest = new ImageRequest();
            imgRequest.imageView = v.findViewById(R.id.fdrowimage);
            if (imgRequest.imageView != null) {
                imgRequest.requestTag = position;
                imgRequest.path = path;
                imgRequest.decodeEnabled = true;
                // From Honeycomb on, the task goes to the shared thread pool so thumbnails load in
                // parallel; older versions call execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ThumbnailLoadTask(position, imgRequest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } else {
                    new ThumbnailLoadTask(position, imgRequest).execute(new String[]{" "});
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the row keeps its cleared image.
            Log.d("LIVEPLAYER", e.toString());
        }
    }

    private void addImage(File file) {
        HashMap<String, Object> item = new HashMap<>();
        // Every file gets the launcher icon as its image value, whatever its type.
        item.put("key_image", R.mipmap.ic_launcher);
        item.put("key_text", file.toString());
        this.imageItems.add(item);
    }

    // Recursively collects all files below the directory.
    private void scanDirectory(File directory) {
        // listFiles returns null for a directory that cannot be listed, which ends the walk at
        // that point. It is called twice here: once for the check and once to iterate.
        if (directory.listFiles() != null) {
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    addImage(file);
                } else if (file.isDirectory() && file.listFiles() != null) {
                    scanDirectory(file);
                }
            }
        }
    }

    /**
     * The path is saved as the Background preference before it is returned, so the choice persists
     * even if the caller ignores the result.
     */
    public void SelectItemClick(View view) {
        if (this.selectedView != null) {
            TextView textView = this.selectedView.findViewById(R.id.fdrowtext);
            if (textView != null) {
                String path = textView.getText().toString();
                Log.i("Filename", path);
                Intent intent = new Intent();
                intent.putExtra("ITEM_NAME", path);
                new PrefStore(this).setString("Background", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void loadDirectory(String directoryName) {
        // Clearing in place keeps the adapter bound. notifyDataSetChanged runs only after
        // setupList has created the adapter.
        this.imageItems.clear();
        scanDirectory(new File(directoryName));
        if (this.imageAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, rescans DCIM.
        if (resultCode == RESULT_OK) {
            loadDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_imagestorage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setElevation(0.0f);
        }
        AppStoreUtils.requestStoragePermission(this);
        // setupList must run before loadDirectory so that the scan's notify reaches a live
        // adapter.
        setupList();
        loadDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu gives an empty options menu; the up arrow is
        // still handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void setupList() {
        this.imageList = findViewById(R.id.image_list);
        this.imageAdapter = new ImageAdapter(this, this.imageItems, R.layout.form_row, new String[]{"key_image", "key_text"}, new int[]{R.id.fdrowimage, R.id.fdrowtext});
        if (this.imageList != null) {
            this.imageList.setAdapter(this.imageAdapter);
            this.imageList.setOnCreateContextMenuListener(this);
            // The noData view shows while the scan has found no files.
            this.imageList.setEmptyView(findViewById(R.id.noData));
            this.imageList.setOnItemClickListener(new ImageClickListener());
        }
    }
}
