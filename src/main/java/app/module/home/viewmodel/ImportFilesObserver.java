/*
 * Reports how an import ended on the view model's docAppsObserver. Each callback takes the bean
 * that vm.getValue returns for it, changes the tag and one field, and sets that same bean back.
 * Fields left over from earlier events stay on it.
 */
package app.module.home.viewmodel;

import com.alibaba.android.arouter.facade.Postcard;
import com.pelmebex.base.bean.PrintEventBean;
import com.velbedex.home.viewmodel.DocAppsVm;

import core.app.rx.observer.ResultObserver;

/**
 * Tells "docapps_observer" how an import of chosen documents ended: tag 7 with the postcard of the
 * next screen, or 8 with the error.
 */
public class ImportFilesObserver extends ResultObserver<Boolean> {
    private final DocAppsVm vm;
    private final Postcard postcard;

    public ImportFilesObserver(DocAppsVm vm, Postcard postcard) {
        this.vm = vm;
        this.postcard = postcard;
    }

    @Override
    public void onSuccess(Boolean imported) {
        // The Boolean result is never read, so any success, true or false, sends tag 7 with the
        // postcard.
        PrintEventBean eventBean = vm.getValue(vm.docAppsObserver);
        eventBean.setEventTag(7);
        eventBean.setPostcard(postcard);
        vm.docAppsObserver.setValue(eventBean);
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
        PrintEventBean eventBean = vm.getValue(vm.docAppsObserver);
        eventBean.setEventTag(8);
        eventBean.setErrorMsg(errorMsg);
        vm.docAppsObserver.setValue(eventBean);
    }

    @Override
    public String getTag() {
        return "DocAppsVm importDocFiles";
    }
}
