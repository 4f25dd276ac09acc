/*
 * Holds the front and back card pictures for a copy job and drives how they are obtained, edited
 * and shown. loadFromIntent seeds the pictures, title, target size and hint images from the
 * launching intent. openGallery, openCamera and editPic start screens with request codes 100, 101
 * and 102, and onResult turns each result into PicPrintBean objects, off the main thread for
 * gallery and camera. Each new picture is saved twice: an unedited copy under the origin folder,
 * and a cropped, rotated and scaled copy of targetWidth by targetHeight under the user folder.
 */
package com.pelmebex.more.vm;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ObservableBoolean;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.home.activity.FilePermissionAct;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.camera.bean.CaptureRectBean;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.dialog.bean.SheetItem;
import com.pelmebex.imagepicker.bean.ImageItem;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.more.R;
import com.pelmebex.proc.ImageProc;

import lib.shared.core.util.PathUtils;
import com.pelmebex.imagepicker.ImagePicker;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.permission.PermissionUtils;
import lib.shared.vm.callback.CaptureSubscriber;
import lib.shared.vm.callback.PickSubscriber;
import lib.shared.permission.PermissionRequest;
import com.pelmebex.permission.PermissionListener;
import com.pelmebex.base.router.ActivityStarter;
import com.pelmebex.common.utils.DensityUtils;
import lib.shared.utils.bitmap.BitmapCache;
import lib.shared.utils.image.BitmapLoader;
import app.base.util.image.ImageUtils;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.random.RandomUtils;
import com.pelmebex.common.version.VersionUtil;
import app.base.rx.RxSchedulers;

