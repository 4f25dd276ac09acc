/*
 * Builds Android colour matrices for saturation, contrast and brightness, and hands each out as a
 * filter on its own. saveEditedPic chains all three inside an Rx stream, with the shared
 * schedulers applied, to redraw the picture into a new bitmap sized to the crop frame. The stream
 * saves that bitmap under a fresh name beside the old file, deletes the old file, points the bean
 * at the new path, and stores the bean when it has an id. The observer then reports the outcome on
 * liveData.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.photo.app.common.util.PicHelper;
import com.velbedex.home.R;

import app.base.rx.RxSchedulers;
import io.reactivex.Observable;
import lib.shared.utils.image.BitmapLoader;
import mango.app.common.file.FileManager;

import java.io.File;

/**
 * The older photo editor's filters and save. Brightness and contrast run from -100 to 100 (0 is
 * no change); saturation 0 is gray and 128 full colour. The save reports on "picedit_observer":
 * -8 once the picture is written, -15 with the error.
 */
public class PicEditViewModel extends BaseViewModel {
    /**
     * Fetched from the bus in the constructor, and both save outcomes set a new PrintEventBean on
     * it.
     */
    public final MutableLiveData<PrintEventBean> liveData;

    public PicEditViewModel(Application application) {
        super(application);
        liveData = EventBus.getDefault().with("picedit_observer", PrintEventBean.class);
    }

    /** The filters are colour matrices made on each call, so there is nothing to set up before them. */
    public void startFilter() {
    }

    public ColorFilter saturationFilter(int saturation) {
        return new ColorMatrixColorFilter(saturationMatrix(saturation));
    }

    public ColorFilter brightFilter(int bright) {
        return new ColorMatrixColorFilter(brightMatrix(bright));
    }

    public ColorFilter contrastFilter(int contrast) {
        return new ColorMatrixColorFilter(contrastMatrix(contrast));
    }

    private static ColorMatrix saturationMatrix(int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation takes 0 for gray and 1 for no change, so 128 maps to 1 and 64 maps to 0.5,
        // a half-faded picture.
        matrix.setSaturation(saturation / 128f);
        return matrix;
    }

    private static ColorMatrix brightMatrix(int bright) {
        // Adds the same offset to R, G and B on the 0–255 scale and leaves alpha alone: bright 100
        // shifts by 128 and bright -50 by -64.
        float shift = bright * 1.28f;
        return new ColorMatrix(new float[] {1, 0, 0, 0, shift, 0, 1, 0, 0, shift, 0, 0, 1, 0, shift, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix contrastMatrix(int contrast) {
        // Scales each channel about mid-gray 128. Contrast 0 gives scale 1 and shift 0, so nothing
        // changes. Contrast 50 gives scale 1.5 and shift -64, so 200 becomes 236 while 128 stays
        // 128. Contrast -100 gives scale 0 and turns everything gray.
        float scale = (contrast + 100) / 100f;
        float shift = 128 * (1 - scale);
        return new ColorMatrix(new float[] {scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0});
    }

    /**
     * Writes the picture as the crop frame shows it, at the paper's pixels (the frame's size times
     * sizeScale), through the three filters, as the picture's new edited file; the old one goes.
     */
    public void saveEditedPic(ImageView imageView, PicPrintBean picData, int rectWidth, int rectHeight, float sizeScale,
                              int bright, int contrast, int saturation) {
        observerLog = Observable.<String>create(emitter -> {
            Bitmap source = BitmapLoader.getDefault().load(picData.getEditedPath());
            checkBitmap(source);
            // The output size is the frame scaled up to the paper, rounded: a 300×400 frame with
            // sizeScale 2.5 gives a 750×1000 bitmap.
            int width = Math.round(rectWidth * sizeScale);
            int height = Math.round(rectHeight * sizeScale);
            Bitmap edited = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // postConcat applies saturation first, then contrast, then brightness, and the order
            // matters. Contrast scales around 128, so it would stretch a brightness shift applied
            // before it.
            ColorMatrix matrix = saturationMatrix(saturation);
            matrix.postConcat(contrastMatrix(contrast));
            matrix.postConcat(brightMatrix(bright));
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // A null source rect stretches the whole picture into the target without keeping its
            // aspect; FILTER_BITMAP_FLAG smooths that scaling.
            new Canvas(edited).drawBitmap(source, null, new Rect(0, 0, width, height), paint);
            File old = new File(picData.getEditedPath());
            // Strips an earlier "e<digits>_" prefix so repeated saves don't stack prefixes:
            // e123_photo.jpg saved again becomes e<now>_photo.jpg.
            String name = "e" + System.currentTimeMillis() + "_" + old.getName().replaceFirst("^e\\d+_", "");
            FileManager.getInstance().saveBitmap(old.getParentFile(), name, edited);
            // The old file is deleted only after saveBitmap has returned.
            old.delete();
            picData.setEditedPath(new File(old.getParentFile(), name).getAbsolutePath());
            // Only a picture with an id is stored; one without an id keeps its new path on the
            // bean alone.
            if (picData.getPicid() != null) {
                PicHelper.updatePic(picData);
            }
            // The path is emitted, but onSuccess does not post it, so listeners get only tag -8
            // and read the path from the bean.
            emitter.onNext(picData.getEditedPath());
            emitter.onComplete();
        }).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<String>() {
            @Override
            public String getTag() {
                return "PicEditViewModel saveEditedPic";
            }

            @Override
            public void onSuccess(String path) {
                PrintEventBean event = new PrintEventBean();
                event.setEventTag(-8);
                liveData.setValue(event);
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                PrintEventBean event = new PrintEventBean();
                event.setEventTag(-15);
                // The message shown is the fixed resource string, not the throwable's own message.
                event.setErrorMsg(getString(R.string.home_piceditact_save_fail));
                liveData.setValue(event);
            }
        });
    }
}
