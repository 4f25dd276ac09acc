/*
 * Maps a response to its res text and puts an empty string in place of a null res, because an
 * RxJava stream cannot carry null.
 */
package common.app.personal.callback;

import com.pelmebex.network.bean.BaseResponse;
import com.velbedex.personal.viewmodel.BluetoothVm;

import io.reactivex.functions.Function;

/** The printer's network list as decoded text. */
public class WifiDecodeFunction implements Function<BaseResponse<String>, String> {
    public final BluetoothVm vm;

    public WifiDecodeFunction(BluetoothVm vm) {
        this.vm = vm;
    }

    @Override
    public String apply(BaseResponse<String> response) {
        return response.getRes() == null ? "" : response.getRes();
    }
}
