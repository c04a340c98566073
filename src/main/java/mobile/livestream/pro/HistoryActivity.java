/*
 * Lists the saved watch history from PrefStore and returns a tapped entry's text to the caller as
 * the ITEM_NAME result extra. Long-pressing a row offers two choices: delete it, which removes it
 * from both the store and the shown list, or copy it to the Library list. The menu's clear action
 * empties the store after confirmation and reloads. Each row whose text is a valid URL gets a
 * favicon fetched in the background.
 */
package mobile.livestream.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryActivity extends AppCompatActivity {
    SimpleAdapter historyAdapter = null;
    /**
     * Backing list for the adapter; each map holds key_image and key_text. loadHistory swaps in a
     * fresh list and a new adapter together, so the adapter never draws from a stale list.
     */
    private ArrayList<HashMap<String, Object>> historyItems = new ArrayList<>();
    ListView historyList = null;
    /**
     * The row last tapped. SelectItemClick reads its text, and it stays null until the first tap.
     */
    View selectedView = null;

    // Offers deleting a history entry or adding it to the library.
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView adapterView, View view, final int position, long id) {
            // The text is read from the row view now, because the dialog listener runs later and
            // captures only this string and the position.
            final String entryText = ((TextView) view.findViewById(R.id.fdrowtext)).getText().toString();
            final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The entry is copied to the "Library" list and stays in history.
                        case DialogInterface.BUTTON_NEGATIVE:
                            new PrefStore(HistoryActivity.this).addEntry(entryText, "Library");
                            AppUtils.showMessage(HistoryActivity.this, HistoryActivity.this.getString(R.string.saved));
                            return;
                        // The store and historyItems are both cut at the same index, so their
                        // order must match for the right entry to go.
                        case DialogInterface.BUTTON_POSITIVE:
                            new PrefStore(HistoryActivity.this).removeItemAt(position);
                            HistoryActivity.this.historyItems.remove(position);
                            HistoryActivity.this.historyAdapter.notifyDataSetChanged();
                            return;
                        default:
                            return;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
            builder.setTitle(R.string.watchhistory);
            builder.setPositiveButton(R.string.Delete, dialogListener);
            builder.setNegativeButton(R.string.addtolibrary, dialogListener);
            // Returning true consumes the long press, so the click listener does not also fire and
            // close the activity with a result.
            builder.show();
            return true;
        }
    }

    /**
     * Ignores its argument and reads selectedView. With no row picked, or no text view in it,
     * nothing happens and the activity stays open.
     */
    public void SelectItemClick(View view) {
        if (this.selectedView != null) {
            TextView textView = this.selectedView.findViewById(R.id.fdrowtext);
            if (textView != null) {
                String entryText = textView.getText().toString();
                Log.i("Filename", entryText);
                Intent intent = new Intent();
                intent.putExtra("ITEM_NAME", entryText);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up returns RESULT_CANCELED with no intent, so the caller gets no item.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_clear:
                showClearDialog();
                break;
        }
        // Both cases still reach the superclass, whose answer is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    public void showClearDialog() {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes and no share one listener; only BUTTON_POSITIVE clears.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    new PrefStore(HistoryActivity.this).clear();
                    // Reloading rebuilds the list and adapter from the now-empty store, so the
                    // empty view shows.
                    HistoryActivity.this.loadHistory();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Delete);
        builder.setMessage(R.string.Sure);
        builder.setPositiveButton(android.R.string.yes, dialogListener);
        builder.setNegativeButton(android.R.string.no, dialogListener);
        builder.show();
    }

    public void loadHistory() {
        this.historyItems = new PrefStore(this).loadDefaultItems(false);
        this.historyList = findViewById(R.id.history_list);
        this.historyAdapter = new SimpleAdapter(this, this.historyItems, R.layout.form_row, new String[]{"key_image", "key_text"}, new int[]{R.id.fdrowimage, R.id.fdrowtext}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView imageView = view.findViewById(R.id.fdrowimage);
                if (imageView != null) {
                    // The URL is read by position from historyItems, the same list the adapter
                    // draws from, so the row and the icon stay in step.
                    String url = (String) HistoryActivity.this.historyItems.get(position).get("key_text");
                    if (UrlHelper.isValidUrl(url)) {
                        // favicon.ico is appended to whatever getBaseUrl returns; no separator is
                        // added here.
                        url = UrlHelper.getBaseUrl(url) + "favicon.ico";
                        // A new load task starts on every getView call, including each time a row
                        // is redrawn while scrolling.
                        new ImageLoadTask(imageView, HistoryActivity.this).execute(url);
                    }
                }
                return view;
            }
        };
        // If the layout has no list view, the adapter is built but never attached and no listeners
        // are set.
        if (this.historyList != null) {
            this.historyList.setAdapter(this.historyAdapter);
            this.historyList.setOnCreateContextMenuListener(this);
            // The empty view stands in for the list while historyItems has no entries, for example
            // after a clear.
            this.historyList.setEmptyView(findViewById(R.id.noDataHistory));
            this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view, int position, long arg3) {
                    Log.d("Position", String.valueOf(position));
                    // selectedView must be set before SelectItemClick runs, because that method
                    // reads from it and not from its argument.
                    HistoryActivity.this.selectedView = view;
                    HistoryActivity.this.SelectItemClick(view);
                }
            });
            this.historyList.setOnItemLongClickListener(new ItemLongClickListener());
        }
    }
}