import io.reactivex.Observable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CopyVm extends BaseViewModel {

    /**
     * frontPic is always index 0 and backPic index 1 in lists built by getPrintData, which editPic
     * and the 102 result rely on.
     */
    public PicPrintBean frontPic, backPic;
    //是否是双面
    public boolean dualSide;

    public int topIconRes = R.mipmap.more_icon_id_copy_top;
    public int descIconRes = R.mipmap.more_icon_id_copy_desc;
    //标题
    public String photoTitle;
    //类型
    public String photoType;
    // 设置的宽高达下
    public int targetWidth = 1012, targetHeight = 638;

    public float photoRatio;

    /**
     * Placeholders shown by loadFrontImage and loadBackImage for an empty side, chosen in
     * loadFromIntent from photoType.
     */
    public int frontHintRes, backHintRes;

    /**
     * Passed to ImagePicker; any value above 1 also turns on multi-select.
     */
    public int selectLimit = 2;

    /**
     * Values posted here: 1 or 2 when front or back is cleared, -5 before background processing
     * starts, 4 after an editor result is applied.
     */
    public MutableLiveData<Integer> liveData = new MutableLiveData<>();

    /**
     * Read once at construction; every folder lookup in this class uses this value.
     */
    public String userSn = UserSession.getUserSn();

    /**
     * Mirror whether each side holds a picture, for data binding.
     */
    public ObservableBoolean frontChecked = new ObservableBoolean();
    public ObservableBoolean backChecked = new ObservableBoolean();

    @ViewModelInject
    public CopyVm(@NonNull Application application) {
        super(application);
    }

    public final void deletePicFiles(PicPrintBean bean) {
        if (bean == null) return;
        new File(bean.getEditedPath()).delete();
        new File(bean.getSourceClonePath()).delete();
    }

    /**
     * Posts 1 or 2 before deleting the files and clearing the side; an already empty side posts
     * nothing.
     */
    public void clearPic(boolean front) {
        if (front) {
            if (frontPic != null) {
                liveData.setValue(1);
                deletePicFiles(frontPic);
                frontChecked.set(false);
                frontPic = null;
            }
        } else {
            if (backPic != null) {
                liveData.setValue(2);
                deletePicFiles(backPic);
                backChecked.set(false);
                backPic = null;
            }
        }
    }

    /**
     * With one picture its check flag carries whether it is the front. With two, the first is
     * checked, and position 1 opens the back. At least one picture must exist since element 0 is
     * read; the 102 branch of onResult reads the flag back.
     */
    public void editPic(AppCompatActivity activity, boolean front) {
        ArrayList<PicPrintBean> data = getPrintData();
        int position = 0;
        if (data.size() == 1) {
            data.get(0).setCheck(front);
        } else {
            data.get(0).setCheck(true);
            data.get(1).setCheck(false);
            if (!front)
                position = 1;
        }
        ARouter.getInstance().build("/home/Photo2DocEditAct")
                .withParcelableArrayList("key_list", data)
                .withInt("picdataposition", position)
                .withInt("target_width", targetWidth)
                .withInt("target_height", targetHeight).navigation(activity, 102);
    }

    /**
     * Front first, then back, skipping empty sides, so the list holds 0 to 2 items.
     */
    public ArrayList<PicPrintBean> getPrintData() {
        ArrayList<PicPrintBean> data = new ArrayList<>();
        if (frontPic != null) {
            data.add(frontPic);
        }
        if (backPic != null) {
            data.add(backPic);
        }
        return data;
    }

    /**
     * Two sheet entries, gallery import then camera capture, in that order.
     */
    public List<SheetItem> getSheetData() {
        List<SheetItem> items = new ArrayList<>();
        items.add(new SheetItem("相册导入", com.velbedex.home.R.color.base_blue_03, 1));
        items.add(new SheetItem("相机拍照", com.velbedex.home.R.color.base_blue_03, 1));
        return items;
    }

    /**
     * The "photo" list must be present since its size is read. Missing width or height fall back
     * to 1012×638 and a missing ratio to 1. Any photoType besides the four listed gets the
     * business hint on both sides.
     */
    public String loadFromIntent(Intent data) {

        ArrayList<PicPrintBean> cache = data.getParcelableArrayListExtra("photo");

        // First item becomes the front, second the back; a one-item list leaves the back empty.
        frontPic = cache.size() > 0 ? cache.get(0) : null;
        backPic = cache.size() > 1 ? cache.get(1) : null;
        frontChecked.set(cache.size() > 0);
        backChecked.set(cache.size() > 1);
        photoTitle = data.getStringExtra("photo_title");
        photoType = data.getStringExtra("photo_type");
        photoRatio = data.getFloatExtra("photo_ratio", 1f);

        targetWidth = data.getIntExtra("photo_width", 1012);
        targetHeight = data.getIntExtra("photo_height", 638);

        if (TextUtils.equals(photoType, "id_card")) {

            frontHintRes = R.mipmap.more_icon_id_positive_hint;
            backHintRes = R.mipmap.more_icon_id_negative_hint;

        } else if (TextUtils.equals(photoType, "family_book")) {
            backHintRes = frontHintRes = R.mipmap.more_icon_common_hint;
        } else if (TextUtils.equals(photoType, "car_id")) {
            backHintRes = frontHintRes = R.mipmap.more_icon_common_hint;
        } else if (TextUtils.equals(photoType, "bank_card")) {
            frontHintRes = R.mipmap.more_icon_bank_positive_hint;
            backHintRes = R.mipmap.more_icon_bank_negative_hint;
        } else {
            backHintRes = frontHintRes = R.mipmap.more_icon_empty_business_hint;
        }

        return photoTitle;
    }

    /**
     * Returns null for an empty side.
     */
    public String getEditedPath(boolean front) {
        if (front) {
            if (frontPic != null) {
                return frontPic.getEditedPath();
            }
            return null;
        }
        if (backPic != null) {
            return backPic.getEditedPath();
        }
        return null;
    }

    /**
     * Deletes both sides' files but leaves the fields and check flags as they are.
     */
    public void deleteAllPics() {
        deletePicFiles(frontPic);
        deletePicFiles(backPic);
    }

    //打开图库
    public void openGallery(Context context) {
        // ImagePicker is a single instance, so limit and mode are set again on every open.
        ImagePicker.getInstance().setSelectLimit(selectLimit);
        ImagePicker.getInstance().setMultiMode(selectLimit > 1);
        ActivityStarter picker = new ActivityStarter(context);
        picker.target(ImageGridActivity.class);
        picker.startForResult(100);
    }

    //打开相机
    public void openCamera(AppCompatActivity activity, boolean front) {
        // Option 1 is the front; the back uses 2 when dualSide is set and 3 otherwise. captureOne
        // becomes true only on the business route.
        int captureOptionType = 1;      //默认是照正面
        boolean captureOne = false;     //默认是拍两张
        if (!front) {
            //照反面
            captureOptionType = dualSide ? 2 : 3;
        }
        String routePath;

        if (TextUtils.equals(photoType, "id_card")) {
            routePath = "/camera/CameraIdCardAct";
        } else if (TextUtils.equals(photoType, "business")) {
            captureOne = true;
            routePath = "/camera/CameraBigAct";

        }
        else {
            routePath = "/camera/CameraCardAct";
        }

        if (PermissionUtils.hasPermissions(activity, PermissionUtils.CAMERA_PERMISSIONS)) {
            // The capture screen saves into the temp folder at the target size and answers under
            // request 101.
            ARouter.getInstance().build(routePath).withString("save_path", PathUtils.getTempDir().getAbsolutePath())
                    .withInt("width", targetWidth)
                    .withInt("height", targetHeight)
                    .withInt("capture_option_type", captureOptionType)
                    .withBoolean("capture_one", captureOne)
                    .navigation(activity, 101);
        } else {

            // Resets the shared request first so fields from an earlier request do not carry over.
            PermissionRequest request = PermissionRequest.get();
            request.reset();
            request.needSettings = true;
            request.rationale = getString(com.pelmebex.imagepicker.R.string.ip_str_no_camera_permission);
            request.permissions = PermissionUtils.CAMERA_PERMISSIONS;

            // captureOptionType and captureOne are reassigned above, so they are not effectively
            // final; these copies let the anonymous listener capture them.
            String path = routePath;
            int type = captureOptionType;
            boolean one = captureOne;

            request.request(FilePermissionAct.class, new PermissionListener() {
                @Override
                public void onGranted(String... permissions) {
                    // The listener is cleared on both outcomes so the shared request stops holding
                    // it.
                    PermissionRequest.get().listener = null;
                    ARouter.getInstance().build(path)
                            .withString("save_path", PathUtils.getTempDir().getAbsolutePath())
                            .withInt("width", targetWidth)
                            .withInt("height", targetHeight)
                            .withInt("capture_option_type", type)
                            .withBoolean("capture_one", one).navigation(activity, 101);
                }

                @Override
                public void onDenied(Map<String, Boolean> permissions) {
                    PermissionRequest.get().listener = null;
                }
            });
        }

    }

    /**
     * A cancelled result and missing data are ignored. 100 is the gallery, 102 the
     * editor and 101 the camera.
     */
    public void onResult(AppCompatActivity activity, int resultCode, int requestCode, Intent data, boolean front) {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return;
        }
        // Gallery result: each picked image is deduplicated, downsampled, saved, corner-scanned,
        // cropped, turned to the target orientation and scaled on an io thread.
        if (requestCode == 100) {
            ArrayList<ImageItem> imageItems =
                    (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (imageItems == null || imageItems.size() == 0) {
                return;
            }
            liveData.setValue(-5);
            observerLog = Observable.create(emitter -> {

                ContentResolver contentResolver = application().getContentResolver();

                ArrayList<PicPrintBean> list = new ArrayList<>();
                for (ImageItem item : imageItems) {
                    PicPrintBean bean = new PicPrintBean();
                    if (VersionUtil.isAndroidQ()) {
                        bean.setSourcePath(item.getUri().toString());
                    } else {
                        bean.setSourcePath(item.getPath());
                    }
                    // Skips images already used as front or back, comparing source paths, which
                    // are content URIs on Android Q and later and file paths before.
                    if (frontPic != null && TextUtils.equals(frontPic.getSourcePath(), bean.getSourcePath()))
                        continue;
                    if (backPic != null && TextUtils.equals(backPic.getSourcePath(), bean.getSourcePath()))
                        continue;

                    // Decodes bounds only, so the sample size is chosen without loading pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    if (VersionUtil.isAndroidQ()) {
                        InputStream is = contentResolver.openInputStream(item.getUri());
                        if (is == null) continue;
                        BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    } else {
                        BitmapFactory.decodeFile(item.getPath(), options);
                    }
                    Logger2.log("CopyVm 从图库获取图片的原始尺寸 Width " + options.outWidth + ","
                            + "Height " + options.outHeight);
                    // E.g. 6000×4000 gives 2, 10000×7000 gives 4, and 4000×3000 gives 1.
                    int sampleSize;
                    if ((options.outWidth > 9000 || options.outHeight > 9000)) {
                        sampleSize = 4;
                    } else if (options.outWidth > 5000 || options.outHeight > 5000) {
                        sampleSize = 2;
                    } else {
                        sampleSize = 1;
                    }

                    Bitmap bitmap;
                    if (VersionUtil.isAndroidQ()) {
                        bitmap = BitmapLoader.getDefault().decodeUri(item.getUri(), sampleSize);
                    } else {
                        bitmap = BitmapLoader.getDefault().decodeFile(item.getPath(), sampleSize);
                    }
                    checkBitmap(bitmap);

                    Logger2.log("PrintPhotoVm 压缩后的尺寸 Width " + bitmap.getWidth() + ","
                            + "Height " + bitmap.getHeight());


                    File originFolder = PathUtils.getOriginDir(userSn);
                    String originPath = originFolder.getAbsolutePath() + "/" + item.getName();
                    // The unedited copy goes to the origin folder under the item's own name.
                    BitmapCache.getInstance().save(originFolder, item.getName(), bitmap);

                    // The detected corners drive both the crop and the stored corner string.
                    Point[] imagePoints = ImageProc.scan(bitmap);

                    StringBuilder builder = new StringBuilder();
                    for (Point point : imagePoints) {
                        builder.append(point.x).append("#").append(point.y).append("_");
                    }
                    // Drops the trailing underscore, so points (10,20), (300,20), (300,200),
                    // (10,200) give "10#20_300#20_300#200_10#200".
                    String corner = builder.toString().substring(0, builder.length() - 1);

                    Bitmap newBitmap = ImageProc.crop(bitmap, imagePoints);
                    // A landscape target such as the default 1012×638 rotates a portrait crop by
                    // 90°, and a portrait target rotates a landscape crop, so scaling keeps the
                    // long side long.
                    if (targetWidth > targetHeight) { // 横向的
                        if (newBitmap.getHeight() > newBitmap.getWidth()) {
                            newBitmap = ImageUtils.rotate(newBitmap, 90);
                        }
                    } else {
                        if (newBitmap.getWidth() > newBitmap.getHeight()) {
                            newBitmap = ImageUtils.rotate(newBitmap, 90);
                        }
                    }
                    newBitmap = ImageUtils.scaleToSize(newBitmap, targetWidth, targetHeight);

                    File userFolder = PathUtils.getUserDir(userSn);
                    // A RandomUtils prefix keeps the edited file's name apart from the origin
                    // copy.
                    String filename = RandomUtils.getThreeRandomNumber() + item.getName();
                    String editPath = userFolder.getAbsolutePath() + "/" + filename;

                    BitmapCache.getInstance().save(userFolder, filename, newBitmap);

                    list.add(PicPrintBean.buildPicPrint(VersionUtil.isAndroidQ() ?
                                    item.getUri().toString() : item.getPath(), editPath,
                            item.getName(), item.getSize(), photoType, userSn, item.getSelectTime(),
                            1, imagePoints, 1, originPath, corner));

                }

                // Orders results by PicPrintBean's natural ordering before PickSubscriber receives
                // them along with front.
                Collections.sort(list);

                emitter.onNext(list);
                emitter.onComplete();

            }).compose(RxSchedulers.ioToMain()).subscribeWith(new PickSubscriber(this, front, activity));


        } else if (requestCode == 102) {
            // Editor result: an empty or missing list leaves the screen through onBackPressed.
            ArrayList<PicPrintBean> parcelableArrayListExtra = data.getParcelableArrayListExtra("key_list");
            if (parcelableArrayListExtra == null || parcelableArrayListExtra.isEmpty()) {
                activity.onBackPressed();
                return;
            }
            // Reads back editPic's flag: a lone checked picture is the front and a lone unchecked
            // one the back; with two, the checked one is the front.
            if (parcelableArrayListExtra.size() == 1) {
                if (parcelableArrayListExtra.get(0).getCheck()) {
                    frontPic = parcelableArrayListExtra.get(0);
                    backPic = null;

                    backChecked.set(false);
                } else {
                    frontPic = null;
                    backPic = parcelableArrayListExtra.get(0);

                    frontChecked.set(false);
                }
            } else {
                if (parcelableArrayListExtra.get(0).getCheck()) {
                    frontPic = parcelableArrayListExtra.get(0);
                    backPic = parcelableArrayListExtra.get(1);
                } else {
                    frontPic = parcelableArrayListExtra.get(1);
                    backPic = parcelableArrayListExtra.get(0);
                }
            }
            liveData.setValue(4);
        } else if (requestCode == 101) {
            // Camera result: each capture carries its four corners, so no scan is run.
            liveData.setValue(-5);
            observerLog = Observable.create(emitter -> {

                ArrayList<PicPrintBean> list = new ArrayList<>();
                // The list must be present since it is iterated directly.
                ArrayList<CaptureRectBean> arrayList = data.getParcelableArrayListExtra("capture_result");
                for (CaptureRectBean item : arrayList) {
                    String filePath = item.getSourcePath();
                    Bitmap bitmap = BitmapLoader.getDefault().load(filePath);

                    File originFolder = PathUtils.getOriginDir(userSn);
                    String originPath = originFolder.getAbsolutePath() + "/" + item.getName();
                    BitmapCache.getInstance().save(originFolder, item.getName(), bitmap);

                    Point[] points = new Point[]{new Point(item.getL_t_x(), item.getL_t_y()), new Point(item.getR_t_x(),
                            item.getR_t_y()), new Point(item.getR_b_x(), item.getR_b_y()), new Point(item.getL_b_x(),
                            item.getL_b_y())};

                    StringBuilder builder = new StringBuilder();
                    for (Point point : points) {
                        builder.append(point.x).append("#").append(point.y).append("_");
                    }
                    String corner = builder.toString().substring(0, builder.length() - 1);

                    // Crops the axis-aligned box from the left-top corner, width rt.x − lt.x and
                    // height rb.y − rt.y; lt (100,50), rt (1100,50), rb (1100,690) give 1000×640
                    // at (100,50).
                    int width = points[1].x - points[0].x;
                    int height = points[2].y - points[1].y;
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, points[0].x, points[0].y, width, height);

                    // Same orientation rule as the gallery path but rotating by -90°.
                    if (targetWidth > targetHeight) { // 横向的
                        if (newBitmap.getHeight() > newBitmap.getWidth()) {
                            newBitmap = ImageUtils.rotate(newBitmap, -90);
                        }
                    } else { // 竖向的
                        if (newBitmap.getWidth() > newBitmap.getHeight()) {
                            newBitmap = ImageUtils.rotate(newBitmap, -90);
                        }
                    }
                    newBitmap = ImageUtils.scaleToSize(newBitmap, targetWidth, targetHeight);

                    File userFolder = PathUtils.getUserDir(userSn);
                    String filename = RandomUtils.getThreeRandomNumber() + item.getName();
                    String editPath = userFolder.getAbsolutePath() + "/" + filename;

                    BitmapCache.getInstance().save(userFolder, filename, newBitmap);

                    list.add(PicPrintBean.buildPicPrint(filePath, editPath, item.getName(), item.getSize(), photoType, userSn, item.getSelectTime(), 1, points,
                            1, originPath, corner));

                }

                // Unlike the gallery path, captures keep the order they arrived in.
                emitter.onNext(list);
                emitter.onComplete();

            }).compose(RxSchedulers.ioToMain()).subscribeWith(new CaptureSubscriber(this, front, activity));

        }
    }

    /**
     * Shows the edited back image with 7 dp corners, or the back hint when that side is empty.
     */
    public void loadBackImage(AppCompatActivity activity,
                              ImageView targetView) {
        if (backPic != null) {
            GlideImageLoader.get().loadRoundedImage(activity, backPic.getEditedPath(), targetView, (int) DensityUtils.dpToPx(7f));
        } else {
            targetView.setImageResource(backHintRes);
        }
    }

    /**
     * Front counterpart of loadBackImage, falling back to frontHintRes.
     */
    public void loadFrontImage(AppCompatActivity activity,
                               ImageView targetView) {
        if (frontPic != null) {
            GlideImageLoader.get().loadRoundedImage(activity, frontPic.getEditedPath(), targetView, (int) DensityUtils.dpToPx(7f));
        } else {
            targetView.setImageResource(frontHintRes);
        }
    }

}
