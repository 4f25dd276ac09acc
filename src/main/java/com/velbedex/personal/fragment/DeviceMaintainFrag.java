/*
 * Presents a menu of maintenance types and a help dialog. Each type click publishes an event tag
 * of 1, 2 or 3 through the "device_maintain" LiveData channel of the app's EventBus, for any
 * observer of that channel. The tip dialog's button closes it and opens a support web page.
 * initData must run before any click, because it sets the binding callback and the LiveData that
 * postEventTag uses.
 */
package com.velbedex.personal.fragment;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.dialog.CommonTipDialog;

import common.app.personal.databinding.PersonalFragDeviceMaintainBinding;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.dialog.TipDialog;
import com.alibaba.android.arouter.launcher.ARouter;

import androidx.lifecycle.MutableLiveData;

public class DeviceMaintainFrag extends BaseFragmentX<PersonalFragDeviceMaintainBinding> implements CommonTipDialog.OnBottomClickListener {

    public TipDialog tipDialog;

    public MutableLiveData<PrintEventBean> eventLiveData;

    public DeviceMaintainFrag(){}

    public static DeviceMaintainFrag getFragment(){
        return new DeviceMaintainFrag();
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_device_maintain;
    }

    @Override
    public void initData() {
        binding.setDmFrag(this);
        // Gets the shared LiveData for the "device_maintain" channel, typed to PrintEventBean.
        eventLiveData = EventBus.getDefault().with("device_maintain", PrintEventBean.class);
    }

    public void showTipDialog() {
        // The dialog is built once. The listener is registered only here, so onBottomClick sees a
        // non-null tipDialog.
        if (tipDialog == null) {
            TipDialog.Builder builder = new TipDialog.Builder(true);
            builder.messageRes = R.string.personal_dsfrag_hint;
            builder.params.setBtnTextId(R.string.personal_dsfrag_hint2);
            builder.params.setOnBottomClickListener(() -> {
                onBottomClick();
                return kotlin.Unit.INSTANCE;
            });
            tipDialog = builder.build();
        }
        tipDialog.dialogFragment.showDialog(activity.getSupportFragmentManager(),null);
    }

    public void onType1Click() {
        postEventTag(1);
    }

    public void onType2Click() {
        postEventTag(2);
    }

    public void onType3Click() {
        postEventTag(3);
    }

    @Override
    public void onBottomClick() {
        // Closes the tip dialog before navigating, so it is not left showing behind the web page.
        tipDialog.dialogFragment.dismissDialog();
        ARouter.getInstance().build("/web/DefaultWebViewAct")
                .withString("url", "https://support.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID")
                .withInt("state_color", R.color.base_blue_30).navigation();
    }

    public final void postEventTag(int type) {
        // Reuses the current bean when one exists, so only its tag changes. A new bean is created
        // only for the first post.
        PrintEventBean bean = eventLiveData.getValue();
        if (bean == null) {
            bean = new PrintEventBean();
        }
        bean.setEventTag(type);
        // setValue must run on the main thread. It notifies observers even when the tag is
        // unchanged, for example on two clicks of type 2 in a row.
        eventLiveData.setValue(bean);
    }
}
