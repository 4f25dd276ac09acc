package com.velbedex.home.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.beauty.image.MasterPhotoView;
import com.pelmebex.beauty.model.ItemLocation;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.velbedex.home.R;

import lib.shared.utils.image.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The photos of a collage page, one per slot of the template: each shows its picture's copy
 * (sourceClonePath) in a slot the user can move and zoom it in, with a button that takes it off.
 * layoutSize is the page's size in pixels, which the slots' locations are given in.
 */
public class PhotoAdapter {
    /** Tells the page to lay its slots out again. */
    public final DataSetObservable observable = new DataSetObservable();

    public final Point layoutSize = new Point();

    private final Context context;
    private List<ItemLocation> locations = new ArrayList<>();
    private List<PicPrintBean> photos = new ArrayList<>();
    private OnItemRemoveListener listener;

    /** A photo's remove button was tapped. */
    public interface OnItemRemoveListener {
        void onPrintClick(int pos, PicPrintBean item);
    }

    @Inject
    public PhotoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }

    public void setItemLocations(List<ItemLocation> locations) {
        this.locations = locations;
    }

    public void setPhotoList(List<PicPrintBean> photos) {
        this.photos = photos;
    }

    /** The slots that have a photo. */
    public int getCount() {
        return Math.min(locations.size(), photos.size());
    }

    public Object getItem(int position) {
        return photos.get(position);
    }

    public ItemLocation getLocation(int position) {
        return locations.get(position);
    }

    /** The slot's view, its holder as its tag. */
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_photo_append_slot, parent, false);
        PageHolder holder = new PageHolder(view);
        view.setTag(holder);
        PicPrintBean photo = photos.get(position);
        holder.photoView.setImageBitmap(BitmapLoader.getDefault().load(photo.getSourceClonePath()));
        view.findViewById(R.id.home_item_append_remove).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrintClick(position, photo);
            }
        });
        return view;
    }

    public static class PageHolder {
        public final MasterPhotoView photoView;

        PageHolder(View view) {
            photoView = view.findViewById(R.id.home_item_append_photo);
        }
    }
}
