// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout, which no registry here serves: a
// pull down on content that is scrolled to its top asks the listener to refresh.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far, in dp, the content has to be pulled down before a refresh starts. */
    private static final float PULL_DISTANCE_DP = 64f;

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only a flag here; no spinner is shown or hidden, unlike SwipeRefreshLayout.
        this.refreshing = refreshing;
    }

    private boolean contentAtTop() {
        View content = getChildAt(0);
        return content == null || !content.canScrollVertically(-1);
    }

    /** Follows a gesture's start and moves; true once it is a pull down from the content's top. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Nothing follows the finger here, whereas SwipeRefreshLayout draws a spinner that
                // moves down with the pull.
                pulling = pulling || (!refreshing && contentAtTop() && event.getY() - downY > slop);
                break;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (event.getY() - downY >= distance && listener != null) {
                setRefreshing(true);
                listener.onRefresh();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return track(event) || action == MotionEvent.ACTION_DOWN;
    }
}
