/*
 * Binds each IItemBean to a row inflated from base_item_floor_child. setData replaces the list and
 * redraws every row. onBindViewHolder sets the title, picks the picture source, and chooses the
 * action text from the show type and subscription. It also installs two click handlers that
 * forward to whichever Function2 callbacks are set when the click happens.
 */
package lib.mango.base.list.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmebex.base.R;
import com.pelmebex.base.bean.IItemBean;
import com.pelmebex.base.config.ResourceType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The items of one floor: picture, title and an action (a plan is joined or left there). A click
 * on the item and a click on its action report the item and its position.
 */
public class ChildItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before any setData. getData returns this same list
     * object, not a copy.
     */
    private List<IItemBean> data = new ArrayList<>();
    /**
     * Both callbacks receive the row position and the item. Either may be null, and a null one
     * makes its click do nothing.
     */
    private Function2<Integer, IItemBean, Unit> onItemClickListener;
    private Function2<Integer, IItemBean, Unit> onItemActionClickListener;

    public List<IItemBean> getData() {
        return data;
    }

    public void setData(List<IItemBean> data) {
        // The caller's list is kept as given, so changes made to it later show only after another
        // notify call.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public Function2<Integer, IItemBean, Unit> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(Function2<Integer, IItemBean, Unit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemActionClickListener(Function2<Integer, IItemBean, Unit> onItemActionClickListener) {
        this.onItemActionClickListener = onItemActionClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_floor_child, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IItemBean item = data.get(position);
        View root = holder.itemView;
        ImageView image = root.findViewById(R.id.base_floor_child_image);
        TextView title = root.findViewById(R.id.base_floor_child_title);
        TextView action = root.findViewById(R.id.base_floor_child_action);
        title.setText(item.getTitle());
        // A load still pending from the row's previous item would land over this one.
        Glide.with(image).clear(image);
        // A non-zero resource id wins over a URL. With imageRes 0 and a URL, the URL is loaded;
        // with neither, the image is emptied so a recycled row shows no old picture.
        if (item.getImageRes() != 0) {
            image.setImageResource(item.getImageRes());
        } else if (!TextUtils.isEmpty(item.getImageUrl())) {
            Glide.with(image).load(item.getImageUrl()).into(image);
        } else {
            image.setImageDrawable(null);
        }
        // Only PLAN and STUDY_PLAN rows show a join state. Boolean.TRUE.equals turns a null
        // subscription into "not joined"; every other type shows the open label.
        boolean plan = item.getShowType() == ResourceType.PLAN || item.getShowType() == ResourceType.STUDY_PLAN;
        if (plan) {
            action.setText(Boolean.TRUE.equals(item.getSubscribed()) ? R.string.base_floor_plan_joined : R.string.base_floor_plan_join);
        } else {
            action.setText(R.string.base_floor_open);
        }
        // The position is read through getAdapterPosition at click time, so it follows later
        // moves; it is NO_POSITION (-1) while the row is being removed.
        root.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.invoke(holder.getAdapterPosition(), item);
            }
        });
        action.setOnClickListener(v -> {
            if (onItemActionClickListener != null) {
                onItemActionClickListener.invoke(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
