package app.feature.personal.observer;

import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.network.ApiClient;
import com.pelmebex.network.bean.BaseResponse;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.viewmodel.BoxBindVm;

/**
 * The box's answer to the network and password it was given: once it has joined, the box is asked
 * for its bind code and bound (ShowBoxObserver); a network it could not join is told on the
 * binding channel (tag 33, with the box's message).
 */
public class SetPwdObserver extends BaseObserver<BaseResponse<Object>> {
    public final BoxBindVm vm;
    public final BoxInfoResponse boxInfo;

    public SetPwdObserver(BoxBindVm vm, BoxInfoResponse boxInfo) {
        this.vm = vm;
        this.boxInfo = boxInfo;
    }

    @Override
    public String getTag() {
        return "SetPwdObserver";
    }

    @Override
    public void onSuccess(BaseResponse<Object> response) {
        vm.observerLog = vm.api.bindDevice()
                .compose(ApiClient.getClient()::transformResponse)
                .subscribeWith(new ShowBoxObserver(vm, boxInfo));
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        BoxBindVm.postErrorEvent(vm, throwable.getCause(), message, 33);
    }
}
