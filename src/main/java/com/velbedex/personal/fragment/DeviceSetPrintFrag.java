/*
 * Shows and edits a printer's print settings: margin-free, quality, page order and default color.
 * initView reads the PrinterBean from the "printer" argument, shares the activity's DeviceSetVm,
 * sets the capability flags on the binding and registers the fragment on six radio buttons. The
 * refresh methods check the radio that matches the stored value while the refreshing flag is
 * raised. As a result, onCheckedChanged sends only user choices, and only when the choice differs
 * from the stored value. Margin-free changes go to the view model for stick devices, or through an
 * Apollo mutation observed by MarginObserver.
 */
package com.velbedex.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.DeviceSetVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.PrinterCapability;
import com.pelmebex.dialog.CommonTipDialog;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.dialog.TipDialog;
import com.pelmebex.network.ApiClient;
import lib.app.utils.handler.MainHandler;
import core.tools.kit.text.check.ValueUtils;
import app.feature.graphql.PrintSetRequest;
import app.feature.graphql.DeviceSettingResult;
import com.velbedex.personal.databinding.PersonalFragSetprintBinding;
import app.feature.graphql.input.SettingInput;
import app.feature.personal.observer.MarginObserver;
import support.rx.RxUtils;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

@AndroidEntryPoint
public class DeviceSetPrintFrag extends Hilt_DeviceSetPrintFrag<PersonalFragSetprintBinding> implements CompoundButton.OnCheckedChangeListener {


