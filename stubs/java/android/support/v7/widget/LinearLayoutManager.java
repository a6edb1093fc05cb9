package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the Android support library's LinearLayoutManager, which no registry here serves:
 * the orientation and direction in which a RecyclerView lays out its rows.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    final int orientation;
    final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * The orientation is not checked; the support library throws on other values.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
