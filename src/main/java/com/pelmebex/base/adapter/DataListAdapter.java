/*
 * Gives a RecyclerView rows built with data binding. The subclass's getLayoutId doubles as the
 * view type, onCreateViewHolder inflates that layout, and onBindViewHolder hands the holder, item
 * and position to convert.
 */
package com.pelmebex.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are bound layouts: a subclass names each row's layout and fills its binding in
 * convert.
 */
public abstract class DataListAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<DataListAdapter.ViewHolder<B>> {

    private List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one. A non-null list is kept as given, so getData and the
        // caller share it, and changes made to it need a notify.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public abstract int getLayoutId(int position);

    public abstract void convert(ViewHolder<?> viewHolder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type keeps rows of different layouts recycled apart
        // and lets onCreateViewHolder inflate viewType directly.
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public ViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new ViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<B> holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        public final B binding;

        public ViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
