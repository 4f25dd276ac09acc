package app.shared.ipp.databinding;

import android.view.View;

import common.app.printer.databinding.IppDialogSearchBinding;

/** ipp_dialog_search as the search screen names its binding: the same views as IppDialogSearchBinding. */
public class IppSearchDialogBinding extends IppDialogSearchBinding {
  public IppSearchDialogBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
