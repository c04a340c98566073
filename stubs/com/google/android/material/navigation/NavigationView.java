// Stand-in for Material's NavigationView, which no registry here serves: a list of the visible
// items of the menu resource named by its layout's app:menu, built again each time it is shown.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.material.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends ListView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final List<MenuItem> shownItems = new ArrayList<>();
    private final ArrayAdapter<CharSequence> titles;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PopupMenu holder = new PopupMenu(context, this);
        menu = holder.getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (menuRes != 0) {
            holder.getMenuInflater().inflate(menuRes, menu);
        }
        titles = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<CharSequence>());
        setAdapter(titles);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener's answer is ignored here, whereas NavigationView marks a
                    // checkable item checked when the listener returns true.
                    listener.onNavigationItemSelected(shownItems.get(position));
                }
            }
        });
        showVisibleItems();
    }

    private void showVisibleItems() {
        shownItems.clear();
        titles.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shownItems.add(menu.getItem(i));
                // Only the titles of top-level items are listed here, whereas NavigationView also
                // shows icons, and shows the items of sub menus under their headers.
                titles.add(menu.getItem(i).getTitle());
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) {
            showVisibleItems();
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
