/*
 * Backs the photo grid from one list that holds the pictures followed by a single shared add-cell
 * entry. Every change goes through updateAddItem, which pulls that entry out and appends it again
 * only while fewer than MAX_PICS pictures remain, then refreshes the whole grid. Cells are told
 * apart by isAdd, which picks both the view type and the layout, and taps reach the listener with
 * the cell's position read when tapped.
 */
package com.app.home.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.datasql.bean.PicPrintBean;
import com.velbedex.home.R;

import lib.shared.utils.image.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The older photo list's grid: each picture with its copies and a delete button, and after them
 * the add cell while there are fewer than 50 pictures. The list's data holds the add cell.
 */
public class PicListAdapter extends RecyclerView.Adapter<PicListAdapter.Holder> {
    private static final int MAX_PICS = 50;

    private final Context context;
    private final List<PicPrintBean> data = new ArrayList<>();
    /**
     * One entry reused for the add cell: it is marked in the constructor, then removed and
     * re-added rather than recreated.
     */
    private final PicPrintBean addItem = new PicPrintBean();
    private OnPicItemOptionListener listener;

    /** What a cell asks of the list. */
    public interface OnPicItemOptionListener {
        void onDeletePic(PicPrintBean item, int position);

        void onCopyChange(PicPrintBean item, int position, boolean plus);

        void onEditPic(PicPrintBean item, int position);

        /** The add cell was tapped: where the new pictures come from. */
        void showSheet();
    }

    public PicListAdapter(Context context) {
        this.context = context;
        addItem.setAdd(true);
    }

    public void setOnPicItemOptionListener(OnPicItemOptionListener listener) {
        this.listener = listener;
    }

    /** The pictures, then the add cell. */
    public List<PicPrintBean> getData() {
        return data;
    }

    /** Shows these pictures, then the add cell. */
    public void setData(List<PicPrintBean> pictures) {
        data.clear();
        data.addAll(pictures);
        updateAddItem();
    }

    /** Adds one picture before the add cell. */
    public void setData(PicPrintBean picture) {
        List<PicPrintBean> one = new ArrayList<>();
        one.add(picture);
        addData(one);
    }

    /** Adds the pictures not listed yet before the add cell. */
    public void addData(List<PicPrintBean> pictures) {
        // Taken out first so that new pictures land before it; updateAddItem puts it back at the
        // end.
        data.remove(addItem);
        for (PicPrintBean picture : pictures) {
            // Add-cell entries and pictures the list already contains are skipped, so passing
            // getData() back in adds nothing.
            if (!picture.isAdd() && !data.contains(picture)) {
                data.add(picture);
            }
        }
        updateAddItem();
    }

    /** Removes the entry at the index. */
    public void remove(int index) {
        // An out-of-range index is ignored; removing the add cell's index is undone at once,
        // because updateAddItem appends it again while under the limit.
        if (index >= 0 && index < data.size()) {
            data.remove(index);
            updateAddItem();
        }
    }

    /** Empties the list, add cell too, so that the list's empty page shows. */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    private void updateAddItem() {
        data.remove(addItem);
        // The size is taken with the add cell out, so it counts pictures only: 49 pictures give 50
        // entries with the add cell, 50 pictures give 50 entries without it.
        if (data.size() < MAX_PICS) {
            data.add(addItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the add cell and 0 a picture; onCreateViewHolder picks the layout from the same
        // numbers.
        return data.get(position).isAdd() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.home_item_print_photo_add : R.layout.home_item_piclist;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PicPrintBean bean = data.get(position);
        if (bean.isAdd()) {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.showSheet();
                }
            });
            // The add cell binds only its click; the picture fields below are not touched for it.
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The options ask for a quarter of the width and height, e.g. 1000×750 for a 4000×3000
        // photo, to keep the grid's bitmaps small.
        options.inSampleSize = 4;
        holder.image.setImageBitmap(BitmapLoader.getDefault().decode(bean.getEditedPath(), options));
        holder.copies.setText(String.valueOf(bean.getCopies()));
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not bind time; it is RecyclerView.NO_POSITION
                // while the cell is being removed.
                listener.onEditPic(bean, holder.getBindingAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeletePic(bean, holder.getBindingAdapterPosition());
            }
        });
        holder.minus.setOnClickListener(v -> {
            // At one copy the minus tap is dropped, so this cell never asks for fewer than one
            // copy; plus has no upper bound here.
            if (listener != null && bean.getCopies() > 1) {
                listener.onCopyChange(bean, holder.getBindingAdapterPosition(), false);
            }
        });
        holder.plus.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCopyChange(bean, holder.getBindingAdapterPosition(), true);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView copies;
        final View minus;
        final View plus;
        final View delete;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.home_item_piclist_image);
            copies = view.findViewById(R.id.home_item_piclist_copies);
            minus = view.findViewById(R.id.home_item_piclist_minus);
            plus = view.findViewById(R.id.home_item_piclist_plus);
            delete = view.findViewById(R.id.home_item_piclist_delete);
        }
    }
}
