/*
 * Keeps the rows' items in one list and inflates each row with data binding from the layout the
 * subclass gives for its view type. On every bind, it hands the binding, item and position to
 * convert. Unless a subclass overrides getItemViewType, every row has view type 0.
 */
package com.app.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are bound layouts of several kinds: a subclass names the layout of each view
 * type and fills the row's binding in convert.
 */
public abstract class BaseMultiTypeAdapter<T> extends RecyclerView.Adapter<BaseMultiTypeAdapter.ViewHolder> {
    private List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
        // A given list is kept as the same object, so later changes to it show only after a notify
        // call.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder vh, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached to the parent here, because RecyclerView adds it itself.
        return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
