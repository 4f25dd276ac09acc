package app.printer.personal.observer;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.velbedex.personal.viewmodel.EcBindingVm;

import core.app.rx.observer.ResultObserver;

/**
 * Tells the EC binding screen how the bind went, on its channel: 167 when the printer is bound
 * (the screen counts down to the main screen), 164 with the refusal's message when it is not.
 */
public class EcBindObserver extends ResultObserver<PrinterBean> {
    public final EcBindingVm vm;

    public EcBindObserver(EcBindingVm vm) {
        this.vm = vm;
    }

    @Override
    public void onSuccess(PrinterBean printer) {
        PrintEventBean event = EcBindingVm.currentEvent(vm);
        event.setEventTag(167);
        vm.ecConnectEvent.setValue(event);
    }

    @Override
    public void onFailure(Throwable e, String error) {
        PrintEventBean event = EcBindingVm.currentEvent(vm);
        event.setEventTag(164);
        event.setErrorMsg(error);
        vm.ecConnectEvent.setValue(event);
    }
}
