/*
 * Watches camera frames and, while capturing is true and analyzing false, maps the centred mask
 * rectangle from preview coordinates into the scaled picture. It then asks the camera controller
 * to take a full picture and passes that rectangle on. The preview and mask sizes must be set
 * before a capture starts, because every corner is derived from them.
 */
package com.pelmebex.camera.vm;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.media.Image;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.hilt.lifecycle.ViewModelInject;

import com.app.camera.base.CameraBaseVm;
import com.app.camera.base.CaptureSavedCallback;
import com.app.camera.core.CameraController;
import com.pelmebex.imagepicker.util.ImageProcessor;
import com.pelmebex.camera.bean.CaptureRectBean;

import java.io.File;
import java.util.ArrayList;

public class CameraBigVm extends CameraBaseVm {

    public ArrayList<CaptureRectBean> captureResults = new ArrayList<>();
    public Intent resultIntent = new Intent();

    public int previewWidth;//预览控件宽度
    public int previewHeight;//预览控件高度
    public int maskWidth;//蒙层宽度
    public int maskHeight;//蒙层高度
    public boolean capturing;//是否正在拍摄
    public boolean analyzing;//是否正在处理
    public float aspectRatio;//长宽比

    @ViewModelInject
    public CameraBigVm(@NonNull Application application, CameraController cameraController, ImageProcessor imageProcessor) {
        super(application, cameraController, imageProcessor);
    }

    public class BigFrameAnalyzer implements ImageAnalysis.Analyzer {

        @Override
        public void analyze(@NonNull ImageProxy imageProxy) {
            // Frames that arrive with no capture requested, or while one is being handled, are
            // only closed. Setting analyzing first keeps later frames out.
            if (capturing && !analyzing) {
                analyzing = true;
                Image image = imageProxy.getImage();
                if (image != null) {
                    // Value 4 is posted as soon as a usable frame is found, before any size work
                    // or picture request.
                    resultLiveData.postValue(4);
                    int imageWidth = imageProxy.getWidth();
                    int imageHeight = imageProxy.getHeight();
                    //整张图片高度缩放至预览控件高度。曝光面蒙在预览控件上所以这里的高度比较重要
                    int scaledHeight = previewWidth;
                    int scaledWidth = imageWidth;
                    if (imageHeight != previewWidth) {
                        // Scales by previewWidth over imageHeight. For example, imageHeight 720
                        // and previewWidth 1080 give 1.5, so imageWidth 1920 becomes 2880. Both
                        // branches leave scaledHeight equal to previewWidth.
                        scaledWidth = (int) (scaledWidth * (previewWidth * 1.0f / imageHeight));
                    } else {
                        scaledHeight = imageHeight;
                    }
                    //曝光面矩形四个点 左上角，右上角，右下角，左下角
                    Point p1 = new Point((int) ((previewWidth - maskWidth) / 2.0f), (int) ((previewHeight - maskHeight) / 2.0f));
                    Point p2 = new Point(maskWidth + p1.x, p1.y);
                    Point p3 = new Point(p2.x, maskHeight + p1.y);
                    Point p4 = new Point(p1.x, p3.y);
                    //预览控件从图片中间开始的，所以预览控件上带着蒙层的区域对应于图片中心对应的区域
                    Point[] maskRect = {p1, p2, p3, p4};
                    //编辑坐标移动到左上角为(0,0)
                    for (Point p : maskRect) {
                        // The x shift is therefore always 0. y moves down by half the overflow:
                        // scaledWidth 2880 and previewHeight 1920 add 480.
                        p.x = (int) ((scaledHeight - previewWidth) / 2.0f + p.x);
                        p.y = (int) ((scaledWidth - previewHeight) / 2.0f + p.y);
                    }

                    File saveFile = new File(savePath, "/IMG_" + System.currentTimeMillis() + ".jpg");
                    // Height is passed before width to the callback. On this path the flags stay
                    // set, since this method clears them only when the image is null.
                    cameraController.takePicture(saveFile, new CaptureSavedCallback(CameraBigVm.this, saveFile,
                            scaledHeight, scaledWidth, maskRect));
                } else {
                    analyzing = false;
                    capturing = false;
                }
                // Every frame must be closed for CameraX to deliver the next one.
                imageProxy.close();
            } else {
                imageProxy.close();
            }
        }
    }

    public void setFlashMode(View view) {
        cameraController.toggleFlash();
    }

}
