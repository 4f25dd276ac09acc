/*
 * Runs when CameraX has written a shot to its file. It reads the shot back, rotates a landscape
 * picture upright, scales it and caches it under the file's path, then records a CaptureRectBean
 * in the view model and refreshes the result intent. Success and failure both clear the analyzing
 * and capturing flags before posting their state code.
 */
package com.app.camera.base;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import app.base.util.image.ImageUtils;
import com.pelmebex.camera.bean.CaptureRectBean;
import com.pelmebex.camera.vm.CameraBigVm;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.bitmap.BitmapCache;
import lib.shared.utils.image.BitmapLoader;

import java.io.File;

/**
 * Finishes a shot of the large-document camera: the saved picture is turned upright and scaled to
 * width x height (the preview's scale, in which the mask's corners are given), kept in its file,
 * and added with the corners to the screen's results (code 5). A failed shot posts 7.
 */
public class CaptureSavedCallback implements ImageCapture.OnImageSavedCallback {
    private final CameraBigVm vm;
    private final File file;
    private final int width;
    private final int height;
    private final Point[] maskRect;

    public CaptureSavedCallback(CameraBigVm vm, File file, int width, int height, Point[] maskRect) {
        this.vm = vm;
        this.file = file;
        this.width = width;
        this.height = height;
        this.maskRect = maskRect;
    }

    @Override
    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
        Bitmap bitmap = BitmapLoader.getDefault().load(file.getAbsolutePath());
        if (bitmap == null) {
            failed("unreadable shot " + file);
            return;
        }
        // A wider-than-tall shot, say 4000x3000, is turned to 3000x4000; a square or portrait shot
        // is left as it is.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            bitmap = ImageUtils.rotate(bitmap, 90);
        }
        BitmapCache.getInstance().saveBitmap(file.getAbsolutePath(), ImageUtils.scaleToSize(bitmap, width, height));
        // maskRect must hold at least four points, which go in as four x,y pairs in the array's
        // order; file.length() is the size of the file as it stands on disk.
        vm.captureResults.add(new CaptureRectBean(file.getAbsolutePath(), file.length(), System.currentTimeMillis(),
                file.getName(), maskRect[0].x, maskRect[0].y, maskRect[1].x, maskRect[1].y,
                maskRect[2].x, maskRect[2].y, maskRect[3].x, maskRect[3].y));
        // The whole list is put into the intent each time, so the intent carries every shot taken
        // so far.
        vm.resultIntent.putParcelableArrayListExtra("capture_result", vm.captureResults);
        vm.analyzing = false;
        vm.capturing = false;
        // Uses postValue because the callback may arrive off the main thread.
        vm.resultLiveData.postValue(5);
    }

    @Override
    public void onError(@NonNull ImageCaptureException exception) {
        failed(exception.getMessage());
    }

    private void failed(String message) {
        Logger2.log("CaptureSavedCallback " + message);
        vm.analyzing = false;
        vm.capturing = false;
        vm.resultLiveData.postValue(7);
    }
}
