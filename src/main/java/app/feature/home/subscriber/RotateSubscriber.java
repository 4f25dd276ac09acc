/*
 * Bound to one crop view when PhotoPresenter builds a page. On success it sets the bean's bitmap,
 * then its points, and closes the activity's loading. A failure only closes the loading and leaves
 * the view as it was.
 */
package app.feature.home.subscriber;

import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.base.bean.PhotoEditBean;
import com.pelmebex.proc.view.SmartCropImageView;
import com.velbedex.home.activity.Photo2DocEditAct;
import com.velbedex.home.viewmodel.Photo2DocEditVm;

/** A prepared or turned page: its picture and corners go to the page's crop view, and the loading closes. */
public class RotateSubscriber extends BaseObserver<PhotoEditBean> {
    private final Photo2DocEditVm vm;
    private final SmartCropImageView cropView;
    private final Photo2DocEditAct activity;

    public RotateSubscriber(Photo2DocEditVm vm, SmartCropImageView cropView, Photo2DocEditAct activity) {
        this.vm = vm;
        this.cropView = cropView;
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "Photo2DocEditAct rotation";
    }

    @Override
    public void onSuccess(PhotoEditBean bean) {
        // Unlike EdgeSubscriber, this writes to the view it was built with, even if the pager has
        // since removed that page.
        cropView.setImageBitmap(bean.bitmap);
        cropView.setCropPoints(bean.points);
        activity.hideLoading();
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        activity.hideLoading();
    }
}
