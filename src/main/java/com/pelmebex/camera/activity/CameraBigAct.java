/*
 * Runs a full-frame capture screen over CameraBigVm. loadData copies intent extras into the view
 * model and leaves when no save path is given. It then observes result codes and defers camera
 * start, the hint animation and frame sizing through each view's queue. capture only records view
 * sizes and raises the capturing flag. onChanged maps codes to loading, a returned result or an
 * error toast.
 */
package com.pelmebex.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.camera.R;
import com.pelmebex.camera.view.CircleTimingView;
import com.pelmebex.camera.vm.CameraBigVm;

import dagger.hilt.android.AndroidEntryPoint;

import com.app.camera.core.CameraController;
import shared.app.camera.databinding.CameraActBigBinding;
import shared.app.camera.ui.Hilt_CameraBigAct;
import com.pelmebex.base.vm.BaseVm;
import com.pelmebex.widget.toast.ToastHelper;

@Route(path = "/camera/CameraBigAct")
@AndroidEntryPoint
public class CameraBigAct extends Hilt_CameraBigAct implements Observer<Integer> {

  @Override
  public int getLayoutId() {
    return R.layout.camera_act_big;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    CameraBigVm vm = (CameraBigVm) viewModel;
    Intent intent = getIntent();
    // 绑定数据
    intent.getBooleanExtra("capture_one", false);
    vm.savePath = intent.getStringExtra("save_path");
    intent.getIntExtra("capture_option_type", 1);
    // Multiplying by 1.0F makes the division floating point. The defaults give 1754 / 2480 ≈
    // 0.707, where integer division would give 0, and a height of 0 yields Infinity rather than an
    // exception.
    vm.aspectRatio = intent.getIntExtra("width", 1754) * 1.0F / intent.getIntExtra("height", 2480);
    // 文件路径不存在的异常处理
    if (TextUtils.isEmpty(vm.savePath)) {
      // Leaving here happens before the observer, binding and camera are set up, so none of them
      // run.
      onBackPressed();
      return;
    }
    // 监听
    ((CameraBigVm) viewModel).resultLiveData.observe(this, this);
    // 绑定数据
    ((CameraActBigBinding) binding).setCamera((CameraBigVm) viewModel);
    // 相机开启
    ((CameraActBigBinding) binding).previewView.post(this::startPreview);
    // 提示动画开启
    ((CameraActBigBinding) binding).timingView.post(() -> ((CameraActBigBinding) binding).timingView.setSlideState(CircleTimingView.SlideState.SLIDE_OVER));
    // 准心线的比例设置
    ((CameraActBigBinding) binding).frameView.post(() -> ((CameraActBigBinding) binding).frameView.setAspectRatio(((CameraBigVm) viewModel).aspectRatio));
  }

  public void startPreview() {
    CameraBigVm vm = (CameraBigVm) viewModel;
    PreviewView previewView = ((CameraActBigBinding) binding).previewView;
    CameraController cameraHelper = vm.cameraController;
    if (cameraHelper != null) {
      // Analysis is switched on before bindCamera attaches a new BigFrameAnalyzer, an inner
      // instance tied to this vm. With no cameraController, nothing is bound.
      cameraHelper.setAnalysisEnabled(true);
      vm.cameraController.bindCamera(this, previewView, vm.new BigFrameAnalyzer());
    }
  }

  @Override
  public void onChanged(Integer changed) {
    // Code 4 keeps the loading indicator up until 5 or 7 hides it; any other code is ignored.
    switch (changed) {
      case 4:
        showLoading();
        setLoadingText(R.string.camera_capture_save);
        break;
      case 5:
        hideLoading();
        setResult(RESULT_OK, ((CameraBigVm) viewModel).resultIntent);
        finish();
        break;
      case 7:
        hideLoading();
        ToastHelper.getHelper().show(getString(R.string.camera_capture_error));
        break;
    }
  }

  @Override
  public BaseVm createViewModel() {
    return new ViewModelProvider(this).get(CameraBigVm.class);
  }

  public void onBack(View v) {
    onBackPressed();
  }

  public void capture(View v) {
    CameraBigVm vm = (CameraBigVm) viewModel;
    int previewWidth = ((CameraActBigBinding) binding).previewView.getWidth();
    int previewHeight = ((CameraActBigBinding) binding).previewView.getHeight();
    int frameWidth = ((CameraActBigBinding) binding).frameView.getWidth();
    int frameHeight = ((CameraActBigBinding) binding).frameView.getHeight();
    // 未在拍照时记录尺寸并请求拍照
    if (!vm.capturing) {
      vm.previewWidth = previewWidth;
      vm.previewHeight = previewHeight;
      vm.maskWidth = frameWidth;
      vm.maskHeight = frameHeight;
      // Sizes are read on every tap but stored only while no capture is running, so taps during a
      // capture leave the stored sizes and flag unchanged.
      vm.capturing = true;
    }
  }

}
