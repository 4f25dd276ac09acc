/*
 * Keeps its own copy of the list and a map of checks keyed by bean. Binding a row draws its check
 * from the map; tapping the row flips that entry, hands the whole map to the screen and redraws.
 * setData and clearData leave the checks in place.
 */
package app.ui.personal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.datasql.bean.ShareDataBean;
import com.velbedex.personal.R;
import com.velbedex.personal.activity.ShareManagerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users a printer is shared with, each with a check box; a tap checks or unchecks the user
 * (selectedMap) and tells the screen (the check listener, which is the share manager).
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {
  /** The screen told of each change of the checks. */
  public interface OnCheckListener {
  }

  public final Activity activity;
  public final List<ShareDataBean> data = new ArrayList<>();
  /**
   * The LinkedHashMap keeps checks in the order the beans were first tapped; a bean absent from it
   * counts as unchecked.
   */
  public final Map<ShareDataBean, Boolean> selectedMap = new LinkedHashMap<>();
  public boolean allSelected;
  public OnCheckListener onCheckListener;

  public ShareAdapter(Activity activity) {
    this.activity = activity;
  }

  public void setOnCheckListener(OnCheckListener listener) {
    onCheckListener = listener;
  }

  public List<ShareDataBean> getData() {
    return data;
  }

  /**
   * Copies the items into the adapter's own list; null just empties it.
   */
  public void setData(List<ShareDataBean> list) {
    data.clear();
    if (list != null) {
      data.addAll(list);
    }
    notifyDataSetChanged();
  }

  public void clearData() {
    data.clear();
    notifyDataSetChanged();
  }

  /**
   * Returns the live map, not a copy: rows tapped and then unchecked stay in it, mapped to false.
   */
  public Map<ShareDataBean, Boolean> getSelected() {
    return selectedMap;
  }

  static class Holder extends RecyclerView.ViewHolder {
    final ImageView avatar;
    final TextView name;
    final CheckBox check;

    Holder(View view) {
      super(view);
      avatar = view.findViewById(R.id.personal_item_share_avatar);
      name = view.findViewById(R.id.personal_item_share_name);
      check = view.findViewById(R.id.personal_item_share_check);
    }
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_share, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    ShareDataBean bean = data.get(position);
    holder.name.setText(bean.getName());
    GlideImageLoader.get().loadImage(activity, bean.getAvatar(), holder.avatar);
    // Boolean.TRUE.equals turns a missing entry (null) into unchecked.
    holder.check.setChecked(Boolean.TRUE.equals(selectedMap.get(bean)));
    holder.itemView.setOnClickListener(v -> {
      // Flips the entry: absent or false becomes true, and true becomes false, so a second tap
      // leaves the bean in the map as false.
      selectedMap.put(bean, !Boolean.TRUE.equals(selectedMap.get(bean)));
      // The listener must be a ShareManagerActivity, because it is cast to one to receive the map.
      if (onCheckListener != null) {
        ((ShareManagerActivity) onCheckListener).updateSelectAll(selectedMap);
      }
      // Redraws all rows so the check box shows the new state.
      notifyDataSetChanged();
    });
  }

  @Override
  public int getItemCount() {
    return data.size();
  }
}
