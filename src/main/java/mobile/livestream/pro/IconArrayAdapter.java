/*
 * Builds rows for a dialog-style list: each row's text comes from the names array, and its leading
 * icon comes from the icons array at the same position. getView lets the base ArrayAdapter inflate
 * and fill the row. It then sets the icon on the start side, spaces it 12dp from the text and
 * tints it with one color. The icons array must be at least as long as names, since a row's
 * position indexes both.
 */
package mobile.livestream.pro;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * An array adapter that shows a tinted icon beside each item's text.
 */
public class IconArrayAdapter extends ArrayAdapter<String> {

    private List<Integer> icons;

    public IconArrayAdapter(Context context, String[] names, Integer[] icons) {
        super(context, android.R.layout.select_dialog_item, names);
        // Wraps the given array as a fixed-size list backed by it; getView reads icon resource ids
        // from it by row position.
        this.icons = Arrays.asList(icons);
    }


    /**
     * Recolors every non-null compound drawable of the view with the given color resource; SRC_IN
     * keeps each drawable's shape and alpha and replaces its colors.
     */
    private void tintDrawables(final TextView textView, final int colorId) {
        // Relative (start/end) drawables exist from API 17; older devices use
        // left/top/right/bottom, matching how getView placed the icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(this.getContext().getResources().getColor(colorId), PorterDuff.Mode.SRC_IN));
                }
            }

        } else {
            for (Drawable drawable : textView.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(this.getContext().getResources().getColor(colorId), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView item = view.findViewById(android.R.id.text1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The icon goes in the start slot; zero for the other three slots means no drawable
            // there.
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        } else {
            item.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        }

        // Converts 12dp to pixels for this screen, for example 24px at a density of 2.0, truncated
        // to an int.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12f, this.getContext().getResources().getDisplayMetrics());
        item.setCompoundDrawablePadding(padding);

        // Must run after the icon is set, since it tints whatever drawables the text view holds at
        // that moment.
        tintDrawables(item,  R.color.colorMask);

        return view;
    }
}
