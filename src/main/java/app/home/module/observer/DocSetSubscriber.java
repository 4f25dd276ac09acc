/*
 * Turns one save result into a view-model event. onNext casts the emitted value to DocPrintBean
 * and posts it, onError posts the bean given at construction, and completion posts nothing.
 */
package app.home.module.observer;

import com.pelmebex.datasql.bean.DocPrintBean;
import com.velbedex.home.viewmodel.DocSetVm;

import io.reactivex.observers.DisposableObserver;

/** Reports a document's saved settings on the settings screen's channel: 15 saved, 16 not saved. */
public class DocSetSubscriber extends DisposableObserver<Object> {
  private final DocSetVm vm;

  private final DocPrintBean bean;

  public DocSetSubscriber(DocSetVm vm, DocPrintBean bean) {
    this.vm = vm;
    this.bean = bean;
  }

  @Override
  public void onNext(Object saved) {
    vm.postEvent(15, (DocPrintBean) saved);
  }

  @Override
  public void onError(Throwable e) {
    vm.postEvent(16, bean);
  }

  @Override
  public void onComplete() {
  }
}
