/*
 * Second step of the device network setup, where tapping clickArea toggles whether the next button
 * is selected. sendSecondEvent posts a BoxEventBean tagged 31 on the "ep400_observer" bus channel.
 * The flag next is pushed both to the binding variable and to the button's selected state on every
 * change.
 */
package com.velbedex.personal.fragment;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.glide.GlideImageLoader;

import com.pelmebex.base.bus.EventBus;
import app.feature.personal.databinding.Ep400SecondBinding;

/**
 * desc   :
 * 用于ep400配网
 */
public class Ep400SearchSecondFrag extends BaseFragmentX<Ep400SecondBinding> implements View.OnClickListener {
  public MutableLiveData<BoxEventBean> eventLiveData;

  /**
   * Starts false, so the next button begins unselected; each click on clickArea flips it.
   */
  public boolean next = false;

  //跳转
  public static Ep400SearchSecondFrag getFragment() {
    return new Ep400SearchSecondFrag();
  }

  @Override public void initData() {
    binding.setSecond(this);
    // Sets the initial state of the binding variable before the view's selected state is set
    // below.
    binding.setNext(next);
    GlideImageLoader.get().loadResource(activity, R.mipmap.personal_img_connect_light, binding.lightImage);
    binding.clickArea.setOnClickListener(this);
    binding.nextButton.setSelected(next);
  }

  @Override public int getLayoutId() {
    return R.layout.personal_frag_ep400_second;

  }

  public void sendSecondEvent() {
    if (eventLiveData == null) {
      eventLiveData = EventBus.getDefault().with("ep400_observer", BoxEventBean.class);
    }
    // Reuses the current bean so earlier fields survive; only the tag is replaced.
    BoxEventBean eventBean = eventLiveData.getValue();
    if (eventBean == null) {
      eventBean = new BoxEventBean();
    }
    eventBean.setEventTag(31);
    eventLiveData.setValue(eventBean);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    //切换下一步按钮的选中状态
    next = !next;
    // The bound variable and the button's selected state are set together so they stay in step.
    binding.setNext(next);
    binding.nextButton.setSelected(next);
  }
}
