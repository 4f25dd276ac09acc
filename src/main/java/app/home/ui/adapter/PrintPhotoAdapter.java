package app.home.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.velbedex.home.R;

import lib.shared.utils.image.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo print list's grid: each photo with its copies (1 to 50) and, in export mode, a check
 * box; the last cell adds photos while there are fewer than 50. Tapping a photo opens its editor
 * (/ph/PhotoEditAct, request 104; a scanned page /home/Photo2DocEditAct, request 102) from the
 * list's fragment.
 */
public class PrintPhotoAdapter extends RecyclerView.Adapter<PrintPhotoAdapter.Holder> {
  public static final int MAX_PHOTOS = 50;

  private static final int TYPE_PHOTO = 0;

  private static final int TYPE_ADD = 1;

  public final Activity activity;

  public List<PicPrintBean> dataList = new ArrayList<>();

  /** The add cell at the end of the list. */
  public final PicPrintBean addItem = new PicPrintBean();

  public OnPicItemOptionListener listener;

  public PrintPhotoAdapter(Activity activity) {
    this.activity = activity;
    addItem.setAdd(true);
  }

  /** What a photo cell asks of the list. */
  public interface OnPicItemOptionListener {
    /** The new copies of the photo, or -1 when they did not change. */
    int adjustCopies(PicPrintBean bean, int position, boolean increase);

    void showPicSourceDialog();

    /** A photo's tick changed. */
    void onCheckChanged();
  }

  public void setOnPicItemOptionListener(OnPicItemOptionListener listener) {
    this.listener = listener;
  }

  /** Shows the list (the list itself, kept by the caller) with the add cell after it. */
  public void setData(List<PicPrintBean> list) {
    dataList = list;
    updateAddItem();
    notifyDataSetChanged();
  }

  /** Appends the photos. */
  public void setDataAll(List<PicPrintBean> list) {
    for (PicPrintBean bean : list) {
      if (!dataList.contains(bean)) {
        dataList.add(bean);
      }
    }
    updateAddItem();
  }

  /** Puts the add cell at the end while there are fewer than 50 photos. */
  public void updateAddItem() {
    dataList.remove(addItem);
    if (dataList.size() < MAX_PHOTOS) {
      dataList.add(addItem);
    }
    notifyDataSetChanged();
  }

  public List<PicPrintBean> getData() {
    return dataList;
  }

  /** The number of photos, the add cell not counted. */
  public int getDataSize() {
    int size = 0;
    for (PicPrintBean bean : dataList) {
      if (!bean.isAdd()) {
        size++;
      }
    }
    return size;
  }

  @Override
  public int getItemViewType(int position) {
    return dataList.get(position).isAdd() ? TYPE_ADD : TYPE_PHOTO;
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    int layout = viewType == TYPE_ADD ? R.layout.home_item_print_photo_add : R.layout.home_item_print_photo;
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    PicPrintBean bean = dataList.get(position);
    if (bean.isAdd()) {
      holder.itemView.setOnClickListener(v -> {
        if (listener != null) {
          listener.showPicSourceDialog();
        }
      });
      return;
    }
    holder.image.setImageBitmap(BitmapLoader.getDefault().decode(bean.getEditedPath(), sampled()));
    holder.copies.setText(String.valueOf(bean.getCopies()));
    holder.check.setVisibility(bean.isShowCheckBox() ? View.VISIBLE : View.GONE);
    holder.check.setChecked(bean.getCheck());
    holder.check.setOnClickListener(v -> {
      bean.setCheck(holder.check.isChecked());
      if (listener != null) {
        listener.onCheckChanged();
      }
    });
    holder.minus.setOnClickListener(v -> changeCopies(holder, bean, false));
    holder.plus.setOnClickListener(v -> changeCopies(holder, bean, true));
    holder.image.setOnClickListener(v -> edit(bean, holder.getBindingAdapterPosition()));
  }

  private static BitmapFactory.Options sampled() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 4;
    return options;
  }

  private void changeCopies(Holder holder, PicPrintBean bean, boolean increase) {
    if (listener == null) {
      return;
    }
    int copies = listener.adjustCopies(bean, holder.getBindingAdapterPosition(), increase);
    if (copies != -1) {
      holder.copies.setText(String.valueOf(copies));
    }
  }

  private void edit(PicPrintBean bean, int position) {
    boolean scan = "pic2doc".equals(bean.getSizeType());
    Postcard postcard = scan ? ARouter.getInstance().build("/home/Photo2DocEditAct")
        .withParcelableArrayList("key_list", new ArrayList<>(dataList))
        .withInt("picdataposition", position)
        .withBoolean("save_db", true) : ARouter.getInstance().build("/ph/PhotoEditAct")
        .withInt("position", position)
        .withParcelable("item", bean)
        .withString("key_size_type", bean.getSizeType());
    LogisticsCenter.completion(postcard);
    Intent intent = new Intent(activity, postcard.getDestination()).putExtras(postcard.getExtras());
    if (listener instanceof Fragment) {
      ((Fragment) listener).startActivityForResult(intent, scan ? 102 : 104);
    } else {
      activity.startActivityForResult(intent, scan ? 102 : 104);
    }
  }

  public static class Holder extends RecyclerView.ViewHolder {
    final ImageView image;

    final TextView copies;

    final View minus;

    final View plus;

    final CheckBox check;

    Holder(View view) {
      super(view);
      image = view.findViewById(R.id.home_item_print_photo_image);
      copies = view.findViewById(R.id.home_item_print_photo_copies);
      minus = view.findViewById(R.id.home_item_print_photo_minus);
      plus = view.findViewById(R.id.home_item_print_photo_plus);
      check = view.findViewById(R.id.home_item_print_photo_check);
    }
  }
}
