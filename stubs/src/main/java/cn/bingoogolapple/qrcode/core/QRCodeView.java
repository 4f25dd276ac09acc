// Stand-in for the BGA QR code view (not served by any registry): the camera is replaced by a code that a test or the start command supplies.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * A scan view without a camera. QRCodeView.supplyCode(text) plays the part of a code held in
 * front of the camera: the view that is spotting (or the next one to start spotting) reads it
 * once and hands it to its delegate on the main looper, then stops spotting, as a scanner does
 * after a hit.
 */
public class QRCodeView extends FrameLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static final Object LOCK = new Object();
    /** The code in front of the "camera"; null when there is none. */
    private static String suppliedCode;
    /** The view that is spotting now, if any. */
    private static WeakReference<QRCodeView> spottingView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places a code in front of the camera. If a view is spotting it reads the code at once;
     * otherwise the code waits for the next view that starts spotting. Null takes the code away.
     */
    public static void supplyCode(String code) {
        QRCodeView view;
        synchronized (LOCK) {
            suppliedCode = code;
            view = spottingView == null ? null : spottingView.get();
        }
        if (view != null && code != null) {
            view.postDelivery();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void startSpotAndShowRect() {
        if (!cameraOpen) {
            startCamera();
        }
        spotting = true;
        synchronized (LOCK) {
            spottingView = new WeakReference<>(this);
        }
        postDelivery();
    }

    public void stopCamera() {
        stopSpotting();
        cameraOpen = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void stopSpotting() {
        spotting = false;
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (LOCK) {
            if (spottingView != null && spottingView.get() == this) {
                spottingView = null;
            }
        }
    }

    private void postDelivery() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverSuppliedCode();
            }
        });
    }

    private void deliverSuppliedCode() {
        if (!spotting || !cameraOpen || delegate == null) {
            return;
        }
        String code;
        synchronized (LOCK) {
            code = suppliedCode;
            if (code == null) {
                return;
            }
            suppliedCode = null;
        }
        Delegate target = delegate;
        stopSpotting();
        target.onScanQRCodeSuccess(code);
    }
}
