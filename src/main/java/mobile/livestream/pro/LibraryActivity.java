/*
 * Shows a saved list of web addresses and returns the tapped one to the caller; the user can also
 * add, edit or delete entries. The in-memory items list backs a SimpleAdapter and is kept in step
 * with a stored list named by libraryName: additions go through addItem, and deletions remove the
 * same index from both. loadPresets fills items from storage and appends a fixed set of sites
 * unless the stored seed count already matches. Rows whose text is a valid URL not containing
 * youtube get the site's favicon loaded in the background. A tap returns the row's text as the
 * ITEM_NAME extra with RESULT_OK.
 */
package mobile.livestream.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryActivity extends AppCompatActivity {

    /**
     * Replaced by the list loadPresets loads before the adapter is built, so the adapter holds
     * that loaded list.
     */
    private ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String,Object>>();
    ListView listView = null;
    SimpleAdapter adapter =null;
    /**
     * Set by the item click listener just before SelectItemClick reads the row text from it.
     */
    View selectedView=null;
    /**
     * The edit field of the most recently opened long-press dialog; the Edit button reads the new
     * value from it.
     */
    EditText editText=null;
    String libraryName="Library";


    public void SelectItemClick( View v)
    {
        // Does nothing if no row has been tapped yet or the row has no text view.
        if ( selectedView!=null)
        {
            TextView textViewItem = selectedView.findViewById(R.id.fdrowtext);
            if (textViewItem != null) {
                String msg = textViewItem.getText().toString();
                Log.i("Filename", msg);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ITEM_NAME", msg);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    void addItem(String value )
    {
        // Linear scan over items; a value equal to an existing key_text string is neither added
        // nor stored again.
        boolean itemExists=false;

        for (HashMap<String, Object> item : items) {
            String itemValue= (String)item.get("key_text");
            if ( itemValue!=null && itemValue.equals(value) )
            {
                itemExists=true;
                break;
            }
        }

        if ( !itemExists )
        {
            HashMap<String, Object> mapItem = new HashMap<>();
            mapItem.put("key_image", R.drawable.history);
            mapItem.put("key_text",value);
            items.add(mapItem);

            // This PrefStore is package-named, but addEntry writes to the list named libraryName,
            // the same list loadPresets reads.
            PrefStore prefStore=new PrefStore(LibraryActivity.this);
            prefStore.addEntry(value,libraryName);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        androidx.appcompat.app.ActionBar actionBar;
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
        AppStoreUtils.requestStoragePermission(LibraryActivity.this);
        initList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow cancels the pick, so the caller gets RESULT_CANCELED with no data.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.action_add) {
            showAddDialog();
        }

        return super.onOptionsItemSelected(item);
    }


    public void initList() {
        // If the layout has no such list view, nothing is loaded or wired.
        listView = findViewById(R.id.preset_list);
        if (listView != null) {
            // Must run before the adapter is created, because loadPresets replaces the items
            // reference and the adapter keeps the list it was given.
            loadPresets();
            adapter = new SimpleAdapter(LibraryActivity.this, items, R.layout.form_row,
                    new String[]{"key_image", "key_text"}, new int[]{R.id.fdrowimage, R.id.fdrowtext}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    ImageView image=view.findViewById(R.id.fdrowimage);

                    if (image != null ) {

                        // Each bind of a matching row starts a new ImageLoadTask; after the first
                        // download, later binds of the same site read its cache file.
                        String url = (String) items.get(position).get("key_text");
                        // Rows whose text contains youtube keep the default history icon bound by
                        // the adapter.
                        if (UrlHelper.isValidUrl(url) && !url.contains("youtube") ) {
                            String newUrl = UrlHelper.getBaseUrl(url) + "favicon.ico";
                            new ImageLoadTask(image, LibraryActivity.this).execute(newUrl);
                        }
                    }
                    return view;
                }
            };

            listView.setAdapter(adapter);
            View emptyText = findViewById(R.id.noDataLib);
            listView.setEmptyView(emptyText);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,int position, long id)
                {
                    Log.d("Position",String.valueOf(position));
                    // Stored so that SelectItemClick can read the tapped row's text.
                    selectedView = v;
                    SelectItemClick(v);
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView arg0, View v, final int position, long arg3) {
                    // A long press opens a dialog prefilled with the row's text, offering Delete,
                    // Cancel and Edit.
                    final TextView textViewItem = v.findViewById(R.id.fdrowtext);

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE: {
                                    // Removes the same index from storage and from items so the
                                    // two lists stay aligned by position.
                                    PrefStore prefStore=new PrefStore(LibraryActivity.this,libraryName);
                                    prefStore.removeItemAt(position);
                                    items.remove(position);
                                    break;
                                }
                                case DialogInterface.BUTTON_NEUTRAL:
                                {
                                    PrefStore prefStore=new PrefStore(LibraryActivity.this,libraryName);
                                    prefStore.removeItemAt(position);
                                    items.remove(position);
                                    // Edit is a delete followed by a re-add, so the edited text
                                    // moves to the end of the list; if it duplicates another row,
                                    // it is dropped.
                                    addItem(editText.getText().toString());
                                }
                                break;
                                default:
                                    // Cancel returns here, so the adapter is not refreshed.
                                    return;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
                    builder.setTitle(R.string.medialib);
                    editText =new EditText(LibraryActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    editText.setLayoutParams(lp);
                    builder.setView(editText);
                    editText.setText(textViewItem.getText());

                    builder.setPositiveButton(R.string.Delete, dialogClickListener);
                    builder.setNegativeButton(android.R.string.cancel, dialogClickListener);
                    builder.setNeutralButton(R.string.edit, dialogClickListener);
                    builder.show();
                    return true;
                }
            });
        }
    }

    public  void loadPresets()
    {
        // Default sites, added on first launch and again whenever the stored seed count differs
        // from this array's length.
        String urlArray[]={
                "https://wwitv.com/portal.htm",
                "https://vimeo.com/watch",
                "https://twitch.tv/",
                "http://digg.com/video",
                "https://www.dailymotion.com",
                "https://youtube.com"
        };

        PrefStore prefStore=new PrefStore(LibraryActivity.this,libraryName);
        items = prefStore.loadItems(libraryName,R.drawable.history);

        // The count is read before it is overwritten, so seeding runs only when it differed, for
        // example 0 on first launch against 6.
        int seededCount=prefStore.getInt("Smart",0);
        prefStore.setInt("Smart",urlArray.length);

        if ( seededCount!=urlArray.length)
        for (int i = 0; i < urlArray.length; i++) {
            // addItem skips values already present, so re-seeding adds only sites missing from the
            // list.
            addItem(urlArray[i]);
        }
        // On the first call from initList the adapter does not exist yet, so this refreshes only
        // on later calls.
        if ( adapter!=null )
            adapter.notifyDataSetChanged();
    }

    void showAddDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
        builder.setTitle(R.string.videourl);
        final EditText input = new EditText(LibraryActivity.this);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = input.getText().toString();
                // addItem stores the value and appends it to items, the list the shown adapter holds.
                addItem(url);
                // Refreshes even when addItem skipped a duplicate; an empty input is appended to
                // items, but storage ignores it.
                adapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
