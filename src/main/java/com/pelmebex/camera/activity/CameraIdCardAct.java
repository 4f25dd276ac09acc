/*
 * Runs a capture screen on CameraCardVm, sharing intent parsing, camera start and result code 5
 * with the card screen. captureOption picks which of two frame overlays is visible, and both
 * frames get the view model's aspect ratio. Code 6 turns the card frame away instead of shaking
 * it, and FlipAnimatorListener handles the flip.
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

import shared.app.camera.databinding.CameraActIdCardBinding;
import shared.app.camera.ui.FlipAnimatorListener;
import shared.app.camera.ui.Hilt_CameraIdCardAct;
import com.pelmebex.base.vm.BaseVm;

@Route(path = "/camera/CameraIdCardAct")
@AndroidEntryPoint
public class CameraIdCardAct extends Hilt_CameraIdCardAct implements Observer<Integer> {

  @Override
  public int getLayoutId() {
    return R.layout.camera_act_id_card;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    // A rejected intent ends the screen before observing, binding or starting the camera.
    if (!((CameraCardVm) viewModel).applyIntentConfig(getIntent())) {
      onBackPressed();
      return;
    }
    // 监听
    ((CameraCardVm) viewModel).resultLiveData.observe(this, this);
    // 绑定
    ((CameraActIdCardBinding) binding).setCamera((CameraCardVm) viewModel);
    // 相机开启
    ((CameraActIdCardBinding) binding).previewView.post(() -> ((CameraCardVm) viewModel).startCamera(this, ((CameraActIdCardBinding) binding).previewView));
    // 提示动画开启
    ((CameraActIdCardBinding) binding).timingView.post(() -> ((CameraActIdCardBinding) binding).timingView.setSlideState(CircleTimingView.SlideState.SLIDE_OVER));
    // 准心线的比例设置
    int captureOption = ((CameraCardVm) viewModel).captureOption;
    // Options 1 and 2 show cardFrameView and hide defaultFrameView; every other value does the
    // reverse. INVISIBLE, unlike GONE, keeps the hidden frame laid out, so the posted
    // setAspectRatio calls and capture's size reads still get real sizes.
    if (captureOption == 1) {
      ((CameraActIdCardBinding) binding).cardFrameView.setVisibility(View.VISIBLE);
      ((CameraActIdCardBinding) binding).defaultFrameView.setVisibility(View.INVISIBLE);
    } else if (captureOption == 2) {
      ((CameraActIdCardBinding) binding).cardFrameView.setVisibility(View.VISIBLE);
      ((CameraActIdCardBinding) binding).defaultFrameView.setVisibility(View.INVISIBLE);
    } else {
      ((CameraActIdCardBinding) binding).cardFrameView.setVisibility(View.INVISIBLE);
      ((CameraActIdCardBinding) binding).defaultFrameView.setVisibility(View.VISIBLE);
    }
    ((CameraActIdCardBinding) binding).cardFrameView.post(() -> ((CameraActIdCardBinding) binding).cardFrameView.setAspectRatio(((CameraCardVm) viewModel).aspectRatio));
    ((CameraActIdCardBinding) binding).defaultFrameView.post(() -> ((CameraActIdCardBinding) binding).defaultFrameView.setAspectRatio(((CameraCardVm) viewModel).aspectRatio));
  }

  @Override
  public void onChanged(Integer changed) {
    switch (changed) {
      case 5:
        setResult(RESULT_OK, ((CameraCardVm) viewModel).resultIntent);
        finish();
        break;
      case 6:
        // 执行翻转动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(((CameraActIdCardBinding) binding).cardFrameView, "rotationX", 0, -90);
        animator.setDuration(440);
        animator.addListener(new FlipAnimatorListener(this, animator));
        animator.start();
        break;
    }
  }

  @Override
  public BaseVm createViewModel() {
    // This is the same view model class as the card screen, scoped to this activity so it survives
    // configuration changes.
    return new ViewModelProvider(this).get(CameraCardVm.class);
  }

  public void onBack(View v) {
    onBackPressed();
  }

  public void capture(View v) {
    CameraCardVm vm = (CameraCardVm) viewModel;
    int previewWidth = ((CameraActIdCardBinding) binding).previewView.getWidth();
    int previewHeight = ((CameraActIdCardBinding) binding).previewView.getHeight();
    // The mask size is taken from cardFrameView even when defaultFrameView is the one shown.
    int frameWidth = ((CameraActIdCardBinding) binding).cardFrameView.getWidth();
    int frameHeight = ((CameraActIdCardBinding) binding).cardFrameView.getHeight();
    // 未在拍照时记录尺寸并请求拍照
    if (!vm.capturing) {
      vm.previewWidth = previewWidth;
      vm.previewHeight = previewHeight;
      vm.maskWidth = frameWidth;
      vm.maskHeight = frameHeight;
      vm.capturing = true;
    }
  }

}
