/*
 * Keeps a list of strings in SharedPreferences as one JSON array string under the key Arrays, in a
 * preferences file named by the constructor or, when that name is null, by the app's package name.
 * Every change reads the whole list with getItems, edits it in memory and writes it all back with
 * saveItems, so each call works on a fresh copy and nothing is cached between calls.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StringListStore {

    //for the SharedPreferences
    private String prefsName;

    public StringListStore(String prefsName) {
        this.prefsName = prefsName;
    }


    public ArrayList<String> getItems(Context context) {

        // The fallback name is stored in the field, so later calls reuse it.
        if (prefsName == null) {
            prefsName = context.getPackageName();  //as default get the package
        }

        ArrayList<String> itemList = new ArrayList<String>();
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        try {

            //check first
            if (sharedPref.contains("Arrays")) {

                String jData = sharedPref.getString("Arrays", null);
                if (jData != null) {
                    ArrayList<String> retList = new ArrayList<String>();
                    // Malformed JSON throws here, is caught below, and yields an empty list.
                    JSONArray jArray = new JSONArray(jData);
                    int itemCount = jArray.length();


                    for (int i = 0; i < itemCount; i++) {
                        // Non-string elements are converted with toString, so a stored number 5
                        // comes back as "5".
                        retList.add(jArray.get(i).toString());
                    }


                    itemList.addAll(retList);

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemList;
    }


    public void removeItemAt(Context context, int index) {

        ArrayList<String> items = getItems(context);
        if (items != null) {
            // index must lie within the stored list; an out-of-range index throws before anything
            // is saved.
            items.remove(index);
            saveItems(context, items);
        }
    }


    public void addItem(Context context, String item) {

        List<String> items = getItems(context);
        if (items == null) {
            items = new ArrayList<String>();
        }

        // Duplicates are detected with equals and skipped, but the list is still written back even
        // when nothing changed.
        if (items.indexOf(item) == -1) {
            items.add(item);
        }

        saveItems(context, items);
    }


    public void saveItems(Context context, List<String> items) {

        if (prefsName == null) {
            prefsName = context.getPackageName();  //as default get the package
        }

        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // A null list writes nothing and leaves the stored array as it was; apply saves
        // asynchronously.
        if (items != null) {
            editor.putString("Arrays", new JSONArray(items).toString());
            editor.apply();
        }
    }



}
