package com.velbedex.personal.fragment;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.dialog.CommonTipDialog;

import common.app.personal.databinding.PersonalFragDeviceMaintainBinding;
import com.pelmebex.base.bus.EventBus;
import common.base.dialog.TipDialogHolder;
import f.c.a.a.b.a_2;

import g.q.u;

public class DeviceMaintainFrag extends BaseFragmentX<PersonalFragDeviceMaintainBinding> implements CommonTipDialog.OnBottomClickListener {

    public TipDialogHolder tipDialog;

    public u<PrintEventBean> eventLiveData;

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
        // Button taps are published on the "device_maintain" event channel.
        eventLiveData = EventBus.getDefault().with("device_maintain", PrintEventBean.class);
    }

    public void showTipDialog() {
        // The dialog is built once. The listener is registered only here, so onServiceClick sees a
        // non-null tipDialog.
        if (tipDialog == null) {
            TipDialogHolder.Builder builder = new TipDialogHolder.Builder(true);
            builder.contentStringId = R.string.personal_dsfrag_hint;
            builder.dialog.setBtnTextId(R.string.personal_dsfrag_hint2);
            builder.dialog.setOnBottomClickListener(this);
            tipDialog = builder.build();
        }
        tipDialog.dialog.showDialog(activity.getSupportFragmentManager(),null);
    }

    /**
     * Tags 1, 2 and 3 identify which maintenance button was tapped.
     */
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
    public void onServiceClick() {
        tipDialog.dialog.dismissDialog();
        a_2.getInstance().a("/web/DefaultWebViewAct")
                .withString("url", "https://support.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID")
                .withInt("state_color", R.color.base_blue_30).navigation();
    }

    public final void postEventTag(int type) {
        // The current bean is reused when present, so observers get the same object with only its
        // tag changed.
        PrintEventBean bean = eventLiveData.getValue();
        if (bean == null) {
            bean = new PrintEventBean();
        }
        bean.setEventTag(type);
        eventLiveData.setValue(bean);
    }
}
