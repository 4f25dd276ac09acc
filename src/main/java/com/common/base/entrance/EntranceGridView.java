/*
 * A RecyclerView that installs its own GridLayoutManager and private adapter when it is built, and
 * draws each IGridItem as an icon with its text. setData copies the list but does not redraw, so
 * refresh must follow before the change shows. Clicks are reported with the item's flat position
 * split by pageSize into a page and an index on that page; for example, position 12 with pageSize
 * 10 gives page 1, index 2.
 */
package com.common.base.entrance;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmebex.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's icon grid: spanCount columns, entrances counted in pages of pageSize; a click reports
 * the entrance's page and its index on that page.
 */
public class EntranceGridView extends RecyclerView {

    public interface OnItemChildClickListener {
        void onItemChildClick(int page, int pageIndex, View view);
    }

    /**
     * pageSize only affects how a click position is split; the grid still shows every item,
     * spanCount to a row.
     */
    private int pageSize = 10;
    private int spanCount = 5;
    private final List<IGridItem> items = new ArrayList<>();
    private OnItemChildClickListener onItemChildClickListener;

    public EntranceGridView(@NonNull Context context) {
        this(context, null);
    }

    public EntranceGridView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, spanCount));
        setAdapter(new EntranceAdapter());
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The new size applies to later clicks without a redraw; it must be positive, as the click
     * handler divides by it.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
    }

    public void setData(List<IGridItem> data) {
        items.clear();
        // A null list leaves the grid empty, and because the list is copied, later changes to the
        // caller's list do not reach the grid.
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    /** Shows the entrances last given to setData. */
    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    private class EntranceAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_entrance, parent, false);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            IGridItem item = items.get(position);
            TextView text = holder.itemView.findViewById(R.id.base_entrance_text);
            ImageView icon = holder.itemView.findViewById(R.id.base_entrance_icon);
            text.setText(item.getText());
            // Without an icon URL, any pending Glide load is cleared and the image emptied, so a
            // recycled row does not keep the previous item's icon.
            if (!TextUtils.isEmpty(item.getIcon())) {
                Glide.with(icon).load(item.getIcon()).into(icon);
            } else {
                Glide.with(icon).clear(icon);
                icon.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(v -> {
                if (onItemChildClickListener != null) {
                    // The position is read at click time rather than bind time, so the reported
                    // page and index follow the item if rows have moved since binding.
                    int at = holder.getAdapterPosition();
                    onItemChildClickListener.onItemChildClick(at / pageSize, at % pageSize, v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
