package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the Android support library's RecyclerView, which no registry here serves. It shows
 * one child per item of its adapter, made by onCreateViewHolder and bound by onBindViewHolder, in
 * the layout manager's orientation and, when the manager says so, in reverse order from the far end.
 */
public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(null);

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = (LinearLayoutManager) layout;
        setOrientation(layoutManager.orientation);
        // A reversed layout starts from the far end, as the first row is laid out there.
        setGravity(layoutManager.reverseLayout ? Gravity.END : Gravity.START);
        populate();
    }

    /**
     * Ignored here.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        populate();
    }

    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {
            // Every item gets a new holder and view type 0, whereas RecyclerView recycles holders
            // and asks getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView, layoutManager.reverseLayout ? 0 : position);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.populate();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
