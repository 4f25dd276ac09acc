/*
 * Shows and edits a printer's basic settings, sharing its DeviceSetVm with the host activity.
 * initView reads the PrinterBean from the "printer" argument and uses the binding's ep flag to
 * fill one of two layouts: serial number, model/version text, PC-print state, and share and bind
 * rows; or email and serial-number text with a share row. It registers the audit-free switches
 * with onCheckedChanged. A stick device passes an audit-free change to the view model; other
 * devices send an Apollo GraphQL mutation over RxJava, and an AuditObserver receives the result.
 * The fragment is passed to the binding as a variable, alongside the dialog, unbind, PC-print and
 * status-refresh methods.
 */
package com.velbedex.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.DeviceSetVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.dialog.CommonTipDialog;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.listener.OnButtonListener;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.network.ApiClient;
import core.print.base.prefs.PreferenceUtil;
import core.tools.kit.text.check.ValueUtils;
import app.feature.graphql.BaseSetRequest;
import app.feature.graphql.DeviceSettingResult;
import app.feature.graphql.input.SettingInput;
import app.feature.personal.listener.ClearPrintListener;
import app.feature.personal.listener.PrintWayListener;
import app.feature.personal.observer.AuditObserver;
import support.rx.RxUtils;
import com.pelmebex.device.databinding.PersonalFragSetbaseBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

@AndroidEntryPoint
public class DeviceSetBaseFrag extends Hilt_DeviceSetBaseFrag<PersonalFragSetbaseBinding> implements CompoundButton.OnCheckedChangeListener {


    /**
     * Scoped to the host activity. It stays null when initView finds no printer argument, because
     * initView returns before creating it.
     */
    public DeviceSetVm viewModel;
    /**
     * The device being edited. Every handler and dialog listener reads it, so they rely on
     * initView having found one.
     */
    public PrinterBean printer;
    /**
     * Built on first use and then reused, so its content-view listener is attached only once.
     */
    public CommonTipDialog tipDialog;
    /**
     * One instance shared by the clear-print, unbind and PC-print prompts. Each of them resets the
     * content, positive text and listener before showing it, so the last caller's listener wins.
     */
    public GfdAskDialog askDialog;

    @Override
    public void initView() {
        Bundle data = getArguments();
        if(data!=null) {
            printer = (PrinterBean) data.getSerializable("printer");
        }
        // Without a printer, no binding values or listeners are set, so none of the handlers below
        // can be reached from this layout.
        if(printer ==null){
            return;
        }
        // Casting the activity to ViewModelStoreOwner returns the activity's single DeviceSetVm,
        // the same instance other fragments of that activity get.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) this.activity).get(DeviceSetVm.class);
        binding.setSetBaseFrag(this);
        // ep is the negation of ValueUtils.isNotEp for the type; stick is a separate flag and can
        // be true together with ep.
        binding.setEp(!ValueUtils.isNotEp(printer.getType()));
        binding.setStick(ValueUtils.isStick(printer.getType()));
        final RouteTouchListener touchListener = new RouteTouchListener();

        if(binding.getEp()) {
            binding.setSn(printer.getDeviceId());
            String text;
            if (ValueUtils.isStick(printer.getType())){
                // Null model or version becomes an empty string so String.format never prints
                // "null". For example, model "X" and a null version are formatted as "X" and "".
                String model = printer.getModel()==null?"":printer.getModel();
                String version = printer.getVersion()==null?"":printer.getVersion();
                text = String.format(getString(R.string.personal_setbasefrag_type_version),model,version);
            }else {
                String printerMaker = printer.getPrinterModelMaker() == null ? "" : printer.getPrinterModelMaker();
                String printerModel = printer.getPrinterModelName() == null ? "" : printer.getPrinterModelName();
                // Maker and model name are joined by one space, so two null values give a single
                // space.
                String printerName =printerMaker + " " + printerModel;
                String version = printer.getVersion() == null ? "" :printer.getVersion();
                text = String.format(getString(R.string.personal_setbasefrag_printer_mode),printerName,version);
            }

            binding.setTypeVersion(text);
            // The PC-print switch is on only when connectThrough equals "pc"; a null value counts
            // as not equal.
            binding.setPcPrint(TextUtils.equals(printer.getConnectThrough(),"pc"));
            binding.shareLayout.setOnTouchListener(touchListener);
            binding.bindLayout.setOnTouchListener(touchListener);
            binding.noReviewSwitch.setOnCheckedChangeListener(this);

        }else{
            String emailTxt = String.format(getString(R.string.personal_setbasefrag_ec_email),printer.getDeviceId());
            binding.setEmail(emailTxt);
            String deviceIdTxt = String.format(getString(R.string.personal_setbasefrag_ec_deviceid),printer.getSerialNumber());
            binding.setDeviceId(deviceIdTxt);
            binding.ecShareLayout.setOnTouchListener(touchListener);
            binding.ecNoReviewSwitch.setOnCheckedChangeListener(this);
        }
        // Only an auditFree value of 1 turns the switch on. onCheckedChanged compares against this
        // same value, so this programmatic update sends nothing.
        binding.setAuditFree(printer.getAuditFree()==1);
        updatePrinterInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_setbase;
    }


