package common.app.personal.callback;

import com.pelmebex.appfile.fragment.BaseObserver;
import com.velbedex.personal.viewmodel.BluetoothVm;

/** Hands the decoded network list to the view model, or tells it there is none (tag 51). */
public class WifiDecodeObserver extends BaseObserver<String> {
    public final BluetoothVm vm;

    public WifiDecodeObserver(BluetoothVm vm) {
        this.vm = vm;
    }

    @Override
    public String getTag() {
        return "WifiDecodeObserver";
    }

    @Override
    public void onSuccess(String wifiList) {
        vm.splitWifiList(wifiList);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        vm.postWifiList(null);
    }
}
