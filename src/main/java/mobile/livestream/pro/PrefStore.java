/*
 * Wraps one SharedPreferences file, named after the package or a given name, for reading and
 * writing ints and strings. It also builds adapter-ready row maps from named string lists kept by
 * StringListStore. Each row map holds an image resource under key_image and the text under
 * key_text, the keys the list activities bind. Every call opens the preferences again from the
 * stored context, so the object caches no values, and writes use apply, which completes
 * asynchronously.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PrefStore {

    private Context context;
    private String prefsName;

    /**
     * Uses the package name as both the preferences file name and the default list name.
     */
    public PrefStore(Context context)
    {
        this.context=context;
        this.prefsName=this.context.getPackageName();
        Log.i("Config",prefsName);
    }

    public PrefStore(Context context,String userPrefs)
    {
        this.context=context;
        this.prefsName =userPrefs;
        Log.i("Config",prefsName);
    }

    public Integer getInt(String key,Integer defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return  sharedPref.getInt(key,defValue);
    }

    /**
     * Reads the list named listName, not prefsName; returns an empty list when there is no stored
     * list, and null only if building the rows throws.
     */
    public ArrayList<HashMap<String,Object>> loadItems( String listName,int image )
    {
        ArrayList<HashMap<String,Object>> itemMaps=null;
        try {
            itemMaps = new ArrayList<HashMap<String, Object>>();
            StringListStore strList=new StringListStore(listName);
            ArrayList<String> list = strList.getItems(context);
            if ( list!=null )
            {
                for (int i = 0; i < list.size(); i++)
                {
                    HashMap<String, Object> mapItem = new HashMap<>();
                    mapItem.put("key_image", image);
                    mapItem.put("key_text", list.get(i));
                    itemMaps.add(mapItem);
                }
            }
            return itemMaps;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Like loadItems, but reads the list named prefsName and uses the launcher icon; on an
     * exception it returns the rows built so far instead of null.
     */
    public ArrayList<HashMap<String,Object>> loadDefaultItems( boolean validate )
    {
        ArrayList<HashMap<String,Object>> itemMaps=null;
        try {
            itemMaps = new ArrayList<HashMap<String, Object>>();
            StringListStore strList=new StringListStore(prefsName);
            ArrayList<String> list = strList.getItems(context);
            if ( list!=null )
            {
                for (int i = 0; i < list.size(); i++)
                {
                    HashMap<String, Object> mapItem = new HashMap<>();
                    mapItem.put("key_image", R.mipmap.ic_launcher);
                    mapItem.put("key_text", list.get(i));
                    itemMaps.add(mapItem);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return itemMaps;
    }

    public void clear() {

        SharedPreferences sharedPref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Removes every key in this preferences file, including the ints and strings written by
        // the setters below.
        editor.clear();
        editor.apply();
    }


    public void removeItemAt(int index) {

        try {
            // Removes by position from the list named prefsName, so callers must keep their
            // in-memory list in the same order.
            StringListStore strList = new StringListStore(prefsName);
            strList.removeItemAt(context, index);
        }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    }


    // Adds the item to the default list.
    public void addItem(String item) {
        // Null and empty items are ignored.
        if (item!=null && !"".equals(item)) {
            StringListStore strList=new StringListStore(prefsName);
            strList.addItem(context,item);
        }
    }


    /**
     * Same as addItem, but writes to the list named userPrefs instead of prefsName.
     */
    public void addEntry(String item,String userPrefs) {
        if (item!=null && !"".equals(item)) {
            StringListStore strList=new StringListStore(userPrefs);
            strList.addItem(context,item);
        }
    }



    public String getString(String key,String defValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sharedPref.getString(key,defValue);
    }

    public void setInt(String key,Integer value )
    {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    public void setString(String key,String value)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key,value);
        editor.apply();
    }




}