    /**
     * Maps the touched row to an ARouter path. Views it does not know get null.
     */
    public class RouteTouchListener extends PostcardTouchListener{
        @Override
        public String getRoutePath(View view) {
            int viewId = view.getId();
            if(viewId == R.id.personal_setbasefrag_rl_share){
                return "/personal/ShareManagerActivity";
            }else if(viewId == R.id.personal_setbasefrag_rl_bind){
                // On stick devices the bind row opens the stick settings screen instead of the
                // search screen.
                if (ValueUtils.isStick(printer.getType())){
                    return "/stick/StickMoreSetAct";
                }
                return "/personal/Ep300SearchAct";
            }else if(viewId == R.id.personal_setbasefrag_ec_rl_share){
                return "/personal/ShareManagerActivity";
            }
            return null;
        }
        @Override
        public void onLinkClick(View view, Postcard postcard) {
            if(view.getId() == R.id.personal_setbasefrag_rl_bind){
                // Only the bind row adds the "comefrom" flag; both paths pass the printer along.
                postcard.withBoolean("comefrom",true).withSerializable("printer",printer).navigation();
            }else{
                postcard.withSerializable("printer",printer).navigation();
            }

        }
    }



    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The event is handed to VdsAgent before it is handled, whichever button fired it.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        int buttonId = buttonView.getId();
        if(buttonId == R.id.personal_setbasefrag_switch_noreview || buttonId == R.id.personal_setbasefrag_ec_switch_noreview ){
            // Evaluates as (auditFree == 1) == isChecked and returns when the switch already
            // matches the stored value. For example, auditFree 1 with isChecked true sends
            // nothing.
            if(printer.getAuditFree() == 1 == isChecked){
                return;
            }
            DeviceSetVm viewModel = this.viewModel;
            String sn = printer.getSn();
            String type = printer.getType();
            if (ValueUtils.isStick(type)) {
                // Stick devices hand the change to the view model with UpdateType.AUDIT_FREE and
                // the new value in the audit-free position; the other arguments are null or false.
                viewModel.updateStickSetting(sn, DeviceSetVm.UpdateType.AUDIT_FREE, null, isChecked, false, null, null, null);
            } else {
                // The loading dialog is keyed "deviceset_observer" and shown before the request
                // starts.
                viewModel.showLoadingDialog("deviceset_observer",
                        viewModel.getString(R.string.personal_devicemangact_loading_hard_change));
                // only the audit-free value is sent, every other setting stays absent
                Input<Boolean> auditFreeInput = Input.fromNullable(isChecked);
                // Audit-free is the second of the fourteen constructor inputs.
                SettingInput settingInput = new SettingInput(Input.absent(), auditFreeInput, Input.absent(), Input.absent(), Input.absent(),
                        Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent());
                BaseSetRequest.Builder builder = BaseSetRequest.builder();
                builder.input = viewModel.buildDeviceInput(sn, settingInput);
                // Throws if buildDeviceInput returned null, before any request is built.
                Utils.checkNotNull(builder.input, "input == null");
                BaseSetRequest request = new BaseSetRequest(builder.input);
                Observable<Response<DeviceSettingResult>> call = Rx2Apollo.from(viewModel.getApolloApi().mutate(request));
                ApiClient client = ApiClient.getClient();
                // Each response is mapped with the requested value. The resulting Disposable
                // replaces whatever viewModel.observerLog held.
                viewModel.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, call)
                        .map(response -> viewModel.mapAuditFreeResponse(isChecked, (Response) response)))
                        .subscribeWith(new AuditObserver(viewModel));
            }
        }
    }


    /**
     * The hint text is chosen from the ep flag whenever the dialog supplies its content view, not
     * when the dialog is built.
     */
    public void showAuditFreeDialog(){
        if(tipDialog ==null){
            tipDialog = new CommonTipDialog();
            tipDialog.setTitle(R.string.personal_setbasefrag_dailog_title);
            tipDialog.setContentLayout(R.layout.personal_dialog_auditfree);
            tipDialog.setGetViewListener(view -> {
                // A null content view leaves the hint at its layout default.
                if(view ==null){
                    return;
                }
                TextView title = view.findViewById(R.id.personal_dialog_auditfree_manager_hint);
                if(binding.getEp()){
                    title.setText(R.string.personal_setbasefrag_dailog_manager_hint);
                }else{
                    title.setText(R.string.personal_setbasefrag_dailog_manager_hint_bt);
                }
            });

        }
        tipDialog.showDialog(activity.getSupportFragmentManager(),null);
    }

    public void showClearPrintDialog(){
        if(askDialog==null){
            askDialog = new GfdAskDialog();
        }
        askDialog.setContent(R.string.personal_setbasefrag_dailog_clear_print);
        askDialog.setPositiveTxt(R.string.personal_setbasefrag_dailog_clear_print_sure);
        // The listener receives the fragment and is replaced on every call, because askDialog may
        // carry another prompt's listener.
        askDialog.setOnButtonListener(new ClearPrintListener(this));
        askDialog.showDialog(activity.getSupportFragmentManager(),null);
    }

    public void unBindDevice(View view){
        if(askDialog==null){
            askDialog = new GfdAskDialog();
        }
        askDialog.setContent(R.string.personal_setbasefrag_dailog_unbind);
        askDialog.setPositiveTxt(R.string.personal_setbasefrag_dailog_unbind_sure);
        askDialog.setOnButtonListener(new OnButtonListener(){
            @Override
            public void onPositive() {
                // The dialog closes before the unbind request is issued; a negative answer does
                // nothing.
                askDialog.dismissDialog();
                viewModel.unbindDevice(printer.getSn());
            }

            @Override
            public void onNegative() {

            }
        });
        askDialog.showDialog(activity.getSupportFragmentManager(),null);
    }


    public void togglePcPrint(){
        // the first switch only explains PC printing; later switches are sent to the server
        if(!PreferenceUtil.getBooleanFalse("printway")){
            PreferenceUtil.putBoolean("printway",true);
            if(askDialog==null){
                askDialog = new GfdAskDialog();
            }
            askDialog.setContent(R.string.personal_setbasefrag_dailog_pc_print);
            askDialog.setPositiveTxt(R.string.base_sure);
            askDialog.setOnButtonListener(new PrintWayListener(this));
            askDialog.showDialog(activity.getSupportFragmentManager(),null);
        }else {
            // Sends the switch's current checked state, not a stored value.
            viewModel.switchConnection(printer.getSn(), binding.pcPrintSwitch.isChecked());
        }
    }


    /**
     * Acts only for stick devices; other types keep the layout's defaults.
     */
    public final void updatePrinterInfo() {
        if (!ValueUtils.isStick(printer.getType())) {
            return;
        }
        binding.bindTitleText.setText(R.string.personal_setbasefrag_more);
        String maker = printer.getPrinterModelMaker() == null ? "" : printer.getPrinterModelMaker();
        String model = printer.getPrinterModelName() == null ? "" : printer.getPrinterModelName();
        String printerName = maker + " " + model;
        // A printerConnect of 1 shows the printer name and, when non-empty, the state reason. Any
        // other value shows only the offline text. Every visibility change is also reported to
        // VdsAgent.
        if (printer.getPrinterConnect() == 1) {
            binding.offlineText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(binding.offlineText, View.GONE);
            binding.printerNameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(binding.printerNameText, View.VISIBLE);
            binding.printerNameText.setText(printerName);
            if (TextUtils.isEmpty(printer.getPrinterStateReasons())) {
                binding.stateReasonText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(binding.stateReasonText, View.GONE);
            } else {
                binding.stateReasonText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(binding.stateReasonText, View.VISIBLE);
                binding.stateReasonText.setText(printer.getPrinterStateReasons());
            }
        } else {
            binding.offlineText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(binding.offlineText, View.VISIBLE);
            binding.printerNameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(binding.printerNameText, View.GONE);
            binding.stateReasonText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(binding.stateReasonText, View.GONE);
        }
    }

    /** The maintenance row opens the printer's maintenance, as the print settings' row does. */
    public void maintain(View view) {
        ARouter.getInstance().build("/personal/DeviceMaintainAct").withSerializable("printer", printer).navigation();
    }

    /**
     * Re-reads connectThrough, so a changed printer value is reflected on the switch.
     */
    public void updatePcPrint() {
        binding.setPcPrint(TextUtils.equals(printer.getConnectThrough(), "pc"));
    }

}
