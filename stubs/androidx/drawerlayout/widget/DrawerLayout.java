// Stand-in for androidx.drawerlayout's DrawerLayout, which no registry here serves: the child laid
// out with layout_gravity "start" is the drawer, hidden until opened and drawn over the content.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i), Gravity.START)) {
                // Hidden with GONE here, whereas DrawerLayout keeps a closed drawer laid out off
                // screen and slides it in from the edge.
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private static boolean isDrawer(View child, int gravity) {
        int mask = Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        return (((LayoutParams) child.getLayoutParams()).gravity & mask) == (gravity & mask);
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i), gravity)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() == VISIBLE) {
            // A gravity with no drawer is ignored here, whereas DrawerLayout throws
            // IllegalArgumentException.
            return;
        }
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            // One jump to 1 with no animation, whereas DrawerLayout reports many offsets as the
            // drawer slides.
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() != VISIBLE) {
            return;
        }
        drawer.setVisibility(GONE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }
}
