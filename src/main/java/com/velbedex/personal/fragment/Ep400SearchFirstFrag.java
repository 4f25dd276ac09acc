/*
 * First step of the device network setup. It shows a tip image and, through sendFirstEvent, posts
 * a BoxEventBean tagged 30 on the "ep400_observer" bus channel.
 */
package com.velbedex.personal.fragment;

import androidx.lifecycle.MutableLiveData;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.glide.GlideImageLoader;

import com.pelmebex.base.bus.EventBus;
import app.feature.personal.databinding.Ep400FirstBinding;

/**
 * desc   :
 * 用于ep400配网
 */
public class Ep400SearchFirstFrag extends BaseFragmentX<Ep400FirstBinding> {

  /**
   * Fetched lazily on the first send rather than in initData.
   */
  public MutableLiveData<BoxEventBean> eventLiveData;

  //跳转
  public static Ep400SearchFirstFrag getFragment() {
    return new Ep400SearchFirstFrag();
  }

  @Override public void initData() {
    binding.setFirst(this);
    GlideImageLoader.get().loadResource(activity, R.mipmap.personal_img_connect_tip, binding.tipImage);
  }

  @Override public int getLayoutId() {
    return R.layout.personal_frag_ep400_first;
  }

  public void sendFirstEvent() {
    if (eventLiveData == null) {
      eventLiveData = EventBus.getDefault().with("ep400_observer", BoxEventBean.class);
    }
    // Reuses the current bean so fields set earlier are kept; only the tag changes.
    BoxEventBean eventBean = eventLiveData.getValue();
    if (eventBean == null) {
      eventBean = new BoxEventBean();
    }
    eventBean.setEventTag(30);
    eventLiveData.setValue(eventBean);
  }
}
