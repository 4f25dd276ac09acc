/*
 * Takes a PhotoEditBean and applies its points to the matching crop view, then redraws that view.
 * It scans the pager's current children, compares each crop view's tag with the bean's source
 * path, and stops at the first match. If that page has already been destroyed, nothing matches and
 * the result is dropped. No failure callback is overridden here.
 */
package app.feature.home.subscriber;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.base.bean.PhotoEditBean;
import com.pelmebex.proc.view.SmartCropImageView;
import com.velbedex.home.R;
import com.velbedex.home.activity.Photo2DocEditAct;
import com.velbedex.home.viewmodel.Photo2DocEditVm;

import app.feature.home.databinding.ActivityBinding;

/** The detected edges of a page: the corners go to the loaded page whose tag is the photo's source path. */
public class EdgeSubscriber extends BaseObserver<PhotoEditBean> {
    private final Photo2DocEditVm vm;
    private final Photo2DocEditAct activity;

    public EdgeSubscriber(Photo2DocEditVm vm, Photo2DocEditAct activity) {
        this.vm = vm;
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "Photo2DocEditAct edge";
    }

    @Override
    public void onSuccess(PhotoEditBean bean) {
        // The cast requires the activity's binding to be an ActivityBinding. The pager's children
        // are the pages that PhotoPresenter added.
        ViewGroup container = ((ActivityBinding) activity.binding).viewPager;
        for (int i = 0; i < container.getChildCount(); i++) {
            SmartCropImageView imageView = container.getChildAt(i).findViewById(R.id.home_2doceditadapter_crop);
            if (imageView != null && TextUtils.equals((String) imageView.getTag(), bean.sourcePath)) {
                imageView.setCropPoints(bean.points);
                imageView.invalidate();
                break;
            }
        }
    }
}
