/*
 * Lets the user rename a device in a dialog that is prefilled with the current name. On confirm,
 * an empty entry is ignored and an unchanged name just closes the dialog. A changed name is sent
 * one of two ways. Device types that allow a direct update go through the view model's
 * updateDevice. Other types get a GraphQL DeviceUpdateMutation that sets only the name. The view
 * model, printer and dialog reference all come from the listener, which is cast to
 * DeviceManagerAct. A text watcher added in onViewCreated and removed in onDestroyView shows the
 * hint whenever the field is empty.
 */
package com.velbedex.personal.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velbedex.personal.R;
import com.velbedex.personal.activity.DeviceManagerAct;
import com.velbedex.personal.viewmodel.DeviceSetVm;
import com.pelmebex.dialog.base.BaseDialogBindingFragment;

import common.app.graphql.DeviceUpdateMutation;
import app.feature.graphql.DeviceSettingResult;
import app.feature.graphql.input.SettingInput;
import common.app.personal.databinding.PersonalDialogEditnameBinding;
import common.app.personal.observer.DeviceSetObserver;
import com.pelmebex.network.ApiClient;
import com.pelmebex.common.utils.DensityUtils;
import app.shared.common.util.EventLogger;
import core.tools.kit.text.check.ValueUtils;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class EditNameDialog extends BaseDialogBindingFragment<PersonalDialogEditnameBinding> {

    public OnRenameListener renameListener;
    public String inputText;
    public NameTextWatcher textWatcher;

    public void onCancel() {
        dismissDialog();
    }

    public void onConfirm() {
        String newName = dialogBinding.etName.getText().toString();
        // An empty name returns without closing, so the dialog stays open.
        if(TextUtils.isEmpty(newName)) return;
        if(renameListener != null){
            // The listener doubles as the host activity; any other OnRenameListener implementation
            // fails this cast with ClassCastException.
            DeviceManagerAct act = (DeviceManagerAct) renameListener;
            if (TextUtils.equals(newName, inputText)) {
                // 名称未修改，直接关闭弹窗
                BaseDialogBindingFragment dialog = act.editNameDialog;
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            } else {
                DeviceSetVm vm = act.deviceSetVm;
                String sn = act.printer.getSn();
                String type = act.printer.getType();
                // The printer's type picks the path: direct-update types skip the loading dialog
                // and the hand-built mutation.
                if (ValueUtils.isDirectUpdateType(type)) {
                    vm.updateDevice(sn, DeviceSetVm.UpdateType.NAME, newName, false, false, null, null, null);
                } else {
                    // Shows the loading dialog under the tag "deviceset_observer" before the
                    // request starts.
                    vm.showLoadingDialog("deviceset_observer",
                            vm.getString(R.string.personal_devicemangact_loading_hard_change));
                    // 仅设置名称，其余字段保持为空
                    SettingInput settingInput = new SettingInput(Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                            Input.absent(), Input.absent(), Input.fromNullable(newName), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                            Input.absent(), Input.absent());
                    DeviceUpdateMutation.Builder builder = DeviceUpdateMutation.builder();
                    // The assignment runs inside the check, so builder.input is set and then
                    // verified; a null result from buildUpdateInput throws with the message "input
                    // == null".
                    Utils.checkNotNull(builder.input = vm.buildUpdateInput(sn, settingInput), "input == null");
                    DeviceUpdateMutation mutation = new DeviceUpdateMutation(builder.input);
                    Observable<Response<DeviceSettingResult>> observable = Rx2Apollo.from(vm.getApolloApi().mutate(mutation));
                    ApiClient client = ApiClient.getClient();
                    // The Apollo response is tied to the client, mapped through parseResult,
                    // wrapped by EventLogger and delivered to a DeviceSetObserver. subscribeWith
                    // returns that observer, so the cast holds only if it implements Disposable.
                    // Keeping it in observerLog lets the view model reach the subscription.
                    vm.observerLog = (Disposable) EventLogger.wrap(
                            EventLogger.attachClient(client, observable).map(DeviceSetVm::parseResult))
                            .subscribeWith(new DeviceSetObserver(vm));
                }
            }
        }else {
            // With no listener there is nothing to send to, so the dialog just closes.
            dismissDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialogBinding.etName.removeTextChangedListener(textWatcher);
    }

    /**
     * Needs the binding to exist, so call it after the view is created. It also turns the hint on,
     * though the watcher hides it again once text is entered.
     */
    public void setHint(String hint){
        if(dialogBinding.tvHint != null){
            dialogBinding.tvHint.setText(hint);
            dialogBinding.setShowHint(true);

        }
    }

    /**
     * Must be set before onViewCreated to prefill the field. It is also the value onConfirm
     * compares against to detect "unchanged".
     */
    public void setInputText(String text){
        this.inputText = text;
    }

    public void setOnRenameListener(OnRenameListener listener){
        renameListener = listener;
    }

    /**
     * Declares no methods; it only marks the object that onConfirm treats as the host activity.
     */
    public interface OnRenameListener{

    }

    @Override
    public void onViewCreated(View view) {
        dialogBinding.setEditDialog(this);
        dialogBinding.etName.setText(inputText);
        // Puts the cursor after the last character, only when there is prefilled text.
        if(!TextUtils.isEmpty(inputText)){
            dialogBinding.etName.setSelection(inputText.length());
        }
        textWatcher = new NameTextWatcher();
        dialogBinding.etName.addTextChangedListener(textWatcher);
    }

    public class NameTextWatcher implements android.text.TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting the last character shows the hint again; typing any character hides it.
            if(TextUtils.isEmpty(s.toString())){
                dialogBinding.setShowHint(true);
            }else{
                dialogBinding.setShowHint(false);
            }
        }
    }

    @Override
    public int getThemeId() {
        return R.style.dlg_LoadingDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_dialog_editname;
    }

    @Override
    public void adjustWindow() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Leaves a 60dp margin in total; for example, a 1080px-wide screen where 60dp is 180px
        // gives a 900px-wide dialog.
        params.width = (int) (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(60.0F));
        window.setAttributes(params);
    }

}
