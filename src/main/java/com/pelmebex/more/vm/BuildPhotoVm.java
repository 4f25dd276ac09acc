/*
 * Builds a printable page from one or two local photos and opens the preview route with it. With
 * both paths, startBuild loads each photo through Glide with 7 dp rounded corners. A pool thread
 * in waitAndCompose then polls every 500 ms until loadedCount is 2. It stacks firstBitmap above
 * secondBitmap on a white canvas, saves the result under the user's preview folder and navigates
 * from the main handler. With one path, loadSinglePhoto centres the photo on the same canvas size
 * through composeAndSave inside an Rx chain. liveData must be given through setLiveData before a
 * two-photo build, and onResult cleans up when the preview returns OK.
 */
package com.pelmebex.more.vm;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.Postcard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelmebex.base.R;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.datasql.bean.PicPrintBean;

import lib.shared.core.util.PathUtils;
import com.pelmebex.base.user.UserSession;
import lib.shared.vm.callback.FirstBitmapTarget;
import lib.shared.vm.callback.SecondBitmapTarget;
import lib.shared.vm.callback.ComposeSubscriber;
import app.base.rx.RxSchedulers;
import com.pelmebex.common.utils.DensityUtils;
import lib.shared.utils.bitmap.BitmapCache;
import lib.shared.utils.handler.ThreadUtils;
import lib.shared.utils.image.BitmapLoader;
import core.print.base.thread.ThreadPoolManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BuildPhotoVm extends BaseViewModel {

    /**
     * Read by waitAndCompose once loadedCount equals 2, without a null check, so both must be set
     * by then; nothing in this class assigns them.
     */
    public Bitmap firstBitmap, secondBitmap;

    /**
     * Polled from the pool thread in waitAndCompose, hence atomic; composition starts only when it
     * equals exactly 2.
     */
    public AtomicInteger loadedCount = new AtomicInteger(0);

    public String title;

    /**
     * Assigned only through setLiveData; waitAndCompose posts -6 to it on success and on failure
     * alike.
     */
    public MutableLiveData<Integer> liveData;

    @ViewModelInject
    public BuildPhotoVm(@NonNull Application application) {
        super(application);
    }

    /**
     * The path is chosen by which arguments are non-empty: both give a stacked two-photo page, one
     * gives a single centred page, and two empty paths do nothing.
     */
    public void startBuild(Activity activity, Postcard postcard, String frontPath,
                           String backPath, String title) {

        if (!TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)) {

            // Cleared here; navigation uses the title argument passed on to waitAndCompose, not
            // this field.
            this.title = null;

            // Reset before the loads start so a count left from an earlier build cannot satisfy
            // the == 2 check.
            loadedCount.set(0);

            // 7 dp radius, no margin, all four corners; the one transformation is shared by both
            // loads.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation((int)
                    DensityUtils.dpToPx(7f), 0, RoundedCornersTransformation.CornerType.ALL);

            Glide.with(activity).asBitmap()
                    .load(Uri.fromFile(new File(frontPath)))
                    .transform(transformation)
                    .into(new FirstBitmapTarget(this));

            Glide.with(activity).asBitmap()
                    .load(Uri.fromFile(new File(backPath)))
                    .transform(transformation)
                    .into(new SecondBitmapTarget(this));

            // Polling runs on a pool thread so its 500 ms sleeps never block the main thread.
            ThreadPoolManager.getInstance().execute(() -> {
                waitAndCompose(postcard, title, activity);
            });

        } else if (!TextUtils.isEmpty(frontPath) && TextUtils.isEmpty(backPath)) {

            loadSinglePhoto(activity, postcard, frontPath, title);

        } else if (TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)) {

            loadSinglePhoto(activity, postcard, backPath, title);

        }

    }

    /**
     * Removes the edited file and the source clone of a bean; a null bean is ignored.
     */
    public final void deleteTempFiles(PicPrintBean bean) {

        if (bean != null) {

            new File(bean.getEditedPath()).delete();

            new File(bean.getSourceClonePath()).delete();

        }

    }

    /**
     * Loads the photo with the same rounded corners, then composes it through
     * RxSchedulers.ioToMain and hands the saved path to ComposeSubscriber.
     */
    public final void loadSinglePhoto(Activity activity, Postcard postcard,
                                      String path, String title) {

        RoundedCornersTransformation transformation = new RoundedCornersTransformation((int)
                DensityUtils.dpToPx(7f), 0, RoundedCornersTransformation.CornerType.ALL);

        Glide.with(activity).asBitmap().load(Uri.fromFile(new File(path)))
                .transform(transformation)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    private void onBitmapLoaded(@NonNull Bitmap bitmap) {
                        // The subscription is kept in observerLog from the base class.
                        observerLog = Observable.<String>create(emitter -> {
                            composeAndSave(path, bitmap, emitter);
                        }).compose(RxSchedulers.ioToMain()).subscribeWith(new ComposeSubscriber(BuildPhotoVm.this,
                                postcard, title, activity));
                    }
                });

    }

    /**
     * Loops until loadedCount reaches 2, composes once, then exits whether composition succeeded
     * or threw.
     */
    public void waitAndCompose(Postcard postcard, String title, Activity activity) {
        while (true) {

            if (loadedCount.get() == 2) {

                try {

                    // Fixed 2520×3564 RGB_565 canvas with no alpha, filled white before drawing.
                    Bitmap bitmap = Bitmap.createBitmap(2520, 3564, Bitmap.Config.RGB_565);

                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(application().getResources().getColor(R.color.base_white));

                    // Both photos share the left offset computed from firstBitmap, e.g. a 1012 px
                    // wide photo gives (2520 - 1012) / 2 = 754.
                    float left = (bitmap.getWidth() - firstBitmap.getWidth()) / 2f;

                    // Centres both photos plus a 50 dp gap vertically: two 638 px photos and a 150
                    // px gap give (3564 - 1426) / 2 = 1069.
                    float top = (bitmap.getHeight() - (firstBitmap.getHeight() + secondBitmap.getHeight() + DensityUtils.dpToPx(50f)))/ 2f;

                    canvas.drawBitmap(firstBitmap, left, top, null);
                    // Second photo starts below the first after the same gap.
                    canvas.drawBitmap(secondBitmap, left, top + firstBitmap.getHeight() + DensityUtils.dpToPx(50f), null);

                    File userRoot = PathUtils.getUserDir(UserSession.getUserSn());
                    File previewFolder = new File(userRoot, "preview");
                    if (!previewFolder.exists()) previewFolder.mkdirs();

                    // A millisecond timestamp in the name keeps successive previews apart.
                    File file = new File(previewFolder, "IMG_" + System.currentTimeMillis() + ".jpg");
                    BitmapCache.getInstance().saveBitmap(file.getAbsolutePath(), bitmap);

                    // LiveData setValue and navigation need the main thread, so they are posted to
                    // the handler.
                    ThreadUtils.getHandler().post(() -> {

                        liveData.setValue(-6);

                        // Request code 1111 is the one onResult checks for.
                        postcard.withString("photo_url", file.getAbsolutePath())
                                .withString("photo_title", title)
                                .navigation(activity, 1111);

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // -6 is posted on failure too, so both outcomes send the same value, but only
                    // success navigates.
                    ThreadUtils.getHandler().post(() -> {
                        liveData.setValue(-6);
                    });
                }

                break;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Draws targetBitmap on a white 2520×3564 canvas at an offset computed from the size of the
     * image reloaded from path. It saves under the compose folder with the original file name and
     * emits that path once before completing.
     */
    public void composeAndSave(String path, Bitmap targetBitmap, ObservableEmitter<String> emitter) throws Exception {

        Bitmap bitmap = BitmapLoader.getDefault().load(path);

        Bitmap composePic = Bitmap.createBitmap(2520, 3564, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(composePic);
        canvas.drawColor(application().getResources().getColor(R.color.base_white));

        canvas.drawBitmap(targetBitmap, (composePic.getWidth() - bitmap.getWidth()) / 2f,
                (composePic.getHeight() - bitmap.getHeight()) / 2f, null);

        File originFile = new File(path);

        File folder = PathUtils.getComposeDir(UserSession.getUserSn());
        File after = new File(folder, originFile.getName());

        BitmapCache.getInstance().saveBitmap(after.getAbsolutePath(), composePic);

        emitter.onNext(after.getAbsolutePath());
        emitter.onComplete();

    }

    /**
     * Only request 1111 with RESULT_OK acts: it deletes both beans' temp files on a pool thread
     * and finishes the activity.
     */
    public void onResult(AppCompatActivity activity, int resultCode, int requestCode,
                         PicPrintBean frontBean, PicPrintBean backBean) {
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {

            ThreadPoolManager.getInstance().execute(() -> {
                deleteTempFiles(frontBean);
                deleteTempFiles(backBean);
            });

            activity.finish();

        }
    }

    public void setLiveData(MutableLiveData<Integer> liveData) {
        this.liveData = liveData;
    }

}
