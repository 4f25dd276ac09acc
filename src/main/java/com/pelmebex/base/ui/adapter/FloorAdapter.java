/*
 * A RecyclerView adapter that hands each row's views to an AbsDataBindInject, which
 * onCreateViewHolder picks and FloorHolder keeps. onBindViewHolder passes the two child listeners
 * to the inject on every bind, so a child listener set later reaches only rows bound afterwards.
 * The floor action listener is read when the click happens, so replacing it takes effect at once.
 * setData always redraws every row.
 */
package com.pelmebex.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.R;
import com.pelmebex.base.bean.IItemBean;
import com.pelmebex.base.ui.floor.AbsDataBindInject;
import com.pelmebex.base.ui.floor.GridEntranceInject;
import com.pelmebex.base.ui.floor.ParentListWithTitleInject;
import com.pelmebex.base.ui.floor.ParentListWithoutTitleInject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The floors of a page (home, page by id, print-finish benefits). Each floor is bound by the
 * inject of its itemViewType: -2 the icon grid, -7 a titled floor, any other a floor without a
 * title. A click on a floor's action goes to onItemActionClickListener; clicks on its items and on
 * their actions go to the child listeners.
 */
public class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.FloorHolder> {

    /**
     * These view types pick the grid or the titled layout; any other value, 0 included, gets the
     * layout without a title.
     */
    public static final int TYPE_GRID_ENTRANCE = -2;
    public static final int TYPE_PARENT_WITH_TITLE = -7;

    /**
     * Never null, because setData swaps in an empty list for null; the list passed in is kept as
     * it is, not copied.
     */
    private List<IItemBean> data = new ArrayList<>();
    private Function2<Integer, IItemBean, Unit> onItemActionClickListener;
    private Function2<Integer, IItemBean, Unit> onChildItemClickListener;
    private Function2<Integer, IItemBean, Unit> onChildItemActionClickListener;

    public List<IItemBean> getData() {
        return data;
    }

    public void setData(List<IItemBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemActionClickListener(Function2<Integer, IItemBean, Unit> listener) {
        this.onItemActionClickListener = listener;
    }

    public void setOnChildItemClickListener(Function2<Integer, IItemBean, Unit> listener) {
        this.onChildItemClickListener = listener;
    }

    public void setOnChildItemActionClickListener(Function2<Integer, IItemBean, Unit> listener) {
        this.onChildItemActionClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own itemViewType decides which inject and layout onCreateViewHolder builds
        // for this row.
        return data.get(position).getItemViewType();
    }

    @NonNull
    @Override
    public FloorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AbsDataBindInject inject;
        if (viewType == TYPE_GRID_ENTRANCE) {
            inject = new GridEntranceInject(inflate(inflater, R.layout.grid_entrance, parent));
        } else if (viewType == TYPE_PARENT_WITH_TITLE) {
            inject = new ParentListWithTitleInject(inflate(inflater, R.layout.parent_list_item, parent));
        } else {
            inject = new ParentListWithoutTitleInject(inflate(inflater, R.layout.parent_list_without_title, parent));
        }
        return new FloorHolder(inject);
    }

    /**
     * Inflated without attaching to parent, because RecyclerView adds the root view itself.
     */
    private static ViewDataBinding inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull FloorHolder holder, int position) {
        IItemBean item = data.get(position);
        AbsDataBindInject inject = holder.inject;
        // The listeners go to the inject before bindItem on every bind, since a holder is reused
        // across positions.
        inject.setOnItemClickListener(onChildItemClickListener);
        inject.setOnItemActionClickListener(onChildItemActionClickListener);
        inject.bindItem(position, item, getItemViewType(position));
        View action = inject.getItemActionView();
        // A floor whose inject has no action view gets no floor-level click handling.
        if (action != null) {
            action.setOnClickListener(v -> {
                if (onItemActionClickListener != null) {
                    // The item is captured at bind time, but the position is read at click time,
                    // and it can be NO_POSITION (-1) if the row was removed before the click.
                    onItemActionClickListener.invoke(holder.getAdapterPosition(), item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class FloorHolder extends RecyclerView.ViewHolder {
        final AbsDataBindInject inject;

        FloorHolder(AbsDataBindInject inject) {
            // The holder's itemView is the root of the inject's data binding, so each holder owns
            // exactly one inject.
            super(inject.getDatabind().getRoot());
            this.inject = inject;
        }
    }
}
