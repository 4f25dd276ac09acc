/*
 * Backs a collage screen where picked photos are placed into server-defined templates and merged
 * into one page image. parseTemplates turns an Apollo response into MosaicTemplateBean objects and
 * groups them by slot count. showTemplates then takes the group keyed by templateKey, marks its
 * first entry selected, loads that template's reference image into the ZacLayout and scales its
 * slots to pageWidth and pageHeight through layoutItems. onResult decodes newly picked images into
 * downsampled clones inside an Rx Observable. saveComposite redraws each slot's photo with its
 * current scale and rotation over the background and writes a PNG. sizeType, the page size,
 * printPhotos and templateKey are shared state that callers set before these methods run.
 */
package com.velbedex.home.viewmodel;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.Postcard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velbedex.home.R;
import com.velbedex.home.bean.MosaicTemplateBean;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.beauty.image.MasterPhotoView;
import com.pelmebex.beauty.zac.ZacLayout;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.imagepicker.bean.ImageItem;

import lib.base.print.size.PageSize;
import mango.app.base.util.UserInfo;
import core.common.base.helper.StorageDirs;
import app.base.rx.RxSchedulers;
import lib.shared.utils.bitmap.BitmapCache;
import lib.shared.utils.image.BitmapLoader;
import app.base.util.image.ImageUtils;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.random.RandomUtils;
import com.pelmebex.common.version.VersionUtil;
import com.pelmebex.beauty.model.ItemLocation;
import app.home.graphql.MosaicResponse;
import com.velbedex.home.adapter.PhotoAdapter;
import com.velbedex.home.adapter.TemplateAdapter;
import app.home.ui.observer.PrintSubscriber;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PhotoAppendVm extends BaseViewModel {

    public Postcard appendPostcard, templatePostcard;

    public ApolloClient repository;

    /**
     * Every template kept by parseTemplates, in response order; parseTemplates appends to it and
     * does not clear it first.
     */
    public List<MosaicTemplateBean> parsedTemplates;
    /**
     * Templates keyed by slot count; parseTemplates only adds to keys that already hold a list, so
     * a template whose count has no list here is left out of every group.
     */
    public Map<Integer, List<MosaicTemplateBean>> templatesByDomCount;

    /**
     * Print size key: it is passed to PageSize.sizeOf, used as the cache folder name for clones
     * and composites, and copied onto each PicPrintBean.
     */
    public String sizeType;

    /**
     * Slot count of the template group on show; removePhoto resets it to the number of remaining
     * photos, so the templates shown have as many slots as there are photos.
     */
    public int templateKey = 1;
    public String userSn;

    public File photoFile;
    public String fileName;
    public String prefix;

    /**
     * Size of the output page; layoutItems scales template coordinates to it and saveComposite
     * sizes its canvas from it.
     */
    public float pageWidth;
    public float pageHeight;
    /**
     * Photos in the collage; photo i fills slot i and adapter item i in layoutItems and
     * saveComposite.
     */
    public ArrayList<PicPrintBean> printPhotos;


    /**
     * Receives -1 when the picker returns no usable result.
     */
    public MutableLiveData<Integer> resultLiveData;
    public String extra;
    /** Why the collage cannot go on (state 2). */
    public String errorMsg;

    @ViewModelInject
    public PhotoAppendVm(@NonNull Application application, ApolloClient templateRepository) {
        super(application);
        this.repository = templateRepository;
        // The user serial is read once here and names the per-user cache folders used by
        // clearFolder and onResult.
        userSn = UserInfo.getUserSn();
        resultLiveData = new MutableLiveData<Integer>();
    }


    /**
     * Fills the template list from the templateKey group, substituting an empty list for a missing
     * group so the adapter is still refreshed. Only when templates exist does it bind printPhotos
     * to the photo adapter, load the first template's reference image with pageChanged false (the
     * animated path), and lay out that template's slots. The first template is the one
     * getTemplateList has just marked selected.
     */
    public void showTemplates(AppCompatActivity activity, TemplateAdapter templateAdapter, PhotoAdapter photoAdapter,
                              ZacLayout zacLayout) {

        final List<MosaicTemplateBean> found = getTemplateList();
        final List<MosaicTemplateBean> list = found != null ? found : new ArrayList<>();

        templateAdapter.setData(list);
        templateAdapter.notifyDataSetChanged();

        // 新打开了选择模板页，默认第一个模板并把各个图片排版好了
        if (!list.isEmpty()) {

            photoAdapter.setPhotoList(printPhotos);
            loadPagePhoto(activity, list.get(0).getImageUrl(), zacLayout, false);
            layoutItems(list.get(0), photoAdapter);
        }
    }


    /**
     * Maps each slot of template t from template units to page units, using separate horizontal
     * and vertical factors, and keeps slot order so location i belongs to photo i.
     */
    public void layoutItems(MosaicTemplateBean t, PhotoAdapter photoAdapter) {

        ArrayList<ItemLocation> itemLocations = new ArrayList<>();
        List<MosaicTemplateBean.TemplatesDomBean> templatesDomList = t.getTemplatesDomList();

        // Example: a template 600 wide on a 1200-wide page gives rw = 2, so a slot at left 50 with
        // width 100 becomes left 100 with width 200.
        float rw = pageWidth / t.getWidth();
        float rh = pageHeight / t.getHeight();
        for (int i = 0; i < templatesDomList.size(); i++) {

            MosaicTemplateBean.TemplatesDomBean domBean = templatesDomList.get(i);
            float width = domBean.getWidth();
            float height = domBean.getHeight();

            float left = domBean.getLeft();
            float top = domBean.getTop();

            itemLocations.add(new ItemLocation(width * rw, height * rh, left * rw,
                    top * rh));
        }
        photoAdapter.setItemLocations(itemLocations);
        // The adapter's observable is notified after the locations are replaced so that its
        // observers redraw with the new slots.
        photoAdapter.observable.notifyChanged();
    }


    /**
     * 解析接口返回的拼版模板，并按图片数量分组
     */
    public Boolean parseTemplates(Response dataResponse) throws Exception {

        // The cast expects the data to be a MosaicResponse.Payload; bodies that are not
        // TemplateGroup are skipped by the instanceof check.
        MosaicResponse.Payload payload = (MosaicResponse.Payload) dataResponse.getData();
        List<MosaicResponse.Body> bodyList = payload.result.bodies;
        for (int i = 0; i < bodyList.size(); i++) {
            Object o = bodyList.get(i);
            if (o instanceof MosaicResponse.TemplateGroup) {
                MosaicResponse.TemplateGroup bodyGroup = (MosaicResponse.TemplateGroup) o;
                List<MosaicResponse.Template> templates = bodyGroup.templates;
                for (MosaicResponse.Template templateItem : templates) {

                    final List<MosaicResponse.Dom> domList = templateItem.doms;
                    // Templates with no slots are dropped, so every kept template has at least one
                    // slot.
                    if (domList == null || domList.isEmpty()) {
                        continue;
                    }
                    MosaicTemplateBean template = new MosaicTemplateBean();
                    template.setDomsCount(templateItem.domsCount);
                    template.setName(templateItem.name);
                    template.setImageUrl(templateItem.imageUrl);
                    template.setSn(templateItem.sn);
                    // Sizes arrive as strings; a non-numeric value throws NumberFormatException,
                    // which leaves this method and stops the parse part-way.
                    float width = Float.parseFloat(templateItem.width);
                    float height = Float.parseFloat(templateItem.height);

                    template.setWidth(width);
                    template.setHeight(height);

                    ArrayList<MosaicTemplateBean.TemplatesDomBean> itemList = new ArrayList<>();
                    for (int j = 0; j < domList.size(); j++) {
                        MosaicResponse.Dom dom = domList.get(j);
                        MosaicTemplateBean.TemplatesDomBean b = new MosaicTemplateBean.TemplatesDomBean();
                        b.setHeight(Float.parseFloat(dom.height));
                        b.setWidth(Float.parseFloat(dom.width));

                        // An empty left or top defaults to 0, placing the slot on the template
                        // edge; width and height get no default and must parse.
                        b.setLeft(TextUtils.isEmpty(dom.left) ? 0 : Float.parseFloat(dom.left));
                        b.setTop(TextUtils.isEmpty(dom.top) ? 0 : Float.parseFloat(dom.top));

                        itemList.add(b);
                    }
                    template.setTemplatesDomList(itemList);

                    parsedTemplates.add(template);
                }
            }
        }
        // Returns false when no template survived, and grouping is skipped.
        if (parsedTemplates.isEmpty()) {
            return false;
        }


        for (MosaicTemplateBean templateBean : parsedTemplates) {
            int type = templateBean.getDomsCount();
            List<MosaicTemplateBean> templateGroup = templatesByDomCount.get(type);
            if (templateGroup != null) {
                templateGroup.add(templateBean);
            }
        }
        return true;
    }

    /**
     * Wraps photoFile as a single print entry whose source, clone and edited paths all point to
     * the same file, with color and copies set to 1; photoFile must be set first or
     * getAbsolutePath throws a NullPointerException.
     */
    public List<PicPrintBean> getPrintPic() {

        PicPrintBean b = new PicPrintBean();
        b.setColor(1);
        b.setSourcePath(photoFile.getAbsolutePath());
        b.setSourceClonePath(photoFile.getAbsolutePath());
        b.setEditedPath(photoFile.getAbsolutePath());
        b.setFileName(fileName);
        b.setCopies(1);
        b.setSizeType(sizeType);

        return Collections.singletonList(b);
    }


    /**
     * Returns the templateKey group, or null when there is none; as a side effect it marks the
     * group's first template selected and leaves the other flags unchanged.
     */
    public List<MosaicTemplateBean> getTemplateList() {
        final List<MosaicTemplateBean> list = templatesByDomCount.get(templateKey);
        if (list != null && !list.isEmpty()) {
            list.get(0).setSelected(true);
        }
        return list;
    }


    /**
     * Both append folders are cleared whatever sizeType is.
     */
    public void clearAppendFiles() {
        clearFolder("_a4_append");
        clearFolder("_6inch_append");
    }


    /**
     * Deletes the files BitmapCache lists in the user's print cache subfolder; a null listing
     * returns quietly, and the result of each delete is ignored, so a file that cannot be deleted
     * stays.
     */
    public final void clearFolder(String originDir) {

        File originFolder = StorageDirs.getPrintCacheDir(userSn, originDir);
        List<File> files = BitmapCache.getInstance().listFiles(originFolder.getAbsolutePath());
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Removes the photo at removeIndex (an index out of range throws from ArrayList) and sets
     * templateKey to the new count. With nothing left the screen is closed by a back press;
     * otherwise the templates for the smaller count are shown. Example: removing one of 3 photos
     * switches to the group with 2 slots.
     */
    public void removePhoto(AppCompatActivity activity, int removeIndex, TemplateAdapter templateAdapter,
                            PhotoAdapter photoAdapter, ZacLayout zacLayout) {

        printPhotos.remove(removeIndex);
        templateKey = printPhotos.size();
        if (templateKey == 0) {
            activity.onBackPressed();
        } else {
            showTemplates(activity, templateAdapter, photoAdapter, zacLayout);
        }
    }


    /**
     * 加载页面中间图片
     */
    public void loadPagePhoto(AppCompatActivity activity, String url, ZacLayout zacLayout, boolean pageChanged) {

        // Glide loads the url as a Bitmap into a CustomTarget tied to the activity, and the layout
        // only receives the bitmap once it is ready.
        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap referenceBitmap, @Nullable Transition<? super Bitmap> transition) {

                showBitmap(referenceBitmap);
            }


            private void showBitmap(Bitmap referenceBitmap) {
                // 参照图
                if (pageChanged) {

                    // On a page change the bitmap is set directly, with no animation.
                    zacLayout.setPagePhoto(referenceBitmap);
                } else {

                    // Otherwise pagePhotoReady is cleared and the previous animator loses its
                    // listeners, so an older animation no longer drives updatePagePhoto. A new 300
                    // ms animation runs int values from 255 down to 0 and back to 255, passing
                    // each frame to updatePagePhoto with the new bitmap.
                    zacLayout.pagePhotoReady = false;
                    if (zacLayout.pageAnimator != null) {
                        zacLayout.pageAnimator.removeAllUpdateListeners();
                    }
                    zacLayout.pageAnimator = ValueAnimator.ofInt(255, 0, 255);
                    zacLayout.pageAnimator.setDuration(300);
                    zacLayout.pageAnimator.addUpdateListener(animation -> {
                        zacLayout.updatePagePhoto(false, 0, referenceBitmap, animation);
                    });
                    zacLayout.pageAnimator.start();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }


    /**
     * Builds the print image and emits its file, then completes. The layout background, scaled to
     * pageWidth by pageHeight, is the canvas. Each child slot is redrawn at page scale from its
     * photo's clone path, transformed by the view's current scale and rotation. The background
     * must be a BitmapDrawable, and each child's tag must be a PageHolder, with children in the
     * same order as the adapter items.
     */
    public void saveComposite(ZacLayout zacLayout, PhotoAdapter photoAdapter, ObservableEmitter<File> emitter) throws Exception {

        final BitmapDrawable background = (BitmapDrawable) zacLayout.getBackground();
        final Bitmap backgroundBitmap = background.getBitmap();

        final Bitmap compositeBitmap = ImageUtils.scaleToSize(backgroundBitmap, (int) pageWidth, (int) pageHeight);

        final Canvas canvas = new Canvas(compositeBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Logger2.log("PhotoAppendVm 映射拼版大小 Width=" + canvas.getWidth() + ",height=" + canvas.getHeight());

        final int childCount = zacLayout.getChildCount();
        float maxWidth = pageWidth;

        int viewWidth = zacLayout.getWidth();
        int viewHeight = zacLayout.getHeight();

        // One factor serves both axes and is taken from widths only. Example: a view 1080 wide on
        // a 2160-wide page gives 2, which doubles every size and offset below.
        float maxSize = maxWidth / viewWidth;
        Logger2.log("PhotoAppendVm 拼版大小 Width=" + viewWidth + ",Height=" + viewHeight);

        for (int i = 0; i < childCount; i++) {

            final View childView = zacLayout.getChildAt(i);
            final PhotoAdapter.PageHolder holder = (PhotoAdapter.PageHolder) childView.getTag();
            final MasterPhotoView photoView = holder.photoView;

            // 基础变化大小,拼圈图片在画布宽度与实际拼版width的倍数
            Matrix photoMatrix2 = new Matrix();
            // The user's zoom is multiplied by the page factor, so the photo keeps its on-screen
            // size relative to its slot.
            float scale = photoView.getCurrentScale();
            scale *= maxSize;
            float rotation = photoView.getCurrentRotation();
            RectF pageRectF = photoView.getDisplayRect();

            float finalLeft = pageRectF.left * maxSize;
            float finalTop = pageRectF.top * maxSize;

            // 与布局View相同大小
            float width = childView.getWidth() * maxSize;
            // The slot bitmap matches the child view scaled to page size. It uses RGB_565 and is
            // filled white, so any area the photo does not cover prints white.
            float height = childView.getHeight() * maxSize;

            Bitmap resizeBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
            Canvas finalCanvas = new Canvas(resizeBitmap);
            finalCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            finalCanvas.drawColor(application().getResources().getColor(R.color.base_white));

            PicPrintBean photoBean = (PicPrintBean) photoAdapter.getItem(i);
            final Bitmap sourceBitmap = BitmapLoader.getDefault().loadBitmap(photoBean.getSourceClonePath());

            // Scales about the slot centre, then rotates about the origin; createBitmap applies
            // this matrix and returns a bitmap sized to the transformed bounds.
            photoMatrix2.postScale(scale, scale, width / 2, height / 2);
            photoMatrix2.postRotate(rotation);

            sourceBitmap.setHasAlpha(true);
            final Bitmap realPhotoBitmap2 = Bitmap.createBitmap(sourceBitmap, 0, 0,
                    sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), photoMatrix2, false);

            // Drawn at the display rect's offset so the user's pan is kept; anything outside the
            // slot bitmap is cut off.
            finalCanvas.drawBitmap(realPhotoBitmap2, finalLeft, finalTop, null);
            // The child's left and top, which are in view pixels, are scaled by the same factor to
            // place the slot on the page.
            int cLeft = childView.getLeft();
            int cRight = childView.getTop();

            canvas.drawBitmap(resizeBitmap, cLeft * maxSize, cRight * maxSize, null);
        }

        // Saved in the sizeType print cache folder as IMG_ plus prefix plus the value from
        // RandomUtils.getThreeRandomNumber plus .png.
        File file = StorageDirs.getPrintCacheDir(UserInfo.getUserSn(), sizeType);

        String name = "IMG_" + prefix + RandomUtils.getThreeRandomNumber() + ".png";
        BitmapCache.getInstance().save(file, name, compositeBitmap);
        final File composteFile = new File(file, name);
        emitter.onNext(composteFile);
        emitter.onComplete();
    }


    /**
     * Only request code 100 with data is handled; otherwise, or when no items were picked, -1 goes
     * to resultLiveData. Picked items are decoded inside an Observable, and the resulting beans go
     * to PrintSubscriber.
     */
    public void onResult(int requestCode, Intent data) {

        if (requestCode == 100 && data != null) {

            final List<ImageItem> items = (ArrayList<ImageItem>)
                    data.getSerializableExtra("extra_result_items");
            if (items == null || items.size() == 0) {
                resultLiveData.setValue(-1);
                return;
            }

            // The subscription is kept in observerLog.
            observerLog = Observable.create((ObservableOnSubscribe<List<PicPrintBean>>) emitter -> {
                // PageSize.sizeOf gives the page width and height for sizeType; these cap the
                // decoded size.
                final float[] size = PageSize.sizeOf(this.sizeType);
                final float maxWidth = size[0];
                final float maxHeight = size[1];
                final ArrayList<PicPrintBean> photoList = new ArrayList<>();
                final ContentResolver resolver = application().getContentResolver();

                for (ImageItem item : items) {

                    final PicPrintBean photoPicture = new PicPrintBean();
                    // When VersionUtil.isAndroidQ() holds, the content Uri string is used as the
                    // path and the Uri is read; otherwise the file path is used. The same choice
                    // is made again for decoding and for buildPicPrint.
                    if (VersionUtil.isAndroidQ()) {
                        photoPicture.setSourcePath(item.getUri().toString());
                    } else {
                        photoPicture.setSourcePath(item.getPath());
                    }
                    // Duplicates are found with contains, using a bean that holds only the source
                    // path.
                    if (printPhotos != null && printPhotos.contains(photoPicture)) {
                        continue;
                    }

                    // 二次采样
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the dimensions without loading pixels.
                    options.inJustDecodeBounds = true;
                    if (VersionUtil.isAndroidQ()) {
                        InputStream stream = resolver.openInputStream(item.getUri());
                        // A Uri that yields no stream is skipped without any error.
                        if (stream == null) {
                            continue;
                        }
                        BitmapFactory.decodeStream(stream, null, options);
                        stream.close();
                    } else {

                        BitmapFactory.decodeFile(item.getPath(), options);
                    }

                    Logger2.log("PhotoAppendVm 从图库或者相机获取图片的原始尺寸 Width " + options.outWidth
                            + ",Height " + options.outHeight);
                    // The sample factor is the larger truncated ratio. Example: 4000x3000 against
                    // a 1200x1800 limit gives 3 and 1, so 3. An image less than twice the limit,
                    // such as 1500 wide against 1200, truncates to 1 and is not downsampled.
                    int inSampleSize = 1;
                    if (options.outWidth > maxWidth || options.outHeight > maxHeight) {

                        int halfWidth = (int) (options.outWidth / maxWidth);
                        int halfHeight = (int) (options.outHeight / maxHeight);
                        inSampleSize = (int) Math.max(halfWidth, halfHeight);
                    }

                    final Bitmap reSampleBitmap;
                    if (VersionUtil.isAndroidQ()) {
                        reSampleBitmap = BitmapLoader.getDefault().decodeUri(item.getUri(), inSampleSize);
                    } else {
                        reSampleBitmap = BitmapLoader.getDefault().decodeFile(item.getPath(), inSampleSize);
                    }

                    // The downsampled bitmap is saved in the user's source clone folder under the
                    // picker's name, and that clone path is passed to buildPicPrint in two
                    // argument positions.
                    File file = StorageDirs.getSourceCloneDir(userSn, this.sizeType);
                    String clonePath = file.getAbsolutePath() + File.separator + item.getName();
                    BitmapCache.getInstance().save(file, item.getName(), reSampleBitmap);

                    final PicPrintBean tBean = PicPrintBean.buildPicPrint(
                            VersionUtil.isAndroidQ() ? item.getUri().toString() : item.getPath(),
                            clonePath, item.getName(), item.getSize(),
                            this.sizeType, userSn,
                            item.getSelectTime(),
                            1,
                            clonePath);

                    photoList.add(tBean);
                }
                // The whole list is emitted once, after the loop; it is empty if every item was
                // skipped.
                emitter.onNext(photoList);

                emitter.onComplete();
            }).compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new PrintSubscriber(PhotoAppendVm.this));

        } else {

            resultLiveData.setValue(-1);
        }
    }

}
