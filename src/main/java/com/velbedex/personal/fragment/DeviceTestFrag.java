package com.velbedex.personal.fragment;

import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.DeviceMaintainVm;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.PrinterBean;

import dagger.hilt.android.AndroidEntryPoint;

import app.shared.common.util.EventLogger;

import g.q.HasDefaultViewModelProviderFactory;
import g.q.ViewModel;
import g.q.ViewModelProvider;
import g.q.ViewModelStore;

/**
 * Offers printer self-test and print-test actions. The printer comes from the "printer" argument,
 * and the view model is shared through the host activity.
 */
@AndroidEntryPoint
public class DeviceTestFrag extends Hilt_DeviceTestFrag{
    public DeviceMaintainVm maintainVm;
    public PrinterBean printer;

    /**
     * Needs initData to have read the arguments first, because printer and maintainVm are set only
     * there. The self-test runs the view model's clean routine for the printer's serial number.
     */
    public void startSelfTest(){
        showLoading();
        String sn = printer.getSn();
        printer.getType();
        maintainVm.startCleanPrinter(sn);
    }

    public void startPrintTest(){
        showLoading();
        String sn = printer.getSn();
        printer.getType();
        maintainVm.startNozzleCheck(sn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_device_test;
    }

    @Override
    public void initData() {
        // Without arguments, no view model or printer is set and the binding never receives this
        // fragment.
        if (getArguments() == null)
            return;
        BaseActivity activity = this.activity;
        // Taken from the activity's store, not the fragment's, so fragments of the same activity
        // share one DeviceMaintainVm under the same key.
        ViewModelStore viewModelStore = activity.getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory;
        if (activity instanceof HasDefaultViewModelProviderFactory) {
            defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        } else {
            defaultViewModelProviderFactory = ViewModelProvider.NewInstanceFactory.getInstance();
        }
        String canonicalName = DeviceMaintainVm.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<DeviceMaintainVm> vmClass = DeviceMaintainVm.class;
        // The key is the default prefix followed by the canonical class name, ending in
        // ":com.velbedex.personal.viewmodel.DeviceMaintainVm".
        String key = EventLogger.concat("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        ViewModel viewModel = viewModelStore.mMap.get(key);
        if (vmClass.isInstance(viewModel)) {
            if (defaultViewModelProviderFactory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) defaultViewModelProviderFactory).onRequery(viewModel);
            }
        } else {
            viewModel = defaultViewModelProviderFactory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) defaultViewModelProviderFactory).create(key, DeviceMaintainVm.class)
                    : defaultViewModelProviderFactory.create(DeviceMaintainVm.class);
            // A new instance replaces any entry of another type under this key, and the replaced
            // one is cleared.
            ViewModel oldViewModel = viewModelStore.mMap.put(key, viewModel);
            if (oldViewModel != null) {
                oldViewModel.onCleared();
            }
        }
        maintainVm = (DeviceMaintainVm) viewModel;
        printer = (PrinterBean) getArguments().getSerializable("printer");
        binding.setTestFrag(this);
    }
}
