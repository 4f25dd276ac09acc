/*
 * Feeds a ViewPager one inflated crop page per entry of picList. Each page is added to the
 * container and returned as its own key, which isViewFromObject compares by identity. Building a
 * page also starts an Observable that runs the view model's prepareEdit for that position and
 * hands the result to a RotateSubscriber tied to that page's crop view. Pages are found later by
 * their source-path tag rather than by index, which getCropPoints and EdgeSubscriber both rely on.
 * setPrimaryItem tells the listener about page changes.
 */
package app.feature.home.adapter;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelmebex.base.bean.PhotoEditBean;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.proc.view.SmartCropImageView;
import com.velbedex.home.R;
import com.velbedex.home.activity.Photo2DocEditAct;

import java.util.ArrayList;

import app.base.rx.RxSchedulers;
import app.feature.home.subscriber.RotateSubscriber;
import io.reactivex.Observable;

/**
 * The scan editor's pages: one crop view per photo, tagged with the photo's source path and
 * filled by the view model's prepareEdit; the shown page's changes go to the listener.
 */
public class PhotoPresenter extends PagerAdapter {

    /**
     * Called from setPrimaryItem with the newly shown position, and only when that position
     * differs from the last one reported.
     */
    public interface OnPhotoChangeListener {
        void onPageChanged(int position);
    }

    public ArrayList<PicPrintBean> picList;
    /**
     * Starting at -1 means the first setPrimaryItem call, position 0 included, always fires the
     * listener.
     */
    public int currentPosition = -1;
    private final Photo2DocEditAct activity;
    private OnPhotoChangeListener listener;

    public PhotoPresenter(ArrayList<PicPrintBean> picList, Photo2DocEditAct activity) {
        this.picList = picList;
        this.activity = activity;
    }

    public void setOnPhotoLoadListener(OnPhotoChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of throwing.
        return picList == null ? 0 : picList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.home_item_photo2doc_edit, container, false);
        SmartCropImageView cropView = page.findViewById(R.id.home_2doceditadapter_crop);
        // The tag is the only link from a view back to its photo, because a child's index in the
        // container need not match its page position. Two photos with the same source path would
        // both resolve to whichever loaded page comes first.
        cropView.setTag(picList.get(position).getSourcePath());
        container.addView(page);
        // Each built page replaces observerLog, so once neighbouring pages are preloaded it holds
        // only the most recent page's subscription.
        activity.viewModel.observerLog = Observable.create((io.reactivex.ObservableOnSubscribe<PhotoEditBean>) emitter -> activity.viewModel.prepareEdit(position, emitter))
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new RotateSubscriber(activity.viewModel, cropView, activity));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after a removal, so the photos shift into their new places. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onPageChanged(position);
            }
        }
    }

    /** The corners on the loaded page of the photo at position, or null when that page is not loaded. */
    public Point[] getCropPoints(ViewGroup container, int position) {
        // Reads picList by position first, so the position must be in range. It then scans only
        // the pages the container currently holds.
        String sourcePath = picList.get(position).getSourcePath();
        for (int i = 0; i < container.getChildCount(); i++) {
            SmartCropImageView imageView = container.getChildAt(i).findViewById(R.id.home_2doceditadapter_crop);
            if (imageView != null && TextUtils.equals((String) imageView.getTag(), sourcePath)) {
                return imageView.getCropPoints();
            }
        }
        return null;
    }
}
