/*
 * Holds the state of one photo edit: the print record being edited, its committed and pending
 * brightness, contrast and saturation, and the output canvas size. buildPhoto loads the record's
 * source copy on an IO thread. On the main thread it shows the copy in the edit view with the
 * record's saved scale, rotation, offset and colour filter, and reports completion through
 * uiState. renderAndSave redraws the source at output resolution with the view's current transform
 * and filter, saves it, and writes the new path and settings back into the record before inserting
 * it. createColorFilter is where colour values become a filter for buildPhoto, renderAndSave and
 * applyPendingFilter.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.velbedex.home.R;
import com.velbedex.home.bean.PhotoTemplate;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.beauty.image.PhotoEditView;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;

import com.pelmebex.base.user.UserSession;
import app.base.common.file.FileDirs;
import app.base.db.dao.PicPrintStore;
import com.pelmebex.appfile.fragment.BaseObserver;
import lib.shared.utils.image.BitmapLoader;
import app.base.util.image.ColorAdjuster;
import app.base.util.image.ImageUtils;
import lib.shared.utils.bitmap.BitmapCache;
import lib.shared.utils.random.RandomUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PhotoEditVm extends BaseViewModel {

    //颜色调整
    public ColorAdjuster colorAdjuster = new ColorAdjuster();
    /**
     * Set to 3 when buildPhoto ends, both after the delayed restore and when loading fails; on
     * failure errorMessage is filled first, so observers can tell the two apart by checking it.
     */
    public MutableLiveData<Integer> uiState = new MutableLiveData<>();
    //模式
    public ObservableInt observableMode = new ObservableInt(1);
    //错误信息
    public String errorMessage;
    //传入的参数
    public String photoName;
    public int editMode;
    public int colorType;
    /**
     * Output size in pixels for renderAndSave. The result bitmap is this size after truncation to
     * int, and canvasWidth divided by the edit view's width converts view coordinates to output
     * coordinates.
     */
    public float canvasWidth;
    public float canvasHeight;
    public float pivotX;
    public float pivotY;

    public PicPrintBean picPrintBean;
    /**
     * Committed colour values: buildPhoto and renderAndSave build their filter from these, and
     * renderAndSave stores them in the record.
     */
    public int bright;
    public int contrast;
    public int saturation;

    /**
     * Pending colour values; they change nothing until applyPendingFilter copies them into the
     * committed fields.
     */
    public int tempBright;
    public int tempContrast;
    public int tempSaturation;


    @ViewModelInject
    public PhotoEditVm(@NonNull Application application) {
        super(application);
    }

    /**
     * picPrintBean must be set before this call, because both the background load and the delayed
     * restore read it.
     */
    public void buildPhoto(final PhotoEditView canvasView) {
        // Cleared so that a message from an earlier failed load is not taken as this run's result.
        errorMessage = null;
        observerLog = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap defaultBmp = BitmapLoader.getDefault().load(picPrintBean.getSourceClonePath());
                emitter.onNext(defaultBmp);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(@NonNull Bitmap bitmap) throws Exception {
                        // The view is hidden while the bitmap is swapped in and stays hidden until
                        // the delayed block has applied the saved transform and filter, so the
                        // untransformed image is never shown.
                        canvasView.setVisibility(View.INVISIBLE);
                        canvasView.setImageBitmap(bitmap);
                        canvasView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A stored scale or rotation of 0 counts as nothing saved, so a
                                // record that was never edited keeps the view's own starting scale
                                // and angle.
                                if (picPrintBean.getScale() != 0.0F) {
                                    canvasView.setCurrentScale(picPrintBean.getScale());
                                }
                                if (picPrintBean.getRotation() != 0.0F) {
                                    canvasView.rotate(picPrintBean.getRotation());
                                }
                                // Replays the offset that renderAndSave stores: the bitmap centre
                                // minus the view centre, in view pixels.
                                canvasView.translate(picPrintBean.getTranslateX(), picPrintBean.getTranslateY());
                                ColorMatrixColorFilter colorMatrixColorFilter = createColorFilter(saturation, bright, contrast);
                                canvasView.setColorFilter(colorMatrixColorFilter);
                                canvasView.setVisibility(View.VISIBLE);
                                uiState.setValue(3);
                            }
                        }, 500);
                        // The string carries no data; onSuccess only calls the empty onFinished.
                        return "";
                    }
                })
                .subscribeWith(new BaseObserver<String>() {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        errorMessage = msg;
                        uiState.setValue(3);
                    }

                    @Override
                    public void onSuccess(@NonNull String s) {
                        onFinished();
                    }

                    public void onFinished() {
                    }

                    @Override
                    public String getTag() {
                        return "PhotoEditVm buildPhoto";
                    }
                });
    }

    /**
     * Arguments come in the order saturation, bright, contrast, which differs from the field
     * order. Each call overwrites the matrices held by the shared colorAdjuster and recreates it
     * if it is null.
     */
    public final ColorMatrixColorFilter createColorFilter(int saturation, int bright, int contrast) {
        if (colorAdjuster == null) {
            colorAdjuster = new ColorAdjuster();
        }
        colorAdjuster.setBrightNum(bright);
        colorAdjuster.setContrastNum(contrast);
        colorAdjuster.setSaturationNum(saturation);
        ColorAdjuster adjuster = colorAdjuster;
        // calculate() runs after the three setters and before saturationValue, brightValue and
        // getContrastArray() are read below.
        adjuster.calculate();
        adjuster.saturationMatrix.reset();
        adjuster.saturationMatrix.setSaturation(adjuster.saturationValue);
        adjuster.brightMatrix.reset();
        ColorMatrix brightMatrix = adjuster.brightMatrix;
        float brightValue = adjuster.brightValue;
        // Scales red, green and blue by one factor and leaves alpha as it is; a brightValue of 1.2
        // turns a channel value of 100 into 120.
        brightMatrix.setScale(brightValue, brightValue, brightValue, 1.0F);
        adjuster.contrastMatrix.reset();
        adjuster.contrastMatrix.set(adjuster.getContrastArray());
        //依次叠加饱和度、亮度、对比度矩阵
        adjuster.colorMatrix.reset();
        // postConcat makes each later matrix act after the earlier ones, so a pixel is saturated
        // first, then brightened, then contrast-adjusted; reordering these calls changes the
        // output.
        adjuster.colorMatrix.postConcat(adjuster.saturationMatrix);
        adjuster.colorMatrix.postConcat(adjuster.brightMatrix);
        adjuster.colorMatrix.postConcat(adjuster.contrastMatrix);
        return new ColorMatrixColorFilter(adjuster.colorMatrix);
    }

    /**
     * Runs on the caller's thread and ends by emitting the new edited path and completing the
     * emitter; exceptions propagate to the caller. template and subTem only supply the ids and
     * template URL stored in the record.
     */
    public void renderAndSave(PhotoEditView canvasView, Bitmap defaultPrintBmp, PhotoTemplate template, PhotoTemplate.Template subTem, ObservableEmitter emitter) throws Exception {
        int canvasWidth = canvasView.getWidth();
        // Ratio of output to view: the local canvasWidth is the view width and this.canvasWidth is
        // the output width. With an output of 1200 and a view 600 wide this is 2, and a view scale
        // of 1.5 gives a scaleRatio of 3.
        float scaleCanvas = this.canvasWidth / canvasWidth;
        float scaleRatio = canvasView.getCurrentScale() * scaleCanvas;
        float rotateDegree = canvasView.getCurrentRotation();
        RectF bmpBoundRelative = canvasView.getBitmapRect();
        // The bitmap's top-left corner in the view, converted to output pixels, is where the
        // transformed bitmap gets drawn.
        float bmpLeft = bmpBoundRelative.left * scaleCanvas;
        float bmpTop = bmpBoundRelative.top * scaleCanvas;

        Bitmap bmp = BitmapLoader.getDefault().load(picPrintBean.getSourceClonePath());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio, this.canvasWidth / 2, this.canvasHeight / 2);
        matrix.postRotate(rotateDegree);
        bmp.setHasAlpha(true);
        // createBitmap with a matrix sizes the result to the bounds of the scaled and rotated
        // source, so the scale pivot does not move it; its position comes only from bmpLeft and
        // bmpTop.
        Bitmap destBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        Bitmap dstBmp = Bitmap.createBitmap((int) this.canvasWidth, (int) this.canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        // White fills every part of the output that the photo does not cover.
        canvas.drawColor(application().getResources().getColor(R.color.base_white));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrixColorFilter colorMatrixColorFilter = createColorFilter(saturation, bright, contrast);
        paint.setColorFilter(colorMatrixColorFilter);
        // The filter is applied while drawing, so the saved pixels carry the colour adjustment.
        canvas.drawBitmap(destBmp, bmpLeft, bmpTop, paint);
        if (defaultPrintBmp != null) {
            Bitmap printBmp = ImageUtils.scale(defaultPrintBmp, (int) this.canvasWidth, (int) this.canvasHeight);
            // The template overlay is stretched to the full output and drawn last without the
            // filter, so it sits on top of the photo unadjusted.
            canvas.drawBitmap(printBmp, 0, 0, null);
        }

        File dir = FileDirs.getPhotoDir(UserSession.getUserSn(), picPrintBean.getSizeType());
        String name = RandomUtils.getThreeRandomNumber() + picPrintBean.getFileName();
        BitmapCache.getInstance().save(dir, name, dstBmp);

        //删除上次编辑的照片
        File delFile = new File(picPrintBean.getEditedPath());
        delFile.delete();

        //设置编辑过后照片路径
        String editedPath = dir.getAbsolutePath() + "/" + name;
        picPrintBean.setEditedPath(editedPath);
        picPrintBean.setRotation(canvasView.getCurrentRotation());
        // Stored as the offset of the bitmap centre from the view centre in view pixels, the form
        // buildPhoto passes back to translate; a bitmap centred at x 350 in a view 600 wide gives
        // 50.
        picPrintBean.setTranslateX(bmpBoundRelative.centerX() - canvasView.getWidth() / 2.0f);
        picPrintBean.setTranslateY(bmpBoundRelative.centerY() - canvasView.getHeight() / 2.0f);
        picPrintBean.setScale(canvasView.getCurrentScale());
        // Committed values only; pending temp values that were never applied are not saved.
        picPrintBean.setBright(bright);
        picPrintBean.setContrast(contrast);
        picPrintBean.setSaturation(saturation);

        picPrintBean.setTypeId(template.getId());
        picPrintBean.setTemplateId(subTem.getId());
        picPrintBean.setTemplatePath(subTem.getUrl());

        PicPrintStore dao = AppDataBase.getInstance(getApplication()).picPrintDao();
        // Inserted after every field is set, so the stored row carries the new path, transform,
        // colours and template.
        dao.insert(picPrintBean);

        emitter.onNext(editedPath);
        emitter.onComplete();
    }


    /**
     * Commits the pending values and shows them in the view; later calls to renderAndSave and
     * buildPhoto use them.
     */
    public void applyPendingFilter(PhotoEditView canvasView) {
        this.bright = tempBright;
        this.contrast = tempContrast;
        this.saturation = tempSaturation;
        ColorMatrixColorFilter colorMatrixColorFilter = createColorFilter(saturation, bright, contrast);
        canvasView.setColorFilter(colorMatrixColorFilter);
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

}
