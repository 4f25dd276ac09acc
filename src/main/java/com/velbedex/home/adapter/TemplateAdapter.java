/*
 * Shows MosaicTemplateBean items in a RecyclerView, one inflated cell per template, and passes
 * taps to the listener given at construction. The adapter keeps its own list, filled by setData.
 * getData returns that live list, so a caller can change a template's selected flag there and then
 * call refreshItem to redraw that cell. Selection is read from each bean when the cell is bound,
 * and the adapter itself never changes it.
 */
package com.velbedex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.glide.GlideImageLoader;
import com.velbedex.home.R;
import com.velbedex.home.bean.MosaicTemplateBean;

import java.util.ArrayList;
import java.util.List;

/** The collage templates to choose from: each its picture and name, the chosen one marked. */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.Holder> {
    private final Context context;
    private final OnTemplateClickListener listener;
    private final List<MosaicTemplateBean> data = new ArrayList<>();

    public interface OnTemplateClickListener {
        void onTemplateClick(MosaicTemplateBean template, int pos);
    }

    public TemplateAdapter(Context context, OnTemplateClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the templates; none when the list is null. */
    public void setData(List<MosaicTemplateBean> templates) {
        // Copying into the adapter's own list means that adding to or removing from the caller's
        // list afterwards does not change what is shown; the full notify redraws every cell.
        data.clear();
        if (templates != null) {
            data.addAll(templates);
        }
        notifyDataSetChanged();
    }

    public List<MosaicTemplateBean> getData() {
        return data;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_item_mosaic_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MosaicTemplateBean template = data.get(position);
        holder.name.setText(template.getName());
        // Both branches set a colour, the other one with alpha 0, so a recycled cell never keeps
        // an old highlight.
        holder.itemView.setBackgroundColor(template.isSelected() ? 0xFF1E88E5 : 0x00000000);
        GlideImageLoader.get().loadImage(context, template.getImageUrl(), holder.image);
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // correct after inserts or moves; it can be NO_POSITION (-1) while the cell is being
        // removed.
        holder.itemView.setOnClickListener(v -> listener.onTemplateClick(template, holder.getBindingAdapterPosition()));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.home_item_template_image);
            name = view.findViewById(R.id.home_item_template_name);
        }
    }
}
