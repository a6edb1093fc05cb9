package android.support.v4.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Android support library's SwipeRefreshLayout, which no registry here serves.
 * The app only names it as a field's type.
 */
public class SwipeRefreshLayout extends FrameLayout {
    /**
     * Only this constructor, so unlike the support library's SwipeRefreshLayout it cannot be
     * inflated from a layout.
     */
    public SwipeRefreshLayout(Context context) {
        super(context);
    }
}