    public DeviceSetVm viewModel;
    public PrinterBean printer;
    public TipDialog colorDialog;
    public CommonTipDialog tipDialog;
    /**
     * True only inside the refresh methods, while they call setChecked.
     */
    private boolean refreshing;
    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_setprint;
    }

    @Override
    public void initView() {
        Bundle data = getArguments();
        if(data!=null) {
            printer = (PrinterBean) data.getSerializable("printer");
        }
        if(printer ==null){
            return;
        }
        viewModel = new ViewModelProvider((ViewModelStoreOwner) this.activity).get(DeviceSetVm.class);
        binding.setSetPrintFrag(this);
        // Uses ValueUtils.isEpType, unlike the basic-settings fragment's isNotEp test.
        binding.setEp(ValueUtils.isEpType(printer.getType()));
        binding.setMarginFree(printer.getMarginFree()==1);
        PrinterCapability capability = printer.getCapability();
        // A missing capability hides both the color and the quality options.
        if(capability==null){
            binding.setColor(false);
            binding.setQuality(false);
        }else {
            binding.setColor(capability.getColor()==1);
            binding.setQuality(capability.getHighQuality()==1);
        }

        binding.colorRadio.setOnCheckedChangeListener(this);
        binding.monoRadio.setOnCheckedChangeListener(this);
        // The refresh runs after initView has registered every radio listener. Its setChecked
        // calls therefore go through onCheckedChanged, which ignores them while a refresh runs.
        MainHandler.getHandler().postDelayed(()->{
            refreshQuality();
            refreshPrintOrder();
            refreshDefaultColor();
        },100);
        binding.highQualityRadio.setOnCheckedChangeListener(this);
        binding.normalQualityRadio.setOnCheckedChangeListener(this);
        binding.ascOrderRadio.setOnCheckedChangeListener(this);
        binding.descOrderRadio.setOnCheckedChangeListener(this);
        binding.maintainLayout.setOnTouchListener(new PostcardTouchListener() {
            @Override
            public String getRoutePath(View view) {
                return "/personal/DeviceMaintainAct";
            }

            @Override
            public void onLinkClick(View view, Postcard postcard) {
                postcard.withSerializable("printer",printer).navigation();
            }
        });

    }



    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Only the newly checked button acts. Unchecked events, and events raised during a
        // refresh, return here.
        if(!isChecked || refreshing){

            return;
        }
        int viewId = buttonView.getId();
        // Each branch compares the choice with the stored value. For example, a stored quality of
        // "high" with the normal radio chosen calls switchQuality(sn, "normal", type).
        if(viewId == R.id.personal_setprintfrag_rb_normal){
            if(!TextUtils.equals(printer.getQuality(), "normal")){
                viewModel.switchQuality(printer.getSn(), "normal",printer.getType());
            }
        }else if(viewId == R.id.personal_setprintfrag_rb_high){
            if(!TextUtils.equals(printer.getQuality(),"high")){
                viewModel.switchQuality(printer.getSn(), "high",printer.getType());
            }
        }else if(viewId == R.id.personal_setprintfrag_rb_asc){
            // Ascending maps to the server value "normal" and descending to "reverse".
            if(!TextUtils.equals(printer.getPrintOrder(),"normal")){
                viewModel.switchPrintOrder(printer.getSn(), "normal",printer.getType());
            }
        }else if(viewId == R.id.personal_setprintfrag_rb_desc){
            if(!TextUtils.equals(printer.getPrintOrder(),"reverse")){
                viewModel.switchPrintOrder(printer.getSn(), "reverse",printer.getType());
            }

        }else if(viewId == R.id.personal_setprintfrag_rb_bw){
            if(!TextUtils.equals(printer.getDefaultPrintColor(),"Mono")){
                viewModel.switchPrintColor(printer.getSn(), "Mono",printer.getType());
            }
        }else{
            if(!TextUtils.equals(printer.getDefaultPrintColor(),"Color")){
                viewModel.switchPrintColor(printer.getSn(), "Color",printer.getType());
            }
        }
    }


    public void refreshQuality(){
        refreshing = true;
        // Any quality other than "normal", including null, checks the high radio.
        if(TextUtils.equals(printer.getQuality(), "normal")){

            binding.normalQualityRadio.setChecked(true);
        }else{
            binding.highQualityRadio.setChecked(true);
        }
        // Cleared after setChecked so that later user clicks are handled again.
        refreshing = false;
    }

    public void refreshPrintOrder(){
        refreshing = true;
        // Any order other than "normal", including null, checks descending.
        if(TextUtils.equals(printer.getPrintOrder(),"normal")){
            binding.ascOrderRadio.setChecked(true);
        }else{
            binding.descOrderRadio.setChecked(true);
        }
        refreshing = false;
    }

    public void refreshDefaultColor(){
        refreshing = true;
        // Any color other than "Color", including null, checks mono.
        if(TextUtils.equals(printer.getDefaultPrintColor(),"Color")){
            binding.colorRadio.setChecked(true);
        }else{
            binding.monoRadio.setChecked(true);
        }
        refreshing = false;
    }

    public void showColorDialog(){
        if(colorDialog==null){
            // Built once with Builder(true) and then reused; it is shown through its
            // dialogFragment.
            TipDialog.Builder builder = new TipDialog.Builder(true);
            builder.titleRes = R.string.personal_setPrintfrag_print_color_dialog;
            builder.messageRes = R.string.personal_setPrintfrag_print_color_dialog_content;
            colorDialog = builder.build();
        }
        colorDialog.dialogFragment.showDialog(activity.getSupportFragmentManager(),null);
    }


    public void updateMarginFree() {
        DeviceSetVm viewModel = this.viewModel;
        String sn = printer.getSn();
        // Reads the switch's current state, so this must be called after the switch has changed.
        boolean checked = binding.marginFreeSwitch.isChecked();
        String type = printer.getType();
        if (ValueUtils.isStick(type)) {
            // Margin-free goes in the fifth argument, with audit-free passed as false.
            viewModel.updateStickSetting(sn, DeviceSetVm.UpdateType.MARGIN_FREE, null, false, checked, null, null, null);
        } else {
            viewModel.showLoadingDialog("deviceset_observer",
                    viewModel.getString(R.string.personal_devicemangact_loading_hard_change));
            // only the margin-free value is sent, every other setting stays absent
            Input<Boolean> marginFreeInput = Input.fromNullable(checked);
            // Margin-free is the first of the fourteen inputs.
            SettingInput settingInput = new SettingInput(marginFreeInput, Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                    Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent());
            PrintSetRequest.Builder builder = PrintSetRequest.builder();
            builder.input = viewModel.buildDeviceInput(sn, settingInput);
            Utils.checkNotNull(builder.input, "input == null");
            PrintSetRequest request = new PrintSetRequest(builder.input);
            Observable<Response<DeviceSettingResult>> call = Rx2Apollo.from(viewModel.getApolloApi().mutate(request));
            ApiClient client = ApiClient.getClient();
            // Stored in the same observerLog field that the audit-free request in the
            // basic-settings fragment uses.
            viewModel.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, call)
                    .map(response -> viewModel.mapMarginFreeResponse(checked, (Response) response)))
                    .subscribeWith(new MarginObserver(viewModel));
        }
    }


    /**
     * Created once and reused, like the basic-settings fragment's tip dialog.
     */
    public void showOrderDialog() {
        if(tipDialog==null){
            tipDialog = new CommonTipDialog();
            tipDialog.setTitle(R.string.personal_setPrintfrag_dialog_order_title);
            tipDialog.setContentLayout(R.layout.personal_dialog_order);
        }
        tipDialog.showDialog(activity.getSupportFragmentManager(),null);
    }
}
