package app.feature.home.subscriber;

import com.pelmebex.appfile.fragment.BaseObserver;
import com.velbedex.home.activity.Photo2DocEditAct;
import com.velbedex.home.viewmodel.Photo2DocEditVm;

/** All pages are saved: the edited list goes back to the caller; a failure only closes the loading. */
public class SaveSubscriber extends BaseObserver<Boolean> {
    private final Photo2DocEditVm vm;
    private final Photo2DocEditAct activity;

    public SaveSubscriber(Photo2DocEditVm vm, Photo2DocEditAct activity) {
        this.vm = vm;
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "Photo2DocEditAct editSave";
    }

    @Override
    public void onSuccess(Boolean saved) {
        activity.hideLoading();
        vm.setResult(activity);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        activity.hideLoading();
    }
}
