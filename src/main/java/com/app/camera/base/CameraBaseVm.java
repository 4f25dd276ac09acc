package com.app.camera.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.app.camera.core.CameraController;
import com.pelmebex.base.vm.BaseVm;
import com.pelmebex.imagepicker.util.ImageProcessor;
import com.pelmebex.network.ApiClient;

/**
 * The capture screens' view-model base: the camera, the picture work, the folder shots are saved
 * to, and the screen's state codes (resultLiveData, posted from the camera's threads).
 */
public class CameraBaseVm extends BaseVm {
    public final CameraController cameraController;
    public final ImageProcessor imageProcessor;
    public String savePath;
    public final MutableLiveData<Integer> resultLiveData = new MutableLiveData<>();

    public CameraBaseVm(@NonNull Application application, CameraController cameraController, ImageProcessor imageProcessor) {
        super(application, ApiClient.getApolloClient());
        this.cameraController = cameraController;
        this.imageProcessor = imageProcessor;
    }
}
