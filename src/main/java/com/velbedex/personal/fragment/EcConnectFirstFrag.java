/*
 * Posts scan and camera events for the add-printer flow to the shared "ec_connect_camera" bus
 * channel. Start, cancel and camera-done send tags 160, 161 and 163. Whatever observes that
 * channel reacts to them. initData must run first, because it looks up the channel's LiveData.
 */
package com.velbedex.personal.fragment;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.bean.PrintEventBean;

import com.pelmebex.base.bus.EventBus;
import app.printer.personal.databinding.PersonalFragEcFirstBinding;

import androidx.lifecycle.MutableLiveData;

public class EcConnectFirstFrag extends BaseFragmentX<PersonalFragEcFirstBinding> {
    public MutableLiveData<PrintEventBean> eventLiveData;

    public static EcConnectFirstFrag getFragment() {
        return new EcConnectFirstFrag();
    }

    @Override
    public void initData() {
        binding.setEcFrag(this);
        eventLiveData = EventBus.getDefault().with("ec_connect_camera", PrintEventBean.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ec_first;
    }

    public void onScanStart(){
        postEventTag(160);
    }

    public void onScanCancel(){
        postEventTag(161);
    }

    public void onCameraDone(){
        postEventTag(163);
    }

    /**
     * Reuses the bean the channel already holds, so other fields such as loadText are kept and
     * only the tag changes; a new bean is made when the channel is empty. setValue must be called
     * on the main thread.
     */
    public final void postEventTag(int tag){
        PrintEventBean printEventBean = eventLiveData.getValue();
        if (printEventBean == null){
            printEventBean = new PrintEventBean();
        }
        printEventBean.setEventTag(tag);
        eventLiveData.setValue(printEventBean);
    }

}
