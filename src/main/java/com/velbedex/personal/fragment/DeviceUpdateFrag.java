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
import app.shared.common.util.EventLogger;

import g.q.HasDefaultViewModelProviderFactory;
import g.q.ViewModel;
import g.q.ViewModelProvider;
import g.q.ViewModelStore;

/**
 * Asks for confirmation before starting a printer update and shows the last stored update notes.
 */
@AndroidEntryPoint
public class DeviceUpdateFrag extends Hilt_DeviceUpdateFrag
        implements CommonAskDialog.GetViewListener, CommonAskDialog.OnBottomClickListener{
    public CommonAskDialog askDialog;
    public DeviceMaintainVm maintainVm;
    public PrinterBean printer;

    /**
     * Non-empty info is saved under "update_info" so initData can show it later. Empty info keeps
     * the previous text. The button is re-enabled either way.
     */
    public void showUpdateInfo(String info){
        if (!TextUtils.isEmpty(info)){
            PreferenceUtil.putString("update_info", info);
            binding.tvUpdateInfo.setText(info);
        }
        binding.btnUpdate.setText(R.string.personal_dufrag_hint4);
        binding.btnUpdate.setEnabled(true);
    }

    public void showUpdateDialog(){
        // The dialog is built once and reused. Both of its listeners point back at this fragment.
        if (askDialog == null){
            askDialog = new CommonAskDialog();
            askDialog.setContentLayout(R.layout.personal_dialog_device_update);
            askDialog.setNegativeStringId(R.string.personal_dufrag_dialog_hint2);
            askDialog.setPositiveStringId(R.string.personal_dufrag_dialog_hint3);
            askDialog.setGetViewListener(this);
            askDialog.setOnBottomClickListener(this);
        }
        askDialog.s(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void getView(View view) {
        // With a null view, the dialog hint is left unset.
        if (view == null)
            return;
        TextView tvHint = view.findViewById(R.id.personal_dialog_update_hint);
        tvHint.setText(R.string.personal_dufrag_dialog_hint);
    }

    @Override
    public void onBottomClick(boolean positive) {
        askDialog.t();
        // Only the positive button starts the update. The button is disabled with the updating
        // label until showUpdateInfo enables it again.
        if (positive){
            binding.btnUpdate.setText(R.string.personal_devicemaintainact_updating);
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
        // Without arguments nothing is bound, including the stored update notes.
        if (getArguments() == null)
            return;
        BaseActivity activity = this.activity;
        // Uses the DeviceMaintainVm in the activity's store, the same instance other fragments of
        // this activity get under this key.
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
            // Any entry of another type under this key is replaced and cleared.
            ViewModel oldViewModel = viewModelStore.mMap.put(key, viewModel);
            if (oldViewModel != null) {
                oldViewModel.onCleared();
            }
        }
        maintainVm = (DeviceMaintainVm) viewModel;
        printer = (PrinterBean) getArguments().getSerializable("printer");
        binding.setUpdateFrag(this);
        // Shows the notes saved by an earlier showUpdateInfo call.
        binding.tvUpdateInfo.setText(PreferenceUtil.getString("update_info"));
    }
}
