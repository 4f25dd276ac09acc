/*
 * Lays out, turns, recolours, crops and saves a list of photo pages for a page-by-page crop
 * editor. Each page's clone image is decoded and turned to its stored rotation. That uncoloured,
 * turned bitmap is cached softly under its clone path, and a colour effect is applied only to the
 * copy that is shown. Rotation, colour changes and crop points are written back into the
 * PicPrintBean entries of picList. On save, pages that are still shown are cropped from their
 * views and the rest are rebuilt from disk. Finally, the list is returned to the calling activity.
 */
package com.velbedex.home.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.velbedex.home.R;
import com.velbedex.home.activity.Photo2DocEditAct;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PhotoEditBean;
import com.pelmebex.beauty.layout.CustomizeViewPage;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.proc.ImageProc;
import com.pelmebex.proc.view.SmartCropImageView;

import com.pelmebex.datasql.dao.PicPrintDao;
import lib.base.print.size.PageSize;
import app.base.rx.RxSchedulers;
import com.pelmebex.appfile.fragment.BaseObserver;
import lib.shared.utils.bitmap.BitmapCache;
import lib.shared.utils.image.BitmapLoader;
import app.base.util.image.ImageUtils;
import com.pelmebex.common.log.Logger2;
import app.shared.common.util.EventLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.feature.home.databinding.ActivityBinding;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Photo2DocEditVm extends BaseViewModel {
    public Map<String, Point> sourceSizes; //保存原图片路径和原图片的宽、高的缓存
    /**
     * Clone path to a soft reference of the page's turned bitmap, before any colour effect.
     * Entries can be emptied by the garbage collector, so every reader checks for null and reloads
     * through loadTurned.
     */
    public Map<String, SoftReference<Bitmap>> bitmapCache;
    public int mode;
    /**
     * Pixel size of the output page. A value of -1 in either field means not yet known, and
     * prepareEdit or cropAndSave then fill both fields from PageSize.sizeOf of the current page's
     * size type.
     */
    public int targetWidth;
    public int targetHeight;
    public ArrayList<PicPrintBean> picList;
    /**
     * When true, each crop is centred on a fixed white page and the models are written to the
     * database by saveAll. When false, the crop is only turned to the target's orientation and
     * scaled.
     */
    public boolean fillPage;
    /**
     * Holds 0, -90, -180, -270 or -360 while rotateClockwise steps through them. It is seeded per
     * page by setCurrentRotation.
     */
    public int currentRotation;
    /**
     * A single value for the whole editor, not one per page. updateColorMode compares against it
     * to skip repeat requests.
     */
    public int colorMode;


    @ViewModelInject
    public Photo2DocEditVm(@NonNull Application application) {
        super(application);
        sourceSizes = new HashMap<>();
        bitmapCache = new HashMap<>();
    }

    /**
     * 获得一个item所对应的crop的四个点
     */
    public static Point[] toPoints(PicPrintBean targetModel) {
        Point[] points = null;
        // A left-top x of -1 means no crop has been stored, so the method returns null. Otherwise
        // the four corners come back in the order left-top, right-top, right-bottom, left-bottom,
        // the same order updateItemPoint writes them.
        if (targetModel.getLeftTopX() != -1) {
            points = new Point[4];
            points[0] = new Point(targetModel.getLeftTopX(), targetModel.getLeftTopY());
            points[1] = new Point(targetModel.getRightTopX(), targetModel.getRightTopY());
            points[2] = new Point(targetModel.getRightBottomX(), targetModel.getRightBottomY());
            points[3] = new Point(targetModel.getLeftBottomX(), targetModel.getLeftBottomY());
        }
        return points;
    }

    /** The page's clone file decoded again and turned to its stored rotation, for a cached base that is gone. */
    private Bitmap loadTurned(PicPrintBean targetModel) {
        // Callers set the rotation before calling this, so a reload already includes the latest
        // turn and needs no extra rotate.
        Bitmap bitmap = BitmapLoader.getDefault().load(targetModel.getSourceClonePath());
        if (targetModel.getRotation() != 0) {
            bitmap = ImageUtils.rotate(bitmap, (int) targetModel.getRotation());
        }
        return bitmap;
    }

    /**
     * Builds the first view of one page and emits it once. The bitmap is loaded and turned, the
     * page size is resolved, the low-resolution flag is set, and the colour effect is applied to
     * the shown copy only.
     */
    public void prepareEdit(int position, ObservableEmitter<PhotoEditBean> emitter) throws Exception {
        PicPrintBean targetModel = picList.get(position);
        Bitmap bitmap = BitmapLoader.getDefault().load(targetModel.getSourceClonePath());
        // Records the width and height before rotation. mapPointsForRotation reads this entry, so
        // prepareEdit must run for a page before its points can be mapped.
        sourceSizes.put(targetModel.getSourceClonePath(),new Point(bitmap.getWidth(),bitmap.getHeight()));
        if (targetModel.getRotation() != 0) {
            bitmap = ImageUtils.rotate(bitmap, (int) targetModel.getRotation());
        }

        //设置targetWidth && targetHeight
        if (targetWidth == -1 || targetHeight == -1) {
            float[] size = PageSize.sizeOf(targetModel.getSizeType()); //根据尺寸类型枚举那个获得高清图的宽、高
            targetWidth = (int) size[0];
            targetHeight = (int) size[1];
        }

        //检测是否低清
        int isLowResolution = PicPrintBean.checkLowResolution(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight);
        targetModel.setLowReolution(isLowResolution);

        // May be null when the page has no stored crop. The bean then carries no points.
        Point[] points = Photo2DocEditVm.toPoints(targetModel);
        PhotoEditBean photoEditBean = new PhotoEditBean();
        photoEditBean.bitmapWidth = bitmap.getWidth();
        photoEditBean.sourcePath = targetModel.getSourcePath();
        photoEditBean.points = points;
        // Colour codes are 3 for text enhance and 2 for grey. Any other value shows the bitmap
        // unchanged.
        if (targetModel.getColor() == 3) { //3 强化
            photoEditBean.bitmap = ImageProc.textEnhance(bitmap);
        } else if (targetModel.getColor() == 2) { //2 黑白
            photoEditBean.bitmap = ImageProc.cvtGray(bitmap);
        } else { // 1 正常
            photoEditBean.bitmap = bitmap;
        }
        // The turned bitmap without the colour effect is cached, so that updateColorMode can apply
        // a different effect to a clean base.
        cacheBitmap(bitmap, position); //缓存
        emitter.onNext(photoEditBean);
        emitter.onComplete();
    }

    /**
     * 旋转的时候，显示的图片会根据旋转的角度进行改变
     */
    public void mapPointsForRotation(int pos, ObservableEmitter<PhotoEditBean> emitter) throws Exception {
        PicPrintBean targetModel = picList.get(pos); //模型

        // Throws if prepareEdit has not stored a size for this clone path yet.
        Point point = sourceSizes.get(targetModel.getSourceClonePath());
        int _w = point.x;
        int _h = point.y;

        String sourcePoint = targetModel.getSourcePoint();
        // The string holds corners as "x#y" pairs joined by "_". For example,
        // "0#0_100#0_100#200_0#200" becomes four points.
        String[] pointsStr = sourcePoint.split("_"); //4Point_str

        //图片初次旋转的点原始位置
        Point[] sourcePointArray = new Point[4];
        for (int i = 0; i < pointsStr.length; i++) {
            String[] xy = pointsStr[i].split("#");
            Point _p = new Point();
            _p.x = Integer.parseInt(xy[0]);
            _p.y = Integer.parseInt(xy[1]);
            sourcePointArray[i] = _p;
        }

        //图片旋转后的点的位置
        Point[] rotationPoint = new Point[4];
        // Each case moves the corners into the turned frame and shifts the index by one per
        // quarter turn, so index 0 stays the left-top corner of the shown picture.
        switch ((int) targetModel.getRotation()) {
            case 0:
                rotationPoint[0] = sourcePointArray[0];
                rotationPoint[1] = sourcePointArray[1];
                rotationPoint[2] = sourcePointArray[2];
                rotationPoint[3] = sourcePointArray[3];
                break;
            // The rule is new = (y, w - x), taken from the next corner. With w=100, source
            // right-top (90,10) becomes the new left-top (10,10). Width and height then swap.
            case -90:
                rotationPoint[0] = new Point();
                rotationPoint[0].x = sourcePointArray[1].y;
                rotationPoint[0].y = _w - sourcePointArray[1].x;

                rotationPoint[1] = new Point();
                rotationPoint[1].x = sourcePointArray[2].y;
                rotationPoint[1].y = _w - sourcePointArray[2].x;

                rotationPoint[2] = new Point();
                rotationPoint[2].x = sourcePointArray[3].y;
                rotationPoint[2].y = _w - sourcePointArray[3].x;

                rotationPoint[3] = new Point();
                rotationPoint[3].x = sourcePointArray[0].y;
                rotationPoint[3].y = _w - sourcePointArray[0].x;

                //旋转90度，宽和高交换
                int temp = _w;
                _w = _h;
                _h = temp;
                break;
            // Mirrors both axes and shifts the index by two. With w=100 and h=200, corner (90,180)
            // becomes (10,20). Width and height stay as they were.
            case -180:
                rotationPoint[0] = new Point();
                rotationPoint[0].x = _w - sourcePointArray[2].x;
                rotationPoint[0].y = _h - sourcePointArray[2].y;

                rotationPoint[1] = new Point();
                rotationPoint[1].x = _w - sourcePointArray[3].x;
                rotationPoint[1].y = _h - sourcePointArray[3].y;

                rotationPoint[2] = new Point();
                rotationPoint[2].x = _w - sourcePointArray[0].x;
                rotationPoint[2].y = _h - sourcePointArray[0].y;

                rotationPoint[3] = new Point();
                rotationPoint[3].x = _w - sourcePointArray[1].x;
                rotationPoint[3].y = _h - sourcePointArray[1].y;
                break;
            // The rule is new = (h - y, x), taken from the corner three places on. With h=200,
            // source left-bottom (5,190) becomes the new left-top (10,5).
            case -270:
                rotationPoint[0] = new Point();
                rotationPoint[0].x = _h - sourcePointArray[3].y;
                rotationPoint[0].y = sourcePointArray[3].x;

                rotationPoint[1] = new Point();
                rotationPoint[1].x = _h - sourcePointArray[0].y;
                rotationPoint[1].y = sourcePointArray[0].x;

                rotationPoint[2] = new Point();
                rotationPoint[2].x = _h - sourcePointArray[1].y;
                rotationPoint[2].y = sourcePointArray[1].x;

                rotationPoint[3] = new Point();
                rotationPoint[3].x = _h - sourcePointArray[2].y;
                rotationPoint[3].y = sourcePointArray[2].x;

                //宽和高交换，和-90度效果一样
                int temp_1 = _w;
                _w = _h;
                _h = temp_1;
                break;
            // Any other angle leaves all four points null and keeps the unturned width.
            default:
                break;
        }

        //封装当前点的模型
        PhotoEditBean editBean = new PhotoEditBean();
        editBean.sourcePath = targetModel.getSourcePath();
        editBean.points = rotationPoint;
        // After a -90 or -270 turn this is the original height.
        editBean.bitmapWidth = _w;

        emitter.onNext(editBean);
        emitter.onComplete();
    }

    /**
     * Runs the crop-and-save pass first, so that the updated edited paths and save flags are what
     * get written to the database.
     */
    public void saveAll(CustomizeViewPage currentView, ObservableEmitter<Boolean> emitter) throws Exception {
        //进行切图保存
        saveCropBitmaps(currentView);
        //如果是排满模式 将数据更新到数据库
        if (fillPage) {
            // The database is only updated in fill-page mode. Otherwise the models travel back
            // only through setResult.
            PicPrintDao picPrintModelDao = AppDataBase.getInstance(getApplication()).picPrintDao();
            for (PicPrintBean model : picList) {
                picPrintModelDao.update(model);
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    public void rotateClockwise(int pos, SmartCropImageView imageView, ObservableEmitter<PhotoEditBean> emitter) throws Exception {
        //改变旋转的度数  -90度 计算
        switch (currentRotation){
            case -90:
                currentRotation = -180;
                break;
            case -180:
                currentRotation = -270;
                break;
            case -270:
                currentRotation = -360;
                break;
            case -360:
            case 0:
                currentRotation = -90;
                break;
        }
        PicPrintBean targetModel = picList.get(pos); //获得源数据
        // -360 is stored as 0, so that loadTurned and mapPointsForRotation see it as no rotation.
        targetModel.setRotation(currentRotation == -360 ? 0 : currentRotation); //设置当前角度  -90 -180 -270 -360（设置0度）

        Bitmap bitmap = imageView.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Both the shown bitmap and the cached base are turned by this same matrix, sized from the
        // shown bitmap's width and height.
        matrix.postRotate(-90f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        String clonePath = picList.get(pos).getSourceClonePath();
        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(clonePath);
        Bitmap cloneBitmap = bitmapSoftReference != null ? bitmapSoftReference.get() : null;
        // A live cached base is turned in memory. A lost one is reloaded with the rotation just
        // stored, which already holds the new quarter turn.
        if (cloneBitmap != null) {
            cloneBitmap = Bitmap.createBitmap(cloneBitmap, 0, 0, width, height, matrix, false);
        } else {
            cloneBitmap = loadTurned(targetModel);
        }
        cacheBitmap(cloneBitmap, pos);

        //点的位置需要手动计算
        Point[] points = imageView.rotationPoint90Wise(width);

        // The points come from the crop view, which maps them using the width before the turn.
        // bitmapWidth is the turned width, that is, the old height.
        PhotoEditBean photoEditBean = new PhotoEditBean();
        photoEditBean.bitmap = bitmap;
        photoEditBean.points = points; //处理后的
        photoEditBean.bitmapWidth = bitmap.getWidth();
        emitter.onNext(photoEditBean);
        emitter.onComplete();
    }

    /**
     * Entries are keyed by clone path, so pages that share a clone share an entry, and a new put
     * replaces the old reference.
     */
    public final void cacheBitmap(Bitmap bitmap, int pos) {
        PicPrintBean targetModel = picList.get(pos);
        bitmapCache.put(targetModel.getSourceClonePath(), new SoftReference<Bitmap>(bitmap));
    }

    /**
     * Frees one page's cached base.
     */
    public void removeBitmap(int pos) {
        EventLogger.log("Photo2DocEditVm removePhotoBitmap position ", pos);
        // Positions past the end of the list are ignored.
        if (pos >= picList.size()) {
            return;
        }
        PicPrintBean targetModel = picList.get(pos);
        String sourceClonePath = targetModel.getSourceClonePath();
        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(sourceClonePath);
        // The reference is cleared before removal, so other holders of the same SoftReference also
        // see null.
        if (bitmapSoftReference != null) {
            bitmapSoftReference.clear();
        }
        bitmapCache.remove(sourceClonePath);
    }


    /**
     * Crops by the four points and fits the result to the target size. The old edited file is then
     * deleted and the page is saved under a new name in the same folder.
     */
    public final void cropAndSave(Bitmap sourceBitmap, PicPrintBean targetModel, Point[] points) {
        Bitmap cropBitmap = ImageProc.crop(sourceBitmap, points);
        //设置targetWidth && targetHeight
        if (targetWidth == -1 || targetHeight == -1) {
            float[] size = PageSize.sizeOf(targetModel.getSizeType()); //根据尺寸类型枚举那个获得高清图的宽、高
            targetWidth = (int) size[0];
            targetHeight = (int) size[1];
        }

        Bitmap destBitmap = null;
        // The crop is scaled to the target size and drawn at half the free space on each side. For
        // example, a 2000×3000 crop on the 2520×3564 page sits at (260, 282).
        if (fillPage) { //如果排满 重新生成一个根据排满的宽高的Bitmap为背景
            Bitmap sizeBitmap = ImageUtils.scaleToSize(cropBitmap, targetWidth, targetHeight);
            destBitmap = Bitmap.createBitmap(2520, 3564, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(destBitmap);
            canvas.drawColor(application().getResources().getColor(R.color.base_white));
            //绘制居中
            canvas.drawBitmap(sizeBitmap, (destBitmap.getWidth() - sizeBitmap.getWidth()) / 2f, (destBitmap.getHeight() - sizeBitmap.getHeight()) / 2f, null);
        } else {
            // The crop is turned by -90 when its orientation differs from the target's. A square
            // target counts as portrait, so a wider crop is turned.
            if (targetWidth > targetHeight) {
                if (cropBitmap.getHeight() > cropBitmap.getWidth()) {
                    cropBitmap = ImageUtils.rotate(cropBitmap, -90);
                }
            } else {
                if (cropBitmap.getWidth() > cropBitmap.getHeight()) {
                    cropBitmap = ImageUtils.rotate(cropBitmap, -90);
                }
            }
            //进行尺寸适配
            destBitmap = ImageUtils.scaleToSize(cropBitmap, targetWidth, targetHeight);
        }

        //保存图片
        File oldFile = new File(targetModel.getEditedPath());
        // The new file goes in the folder of the old edited path, so that path must not be null.
        if (oldFile.exists()) {
            oldFile.delete();
        }
        // A random prefix from 0 to 9999 plus the model's file name, such as "4821" + "page.jpg",
        // gives a new path on most saves.
        String newImageName = new Random().nextInt(10000) + targetModel.getFileName();//0~9999
        String newImagePath = oldFile.getParent() + "/" + newImageName;
        BitmapCache.getInstance().saveBitmap(newImagePath, destBitmap);
        targetModel.setEditedPath(newImagePath);
        targetModel.setEditSave(true);
    }

    //保存切图
    public void saveCropBitmaps(ViewGroup container) {
        //已加载页面的逻辑
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            SmartCropImageView imageView = childView.findViewById(R.id.home_2doceditadapter_crop);

            //当前view所对应的原始图片
            String sourcePath = (String) imageView.getTag();
            // Each view's tag holds the source path, and the crop goes to the first model with the
            // same source path. The view's bitmap is used as it stands, with rotation and colour
            // already applied.
            for (int j = 0; j < picList.size(); j++) {
                PicPrintBean targetModel = picList.get(j);
                //根据原始图片查找当前对应的sourceModel
                if (TextUtils.equals(targetModel.getSourcePath(), sourcePath)) {
                    cropAndSave(imageView.getBitmap(), targetModel, imageView.getCropPoints());
                    //进行保存额
                    break;
                }
            }
        }

        //尚未保存的逻辑
        for (int i = 0; i < picList.size(); i++) {
            // Pages not shown are rebuilt from the clone file with their stored colour and
            // rotation.
            PicPrintBean targetModel = picList.get(i);
            // Skips pages whose save flag is set, whether by the view pass above or by an earlier
            // save.
            if (targetModel.isEditSave()) {
                continue;
            }
            //检查是否是黑白、是否是文字强化采取裁切
            Bitmap bitmap = BitmapLoader.getDefault().load(targetModel.getSourceClonePath());
            // Here the colour effect is applied before the rotation, the reverse of the order in
            // prepareEdit.
            if (targetModel.getColor() == 2) {
                bitmap = ImageProc.cvtGray(bitmap);
            } else if (targetModel.getColor() == 3) {
                bitmap = ImageProc.textEnhance(bitmap);
            }
            //旋转角度
            if (targetModel.getRotation() != 0) {
                bitmap = ImageUtils.rotate(bitmap, (int) targetModel.getRotation());
            }
            Logger2.log("Photo2DocEditVm saveCropBitmap Rotation " + targetModel.getRotation());
            Point[] storedPoints = Photo2DocEditVm.toPoints(targetModel);
            // A missing crop falls back to the four corners of the whole turned bitmap.
            if (storedPoints == null) {
                // No stored crop: the whole picture, as the editor shows it.
                storedPoints = new Point[]{new Point(0, 0), new Point(bitmap.getWidth(), 0),
                        new Point(bitmap.getWidth(), bitmap.getHeight()), new Point(0, bitmap.getHeight())};
            }
            for (int j = 0; j < storedPoints.length; j++) {
                Logger2.log("Photo2DocEditVm saveCropBitmap " + storedPoints[j].toString());
            }
            cropAndSave(bitmap, targetModel, storedPoints);
        }
    }


    /**数据清理*/
    @Override
    public void onCleared() {
        // Drops the maps' references, leaving the bitmaps to the garbage collector.
        super.onCleared();
        sourceSizes.clear();
        bitmapCache.clear();
    }


    /**
     * Rebuilds the shown bitmap for one page with a new colour mode and puts it into the matching
     * crop view.
     */
    public void updateColorMode(final Photo2DocEditAct mContext, final int pos, final int colorMode) {
        final PicPrintBean targetModel = picList.get(pos);
        // Only the editor-wide colorMode is compared, so a page showing a different effect can
        // still be skipped.
        if (this.colorMode == colorMode) {
            return;
        }
        mContext.showLoading();
        // Uses the cached base when it is still alive. Otherwise it reloads and re-caches the base
        // before applying the effect, so the effect never stacks on an already processed bitmap.
        observerLog = Observable.create((ObservableEmitter<Bitmap> emitter) -> {
            //创建将要进行编辑的源
            Bitmap sourceBitmap;
            String sourcePath = targetModel.getSourceClonePath();
            SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(sourcePath);
            if (bitmapSoftReference != null && bitmapSoftReference.get() != null) {
                sourceBitmap = bitmapSoftReference.get();
            } else {
                sourceBitmap = loadTurned(targetModel);
                cacheBitmap(sourceBitmap, pos);
            }
            // A mode other than 3 or 2 returns the plain turned base.
            if (colorMode == 3) {
                sourceBitmap = ImageProc.textEnhance(sourceBitmap);
            } else if (colorMode == 2) {
                sourceBitmap = ImageProc.cvtGray(sourceBitmap);
            }
            emitter.onNext(sourceBitmap);
            emitter.onComplete();
        }).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<Bitmap>() {
            @Override
            public void onSuccess(@NonNull Bitmap data) {
                Bitmap bitmap = data;
                // colorMode changes only on success, so after a failure the same mode can be
                // requested again.
                Photo2DocEditVm.this.colorMode = colorMode;
                PhotoEditBean photoEditBean = new PhotoEditBean();
                photoEditBean.bitmap = bitmap;
                photoEditBean.sourcePath = targetModel.getSourcePath();
                ViewGroup container = ((ActivityBinding) mContext.binding).viewPager;
                // Only child views that are currently attached are searched. A page without a live
                // view keeps its old image.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View childView = container.getChildAt(i);
                    SmartCropImageView imageView = childView.findViewById(R.id.home_2doceditadapter_crop);
                    if (TextUtils.equals((String) imageView.getTag(), photoEditBean.sourcePath)) {
                        imageView.setImageBitmap(photoEditBean.bitmap);
                        break;
                    }
                }

                mContext.hideLoading();
            }

            @Override
            public void onFailure(@NonNull Throwable throwable, String msg) {
                // The loading state is cleared on failure as well, so it never stays shown.
                mContext.hideLoading();
            }

            @NonNull
            @Override
            public String getTag() {
                return "Photo2DocEditVm updateColorMode";
            }
        });
    }

    public void updateItemPoint(Point[] points, int pos) {
        Point[] sourcePoint = points;
        // A null array is logged and ignored, which keeps the stored crop unchanged.
        if (points == null) {
            Logger2.log("Photo2DocEditVm updateItemPoint 无法保存item的point");
            return;
        }
        //保存四个点
        PicPrintBean targetModel = picList.get(pos);
        // The first four array entries are stored in toPoints order: left-top, right-top,
        // right-bottom, left-bottom.
        targetModel.setLeftTopX(sourcePoint[0].x);
        targetModel.setLeftTopY(sourcePoint[0].y);

        targetModel.setRightTopX(sourcePoint[1].x);
        targetModel.setRightTopY(sourcePoint[1].y);

        targetModel.setRightBottomX(sourcePoint[2].x);
        targetModel.setRightBottomY(sourcePoint[2].y);

        targetModel.setLeftBottomX(sourcePoint[3].x);
        targetModel.setLeftBottomY(sourcePoint[3].y);
    }


    /**set*/
    public void setCurrentRotation(int currentItemPosition) {
        // Seeds the rotation cycle with the page's stored angle, so it must be called when the
        // shown page changes, before rotateClockwise.
        currentRotation = (int) picList.get(currentItemPosition).getRotation();
    }

    public void setResult(Photo2DocEditAct mContext) {
        // Returns the edited list under "key_list" with RESULT_OK and closes the activity.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_list", picList);
        mContext.setResult(Activity.RESULT_OK,intent);
        mContext.finish();
    }
}
