/*
 * Drives a printer update from a single button. initData loads the shared view model and the
 * printer, and shows the update info last cached in preferences under "update_info".
 * showUpdateDialog opens a confirmation dialog that is built once and reused. A positive answer
 * disables the button, shows an updating label and calls startUpdatePrinter with the serial
 * number. showUpdateInfo caches any new non-empty text and always re-enables the button.
 */
package com.velbedex.personal.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.DeviceMaintainVm;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.dialog.CommonAskDialog;

import dagger.hilt.android.AndroidEntryPoint;

import core.print.base.prefs.PreferenceUtil;
import com.velbedex.personal.databinding.PersonalFragDeviceUpdateBinding;

import androidx.lifecycle.ViewModelProvider;

@AndroidEntryPoint
public class DeviceUpdateFrag extends Hilt_DeviceUpdateFrag<PersonalFragDeviceUpdateBinding>
        implements CommonAskDialog.OnGetViewListener, CommonAskDialog.OnBottomClickListener{
    /**
     * Built on first use in showUpdateDialog; this fragment acts as both its content-view callback
     * and its button listener.
     */
    public CommonAskDialog askDialog;
    public DeviceMaintainVm maintainVm;
    public PrinterBean printer;

    public void showUpdateInfo(String info){
        // Null or empty info keeps the cached and displayed text, but the button is still reset
        // and enabled below.
        if (!TextUtils.isEmpty(info)){
            PreferenceUtil.putString("update_info", info);
            binding.tvUpdateInfo.setText(info);
        }
        binding.btnUpdate.setText(R.string.personal_dufrag_hint4);
        binding.btnUpdate.setEnabled(true);
    }

    public void showUpdateDialog(){
        // The dialog is built only once, so the layout, strings and listeners are set a single
        // time and kept for every later show.
        if (askDialog == null){
            askDialog = new CommonAskDialog();
            askDialog.setContentLayout(R.layout.personal_dialog_device_update);
            askDialog.setNegativeStringId(R.string.personal_dufrag_dialog_hint2);
            askDialog.setPositiveStringId(R.string.personal_dufrag_dialog_hint3);
            askDialog.setGetViewListener(this);
            askDialog.setOnBottomClickListener(this);
        }
        // Shown through the activity's fragment manager with a null tag.
        askDialog.showDialog(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void getView(View view) {
        // The dialog passes its inflated content view here; a null view is ignored, and otherwise
        // the hint text is placed in the update layout.
        if (view == null)
            return;
        TextView tvHint = view.findViewById(R.id.personal_dialog_update_hint);
        tvHint.setText(R.string.personal_dufrag_dialog_hint);
    }

    @Override
    public void onBottomClick(boolean positive) {
        // The dialog is dismissed for either button; only the positive one starts the update.
        askDialog.dismissDialog();
        if (positive){
            binding.btnUpdate.setText(R.string.personal_devicemaintainact_updating);
            // The button stays disabled until showUpdateInfo runs, which blocks a second start
            // while an update is in progress.
            binding.btnUpdate.setEnabled(false);
            String sn = printer.getSn();
            printer.getType();
            maintainVm.startUpdatePrinter(sn);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_device_update;
    }

    @Override
    public void initData() {
        if (getArguments() == null)
            return;
        BaseActivity activity = this.mActivity;
        maintainVm = new ViewModelProvider(activity).get(DeviceMaintainVm.class);
        printer = (PrinterBean) getArguments().getSerializable("printer");
        binding.setUpdateFrag(this);
        // Restores the cached text so the info survives the fragment being recreated; it runs
        // after the early return, so nothing is shown without arguments.
        binding.tvUpdateInfo.setText(PreferenceUtil.getString("update_info"));
    }
}
