/*
 * Offers maintenance actions for one printer. Each action shows a loading indicator and passes the
 * printer's serial number to DeviceMaintainVm. Ink flush and nozzle check start at once, while the
 * printer clean first asks for confirmation in a CommonAskDialog. That dialog calls back into this
 * fragment both to fill in its hint text and to report the button pressed. Every action depends on
 * initData having set the printer and the view model.
 */
package com.velbedex.personal.fragment;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.DeviceMaintainVm;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.dialog.CommonAskDialog;

import dagger.hilt.android.AndroidEntryPoint;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.personal.databinding.PersonalFragDeviceCleanBinding;

import androidx.lifecycle.ViewModelProvider;

@AndroidEntryPoint
public class DeviceCleanFrag extends Hilt_DeviceCleanFrag<PersonalFragDeviceCleanBinding> implements CommonAskDialog.OnGetViewListener, CommonAskDialog.OnBottomClickListener {

    public CommonAskDialog askDialog;
    public DeviceMaintainVm viewModel;

    public PrinterBean printer;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_device_clean;
    }

    @Override
    public void initData() {
        // Without arguments, viewModel and printer stay null, so the actions below would hit a
        // NullPointerException.
        if(getArguments() == null) return;
        BaseActivity act = mActivity;
        // 按默认 key 从 Activity 的 ViewModelStore 取出或创建 DeviceMaintainVm
        viewModel = new ViewModelProvider(act).get(DeviceMaintainVm.class);
        // The printer arrives as a Serializable argument under the key "printer".
        printer = (PrinterBean) getArguments().getSerializable("printer");
        binding.setCleanFrag(this);
    }

    public void cleanDevice(){
        showLoading();
        String sn = printer.getSn();
        printer.getType();
        viewModel.startPowerInkFlush(sn);
    }

    public void resetDevice(){
        showLoading();
        String sn = printer.getSn();
        printer.getType();
        viewModel.startNozzleCheck(sn);
    }

    public void openService(){
        ARouter.getInstance().build("/web/DefaultWebViewAct")
                .withString("url", "https://support.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID")
                .withInt("state_color", R.color.base_blue_30).navigation();
    }

    @Override
    public void getView(View view) {
        // Called by the ask dialog with its content view; both hint strings are rendered as HTML
        // into the dialog's two text views.
        if(view == null) return;
        String hint1 = getString(R.string.personal_dcfrag_dialog_hint);
        String hint2 = getString(R.string.personal_dcfrag_dialog_hint2);
        TextView tv1 = view.findViewById(R.id.personal_dialog_clean_hint);
        TextView tv2 = view.findViewById(R.id.personal_dialog_clean_hint2);
        // Android N and later take an explicit HTML mode; older versions use the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv1.setText(Html.fromHtml(hint1, Html.FROM_HTML_MODE_LEGACY));
            tv2.setText(Html.fromHtml(hint2, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv1.setText(Html.fromHtml(hint1));
            tv2.setText(Html.fromHtml(hint2));
        }
    }

    @Override
    public void onBottomClick(boolean action) {
        // The dialog closes for either button, but the clean starts only when action is true.
        askDialog.dismissDialog();
        if (action) {
            showLoading();
            String sn = printer.getSn();
            printer.getType();
            viewModel.startCleanPrinter(sn);
        }
    }

    public void showCleanDialog(){
        // Built once and reused, so later calls only show it again.
        if(askDialog == null){
            askDialog = new CommonAskDialog();
            askDialog.setContentLayout(R.layout.personal_dialog_device_clean);
            askDialog.setTitle(R.string.personal_dcfrag_dialog_title);
            askDialog.setNegativeStringId(R.string.personal_dcfrag_dialog_hint3);
            askDialog.setPositiveStringId(R.string.personal_dcfrag_dialog_hint4);
            askDialog.setGetViewListener(this);
            askDialog.setOnBottomClickListener(this);
        }
        askDialog.showDialog(activity.getSupportFragmentManager(),null);
    }


}
