/*
 * Runs printer maintenance tests from two buttons. Each button shows a loading indicator and asks
 * the activity-scoped DeviceMaintainVm to run an operation for this printer's serial number.
 * initData must run first, because it fills maintainVm and printer from the "printer" argument and
 * links the layout binding to this fragment.
 */
package com.velbedex.personal.fragment;

import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.DeviceMaintainVm;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.PrinterBean;

import dagger.hilt.android.AndroidEntryPoint;

import com.velbedex.personal.databinding.PersonalFragDeviceTestBinding;

import androidx.lifecycle.ViewModelProvider;

@AndroidEntryPoint
public class DeviceTestFrag extends Hilt_DeviceTestFrag<PersonalFragDeviceTestBinding>{
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance the activity and its
     * other fragments get for this class.
     */
    public DeviceMaintainVm maintainVm;
    public PrinterBean printer;

    /**
     * Despite the name, this calls startCleanPrinter on the view model; the result is not handled
     * here.
     */
    public void startSelfTest(){
        showLoading();
        String sn = printer.getSn();
        printer.getType();
        maintainVm.startCleanPrinter(sn);
    }

    /**
     * Calls startNozzleCheck with the serial number after showing the loading indicator.
     */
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
        // With no arguments, maintainVm and printer stay null and the binding never receives this
        // fragment.
        if (getArguments() == null)
            return;
        BaseActivity activity = this.mActivity;
        maintainVm = new ViewModelProvider(activity).get(DeviceMaintainVm.class);
        printer = (PrinterBean) getArguments().getSerializable("printer");
        binding.setTestFrag(this);
    }
}
