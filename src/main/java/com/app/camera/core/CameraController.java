package com.app.camera.core;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelmebex.common.log.Logger2;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * The back camera through CameraX: a preview into the screen's PreviewView, a still capture, and
 * the frames of the preview handed to the screen's analyzer while analysis is enabled (the camera
 * delivers each frame to analyze).
 */
public class CameraController implements ImageAnalysis.Analyzer {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ImageCapture imageCapture = new ImageCapture.Builder().build();
    private volatile ImageAnalysis.Analyzer analyzer;
    private volatile boolean analysisEnabled;
    private boolean flashOn;

    @Inject
    public CameraController() {
    }

    public void setAnalysisEnabled(boolean enabled) {
        analysisEnabled = enabled;
    }

    public void toggleFlash() {
        flashOn = !flashOn;
        imageCapture.setFlashMode(flashOn ? ImageCapture.FLASH_MODE_ON : ImageCapture.FLASH_MODE_OFF);
    }

    /** Starts the preview, the capture and the analysis for as long as the screen lives. */
    public void bindCamera(AppCompatActivity activity, PreviewView previewView, ImageAnalysis.Analyzer analyzer) {
        this.analyzer = analyzer;
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        analysis.setAnalyzer(executor, this);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && !activity.isChangingConfigurations()) {
                executor.shutdown();
            }
        });
        try {
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(activity);
            future.addListener(() -> {
                try {
                    ProcessCameraProvider provider = future.get();
                    provider.unbindAll();
                    provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, analysis);
                } catch (Exception e) {
                    Logger2.log("CameraController no camera: " + e);
                }
            }, ContextCompat.getMainExecutor(activity));
        } catch (RuntimeException e) {
            Logger2.log("CameraController no camera: " + e);
        }
    }

    /** A frame of the camera: the screen's analyzer gets it while analysis is enabled. */
    @Override
    public void analyze(@NonNull ImageProxy image) {
        ImageAnalysis.Analyzer target = analyzer;
        if (analysisEnabled && target != null) {
            target.analyze(image);
        } else {
            image.close();
        }
    }

    /** Takes a picture into the file; the callback hears when it is saved or failed. */
    public void takePicture(File file, ImageCapture.OnImageSavedCallback callback) {
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file).build(), executor, callback);
    }
}
