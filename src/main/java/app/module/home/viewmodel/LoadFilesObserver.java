/*
 * Turns the result of DocAppsVm's folder load into an event on docAppsObserver. It updates the
 * bean that vm.getValue returns in place and sets it back so that observers see the change.
 */
package app.module.home.viewmodel;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocFileBean;
import com.velbedex.home.viewmodel.DocAppsVm;

import java.util.List;

import core.app.rx.observer.ResultObserver;

/** Hands the documents DocAppsVm found in a folder to "docapps_observer": tag 2, or 3 with the error. */
public class LoadFilesObserver extends ResultObserver<List<DocFileBean>> {
    private final DocAppsVm vm;

    public LoadFilesObserver(DocAppsVm vm) {
        this.vm = vm;
    }

    @Override
    public void onSuccess(List<DocFileBean> files) {
        PrintEventBean eventBean = vm.getValue(vm.docAppsObserver);
        eventBean.setEventTag(2);
        eventBean.setDocDataList(files);
        vm.docAppsObserver.setValue(eventBean);
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
        // On failure only the tag and message change; the docDataList from an earlier load stays
        // on the reused bean.
        PrintEventBean eventBean = vm.getValue(vm.docAppsObserver);
        eventBean.setEventTag(3);
        eventBean.setErrorMsg(errorMsg);
        vm.docAppsObserver.setValue(eventBean);
    }

    @Override
    public String getTag() {
        return "DocAppsVm loadDocFiles";
    }
}
