/*
 * Runs a card capture screen over CameraCardVm. The view model parses the intent and starts the
 * camera, while this activity observes result codes, sets up the hint animation and frame ratio,
 * and records view sizes when capture is tapped. Code 5 returns the view model's result, and code
 * 6 shakes the frame and shows the camera_capture_next toast.
 */
package com.pelmebex.camera.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.camera.R;
import com.pelmebex.camera.view.CircleTimingView;
import com.pelmebex.camera.vm.CameraCardVm;

import dagger.hilt.android.AndroidEntryPoint;

import shared.app.camera.databinding.CameraActCardBinding;
import shared.app.camera.ui.Hilt_CameraCardAct;
import com.pelmebex.base.vm.BaseVm;
import com.pelmebex.widget.toast.ToastHelper;

@Route(path = "/camera/CameraCardAct")
@AndroidEntryPoint
public class CameraCardAct extends Hilt_CameraCardAct implements Observer<Integer> {

  @Override
  public int getLayoutId() {
    return R.layout.camera_act_card;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    // When applyIntentConfig returns false, the screen ends before any observer, binding or camera
    // setup.
    if (!((CameraCardVm) viewModel).applyIntentConfig(getIntent())) {
      onBackPressed();
      return;
    }
    // 监听
    ((CameraCardVm) viewModel).resultLiveData.observe(this, this);
    // 绑定
    ((CameraActCardBinding) binding).setCamera((CameraCardVm) viewModel);
    // 相机开启
    ((CameraActCardBinding) binding).previewView.post(() -> ((CameraCardVm) viewModel).startCamera(this, ((CameraActCardBinding) binding).previewView));
    // 提示动画开启
    ((CameraActCardBinding) binding).timingView.post(() -> ((CameraActCardBinding) binding).timingView.setSlideState(CircleTimingView.SlideState.SLIDE_OVER));
    // 准心线的比例设置
    ((CameraActCardBinding) binding).frameView.post(() -> ((CameraActCardBinding) binding).frameView.setAspectRatio(((CameraCardVm) viewModel).aspectRatio));
  }

  @Override
  public void onChanged(Integer changed) {
    switch (changed) {
      case 5:
        setResult(RESULT_OK, ((CameraCardVm) viewModel).resultIntent);
        finish();
        break;
      case 6:
        // The frame swings through nine steps between these offsets over 500 ms, about 56 ms each,
        // and ends at 0 so it settles in place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(((CameraActCardBinding) binding).frameView, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        animator.setDuration(500);
        animator.start();
        ToastHelper.getHelper().show(getString(R.string.camera_capture_next));
        break;
    }
  }

  @Override
  public BaseVm createViewModel() {
    // Obtained through ViewModelProvider, so the same CameraCardVm outlives configuration changes
    // of this activity.
    return new ViewModelProvider(this).get(CameraCardVm.class);
  }

  public void onBack(View v) {
    onBackPressed();
  }

  public void capture(View v) {
    CameraCardVm vm = (CameraCardVm) viewModel;
    int previewWidth = ((CameraActCardBinding) binding).previewView.getWidth();
    int previewHeight = ((CameraActCardBinding) binding).previewView.getHeight();
    int frameWidth = ((CameraActCardBinding) binding).frameView.getWidth();
    int frameHeight = ((CameraActCardBinding) binding).frameView.getHeight();
    // 未在拍照时记录尺寸并请求拍照
    if (!vm.capturing) {
      vm.previewWidth = previewWidth;
      vm.previewHeight = previewHeight;
      vm.maskWidth = frameWidth;
      vm.maskHeight = frameHeight;
      // A tap while capturing is set changes nothing; the sizes and flag keep the values from the
      // first tap.
      vm.capturing = true;
    }
  }

}
