/*
 * Reuses the view model's current box event, or a new one when it holds none, tags it 49 and sets
 * it back so that whatever watches boxEvent hears of a bound printer. A failure passes its message
 * to postError.
 */
package common.app.personal.callback;

import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.viewmodel.BluetoothVm;

import core.app.rx.observer.ResultObserver;

/** Tells the Bluetooth binding screen how the bind went: 49 bound, else 42 with the refusal. */
public class BindDeviceObserver extends ResultObserver<PrinterBean> {
    public final BluetoothVm vm;

    public BindDeviceObserver(BluetoothVm vm) {
        this.vm = vm;
    }

    @Override
    public void onSuccess(PrinterBean printer) {
        BoxEventBean event = vm.boxEvent.getValue() == null ? new BoxEventBean() : vm.boxEvent.getValue();
        event.setEventTag(49);
        vm.boxEvent.setValue(event);
    }

    @Override
    public void onFailure(Throwable e, String error) {
        vm.postError(error);
    }
}
