/*
 * Turns one requested camera frame into a saved JPEG and records where the centred card mask falls
 * in it, then reports through resultLiveData. applyIntentConfig must run first to supply savePath,
 * the option and the card size; startCamera then binds CardFrameAnalyzer. The analyzer converts
 * the frame to rotated NV21 bytes and scales to previewWidth when the widths differ. It writes the
 * file, shifts the mask corners into image coordinates and appends a CaptureRectBean to
 * captureResults.
 */
package com.pelmebex.camera.vm;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.hilt.lifecycle.ViewModelInject;

import com.app.camera.base.CameraBaseVm;
import com.app.camera.core.CameraController;
import com.pelmebex.imagepicker.util.ImageProcessor;
import com.pelmebex.base.image.BitmapUtil;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.bitmap.BitmapCache;
import com.pelmebex.camera.bean.CaptureRectBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraCardVm extends CameraBaseVm {
    /**
     * Read from the intent with default 1. It decides whether the first capture posts 6 or the
     * list with 5.
     */
    public int captureOption;//拍摄选项
    /**
     * Gains one bean per saved frame. It is put into resultIntent under capture_result whenever 5
     * is posted.
     */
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
    public CameraCardVm(@NonNull Application application, CameraController cameraController, ImageProcessor imageProcessor) {
        super(application, cameraController, imageProcessor);
    }

    /**
     * Returns false when save_path is missing or empty, since every capture file goes under
     * savePath. Missing sizes default to 1012 and 638, giving aspectRatio 638 / 1012 ≈ 0.63,
     * height over width.
     */
    public boolean applyIntentConfig(Intent intent) {
        savePath = intent.getStringExtra("save_path");
        captureOption = intent.getIntExtra("capture_option_type", 1);
        int slideWidth = intent.getIntExtra("width", 1012);
        int slideHeight = intent.getIntExtra("height", 638);
        aspectRatio = slideHeight * 1.0f / slideWidth;
        return !TextUtils.isEmpty(savePath);
    }

    public void setFlashMode(View view) {
        cameraController.toggleFlash();
    }

    /**
     * Does nothing when no controller is present. Otherwise analysis is switched on before
     * binding, and each call binds a new CardFrameAnalyzer.
     */
    public void startCamera(AppCompatActivity activity, PreviewView previewView) {
        if (cameraController == null) {
            return;
        }
        cameraController.setAnalysisEnabled(true);
        cameraController.bindCamera(activity, previewView, new CardFrameAnalyzer());
    }

    public class CardFrameAnalyzer implements ImageAnalysis.Analyzer {

        @Override
        public void analyze(@NonNull ImageProxy imageProxy) {
            if (capturing && !analyzing) {
                analyzing = true;
                Image image = imageProxy.getImage();
                if (image != null) {
                    // After rotation, the proxy's height serves as the width and its width as the
                    // height for all later sizes and the JPEG rectangle.
                    byte[] cameraBytes = imageProcessor.imageToBytes(image, ImageFormat.NV21);
                    byte[] dealedBytes = imageProcessor.rotateBytes(cameraBytes,
                            imageProxy.getWidth(),
                            imageProxy.getHeight());
                    int imageWidth = imageProxy.getHeight();
                    int imageHeight = imageProxy.getWidth();
                    Logger2.log("CameraCardVm image width=" + imageWidth + ",height=" + imageHeight);
                    Logger2.log("CameraCardVm mask width=" + maskWidth + ",height=" + maskHeight);
                    Logger2.log("CameraCardVm preview width=" + previewWidth + ",height=" + previewHeight);
                    File saveFile = new File(savePath, "/IMG_" + System.currentTimeMillis() + ".jpg");

                    int scaledWidth = imageWidth;
                    int scaledHeight = imageHeight;
                    // An image of another width than the preview is scaled to previewWidth: 720 to
                    // 1080 gives ratio 1.5 and scaledHeight 1920. Otherwise the NV21 bytes are
                    // written as JPEG at quality 100 without scaling.
                    if (imageWidth != previewWidth) {
                        //整张图片高度缩放至预览控件高度。曝光面蒙在预览控件上所以这里的高度比较重要
                        Bitmap bitmap = imageProcessor.bytesToBitmap(dealedBytes, scaledWidth, scaledHeight);
                        // The bitmap is decoded at the rotated size. Width then becomes
                        // previewWidth and height follows the same ratio the bitmap is scaled by,
                        // so the stored picture matches the sizes used for the mask.
                        scaledWidth = previewWidth;
                        float ratio = scaledWidth * 1.0f / imageWidth;
                        scaledHeight = (int) (scaledHeight * ratio);
                        bitmap = BitmapUtil.scale(bitmap, ratio);
                        BitmapCache.getInstance().saveBitmap(
                                saveFile.getAbsolutePath(), bitmap);
                    } else {
                        try {
                            // A write failure resets both flags, closes the frame and returns
                            // without adding a result.
                            FileOutputStream stream = new FileOutputStream(saveFile.getAbsolutePath());
                            new YuvImage(dealedBytes, ImageFormat.NV21, scaledWidth, scaledHeight, null)
                                    .compressToJpeg(new Rect(0, 0, scaledWidth, scaledHeight), 100, stream);
                            stream.flush();
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            analyzing = false;
                            capturing = false;
                            imageProxy.close();
                            return;
                        }
                    }
                    Logger2.log("CameraCardVm image fix width=" + scaledWidth + ",height=" + scaledHeight);

                    //曝光面矩形四个点 左上角，右上角，右下角，左下角
                    Point p1 = new Point((int) ((previewWidth - maskWidth) / 2.0f), (int) ((previewHeight - maskHeight) / 2.0f));
                    Point p2 = new Point(maskWidth + p1.x, p1.y);
                    Point p3 = new Point(p2.x, maskHeight + p1.y);
                    Point p4 = new Point(p1.x, p3.y);
                    //预览控件从图片中间开始的，所以预览控件上带着蒙层的区域对应于图片中心对应的区域
                    Point[] maskRect = {p1, p2, p3, p4};
                    //编辑坐标移动到左上角为(0,0)
                    for (Point p : maskRect) {
                        // Both branches leave scaledWidth equal to previewWidth, so x never moves.
                        // With scaledHeight 2400 and previewHeight 1920, each y grows by 240, so
                        // p1 becomes (40, 885).
                        p.x = (int) ((scaledWidth - previewWidth) / 2.0f + p.x);
                        p.y = (int) ((scaledHeight - previewHeight) / 2.0f + p.y);
                    }

                    // The bean keeps path, file length, current time and file name beside the four
                    // shifted corners.
                    CaptureRectBean captureRectBean = new CaptureRectBean(saveFile.getAbsolutePath(),
                            saveFile.length(),
                            System.currentTimeMillis(),
                            saveFile.getName(),
                            maskRect[0].x, maskRect[0].y,
                            maskRect[1].x, maskRect[1].y,
                            maskRect[2].x, maskRect[2].y,
                            maskRect[3].x, maskRect[3].y);
                    captureResults.add(captureRectBean);
                    // With option 1, the first capture posts 6 and leaves resultIntent untouched.
                    // From the second capture on, and for any other option, the whole list is
                    // attached and 5 is posted.
                    if (captureOption == 1) {
                        if (captureResults.size() == 1) {
                            resultLiveData.postValue(6);
                        } else {
                            resultIntent.putParcelableArrayListExtra("capture_result", captureResults);
                            resultLiveData.postValue(5);
                        }

                    } else {
                        resultIntent.putParcelableArrayListExtra("capture_result", captureResults);
                        resultLiveData.postValue(5);
                    }

                    // The flags are cleared only after the result is posted, so no second frame is
                    // taken meanwhile. The next capture needs capturing set again.
                    analyzing = false;
                    capturing = false;
                } else {
                    analyzing = false;
                    capturing = false;
                }
                imageProxy.close();
            } else {
                imageProxy.close();
            }
        }
    }

}
