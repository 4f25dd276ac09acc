/*
 * Wraps a data-binding activity with a view model: initBinding sets the layout through data
 * binding, makes the activity the binding's lifecycle owner, then asks the subclass for its view
 * model. The loading dialog is built on first show and watched by a DialogHideObserver.
 */
package com.pelmebex.base.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.dialog.LoadingDialog;

public abstract class BaseModelActivity<T extends ViewDataBinding,M extends BaseViewModel> extends BaseActivity<T>{
    public T binding;

    public M viewModel;

    @Override
    public void initBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        if (binding != null) {
            binding.setLifecycleOwner(this);
        }

        // The view model is created only after the binding exists, so a loading dialog first shown
        // before initBinding would give its observer a null view model.
        viewModel = createViewModel();
    }


    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.getHideDialog().observe(this, new DialogHideObserver(viewModel));
        }
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }


    public abstract M createViewModel();
}
