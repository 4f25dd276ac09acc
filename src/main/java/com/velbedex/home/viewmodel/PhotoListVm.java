/*
 * Backs a screen that lists photos prepared for printing: it reads a user's saved picture rows
 * through PicPrintDao, imports new pictures from the image picker or the camera, and exports,
 * shares or deletes them. Imports turn each picture into a downscaled, page-oriented print bitmap
 * and a saved source copy, then insert one database row per picture, and each request code's
 * result goes to its own observer class. Outcomes reach the UI as PrintEventBean objects posted on
 * eventLiveData with numeric tags (-4, -6, -17). pageType and userSn are shared state behind the
 * DAO queries, storage folders and page size, so pageType must be set before loading or importing.
 * The methods that take an ObservableEmitter do blocking disk and database work and are meant to
 * run inside Observable.create.
 */
package com.velbedex.home.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.home.R;
import com.velbedex.home.activity.FilePermissionAct;
import com.velbedex.home.fragment.PhotoPrintListFrag;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.camera.bean.CaptureBean;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.dialog.bean.SheetItem;
import com.pelmebex.imagepicker.bean.ImageItem;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.proc.ImageProc;
import com.pelmebex.document.pdf.PdfUtils;

import com.pelmebex.base.router.ActivityStarter;
import core.common.base.helper.StorageDirs;
import core.common.base.util.PageSizeUtil;
import com.pelmebex.base.permission.PermissionUtils;
import mango.app.base.util.UserInfo;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.dao.PicPrintDao;
import com.pelmebex.permission.PermissionListener;
import lib.shared.permission.PermissionRequest;
import com.pelmebex.imagepicker.ImagePicker;
import app.base.rx.RxSchedulers;
import app.common.net.observer.ApiObserver;
import core.common.tools.CommonUtil;
import lib.shared.utils.image.BitmapLoader;
import com.pelmebex.base.image.BitmapUtil;
import mango.app.common.file.FileManager;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.random.RandomUtils;
import com.pelmebex.common.version.VersionUtil;
import core.home.ui.observer.CapturedPhotoObserver;
import core.home.ui.observer.CorrectedPhotoObserver;
import core.home.ui.observer.EditedPhotoObserver;
import core.home.ui.observer.PickedPhotoObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PhotoListVm extends BaseViewModel {

    /**
     * Comes from the AppDataBase singleton. Every DAO call in this class runs either inside an
     * emitter body or directly on the calling thread, as in deletePic.
     */
    public PicPrintDao printDao;

    /**
     * A named channel ("piclist_observer") of the app EventBus. Any other subscriber to that key
     * sees the same events, and each event carries its meaning in its eventTag.
     */
    public MutableLiveData<PrintEventBean> eventLiveData;
    /**
     * Cleared at the start of each picker or camera import.
     */
    public List<PicPrintBean> picPrintList;
    /**
     * Selects the page size from PageSizeUtil, the DAO query scope and the storage folders. The
     * value "pic2doc" switches imports to document detection, and "_a4" or "pic2doc" raise the
     * decode size limits.
     */
    public String pageType;
    /**
     * Read once, at construction. Unlike the rest of the class, the request 102 branch asks
     * UserInfo again for the current user.
     */
    public String userSn;
    public String extraString;
    public boolean flag;

    @ViewModelInject
    public PhotoListVm(@NonNull Application application){
        super(application);
        picPrintList=new ArrayList<>();
        // with(...) returns the LiveData held under the given key, so this view model posts into a
        // channel it shares with others rather than one it owns.
        eventLiveData= EventBus.getDefault().with("piclist_observer",PrintEventBean.class);
        userSn= UserInfo.getUserSn();
        printDao= AppDataBase.getInstance(application).picPrintDao();
    }

    /**
     * Returns the bean the LiveData already holds when there is one. Callers therefore change that
     * same object and post it again with a new tag. A fresh bean is used only before any event has
     * been posted.
     */
    private PrintEventBean getValue(){
        if (eventLiveData.getValue()==null){
            return new PrintEventBean();
        }
        return eventLiveData.getValue();
    }

    /**
     * 保存到系统相册，失败时回传失败图片的下标，全部成功回传-1
     */
    public static void saveToAlbum(List<PicPrintBean> picList, Activity activity, ObservableEmitter<Integer> emitter)throws Exception{
        // Each picture gets its own MediaStore row, filled from its edited bitmap. The first
        // failed insert emits that picture's index and ends the stream, so later pictures are not
        // attempted. indexOf returns the first element equal to the failing bean. For example, a
        // null URI on the third picture emits 2.
        for (PicPrintBean printBean:picList){
            Bitmap bitmap= BitmapLoader.getDefault().loadBitmap(printBean.getEditedPath());
            ContentValues values=new ContentValues();
            values.put("description","this is sampleapp`s image");
            values.put("_display_name",printBean.getFileName());
            values.put("mime_type","image/JPEG");
            values.put("_size",Long.valueOf(printBean.getLength()));
            // The loaded bitmap is dereferenced here without a check, so loadBitmap must return a
            // bitmap for every edited path.
            values.put("width",Integer.valueOf(bitmap.getWidth()));
            values.put("height",Integer.valueOf(bitmap.getHeight()));
            // From Android Q on, the row names only a relative folder under Pictures. Earlier
            // versions instead write an absolute _data path, which is why the album folder is
            // created first.
            if (VersionUtil.isAndroidQ()){
                values.put("datetaken",Long.valueOf(printBean.getSelectTime()));
                values.put("relative_path","Pictures/SampleApp");
            }else {
                File albumDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"SampleApp");
                if (!albumDir.exists()){
                    albumDir.mkdirs();
                }
                File picFile=new File(albumDir,printBean.getFileName());
                values.put("date_added",Long.valueOf(printBean.getSelectTime()));
                values.put("_data",picFile.getAbsolutePath());
            }
            ContentResolver contentResolver=activity.getContentResolver();
            // A null URI means the insert failed, and this is the only failure the emitter reports
            // as an index. Exceptions from opening or writing the stream propagate out of the
            // method instead.
            Uri uri=contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            Logger2.log("PhotoListVm uri="+uri);
            if (uri==null){
                emitter.onNext(picList.indexOf(printBean));
                emitter.onComplete();
                return;
            }
            // try-with-resources closes the stream even if compress throws. The JPEG is written at
            // quality 100.
            try (OutputStream os=contentResolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
            }
        }
        // -1 means every picture was inserted and written.
        emitter.onNext(-1);
        emitter.onComplete();
    }

    /**
     * Emits true when at least one row exists for this user and page type.
     */
    public void hasRecord(ObservableEmitter<Boolean> emitter)throws Exception{
        PicPrintBean printBean=printDao.findFirst(userSn,pageType);
        emitter.onNext(printBean!=null);
        emitter.onComplete();
    }

    /**
     * The reset flags leave every loaded row unchecked, with its checkbox hidden and not marked as
     * edited. Rows whose edited file or source copy is missing are pruned from the list, from disk
     * and from the database. Iterator.remove is used so that removing rows during the loop does
     * not break the iteration.
     */
    public void loadPicList(ObservableEmitter<List<PicPrintBean>> emitter)throws Exception{
        List<PicPrintBean> result=printDao.findAll(userSn,pageType);
        if (result!=null&&result.size()>0){
            Iterator<PicPrintBean> iterator=result.iterator();
            while (iterator.hasNext()){
                PicPrintBean printBean=iterator.next();
                printBean.setCheck(false);
                printBean.setShowCheckBox(false);
                printBean.setEditSave(false);
                File file=new File(printBean.getEditedPath());
                File sourceFile=new File(printBean.getSourceClonePath());
                // Example: the edited file exists but the clone is gone. The bean is dropped from
                // the result, the leftover edited file is deleted, and its row is deleted too.
                if (!sourceFile.exists()||!file.exists()){
                    iterator.remove();
                    if (file.exists()){
                        file.delete();
                    }
                    if (sourceFile.exists()){
                        sourceFile.delete();
                    }
                    printDao.delete(printBean);
                }
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Two sheet entries, gallery first and camera second, with the same color resource and the
     * same third argument.
     */
    public List<SheetItem> getSheetData(){
        List<SheetItem> dataList=new ArrayList<>();
        dataList.add(new SheetItem("手机图库",R.color.base_blue_03,1));
        dataList.add(new SheetItem("相机拍摄",R.color.base_blue_03,1));
        return dataList;
    }

    /**
     * Bitmap转为Pdf
     */
    public final File exportPdf(List<String> picList,boolean externalStore)throws Exception{
        // With externalStore, the PDF goes to the public Documents folder under a name holding a
        // random number from 0 to 9999, so two exports can pick the same name. Without it, the PDF
        // goes to a fixed name in the private cache's pdf folder, so each export replaces the
        // last.
        File pdfPath;
        if (externalStore){
            File rootPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            String randomName="示例应用扫描导出结果-"+new Random().nextInt(10000)+".pdf";
            pdfPath=new File(rootPath,randomName);
        }else {
            File rootPath= FileManager.getInstance().getExternalStoragePrivateCache();
            File pdfDir=new File(rootPath,"pdf");
            if (!pdfDir.exists()){
                pdfDir.mkdirs();
            }
            pdfPath=new File(pdfDir,"示例应用扫描导出结果.pdf");
        }
        // Any file already at the target path is deleted before writing, so a name collision
        // overwrites it rather than failing.
        if (pdfPath.exists()){
            pdfPath.delete();
        }
        try {
        PdfDocument pdfDocument=new PdfDocument();
        try {
        for (int index=0;index<picList.size();index++){
            String picPath=picList.get(index);
            // The loader receives 1 for public exports and 2 for private ones.
            int picType= externalStore?1:2;
            Bitmap bitmap=BitmapUtil.loadPdfBitmap(picPath,picType);
            // Each page is 2848 wide and 656 taller than its bitmap, giving a 328 margin above and
            // below, and pages are numbered from 1. Example: a 2480×3508 bitmap gives a 2848×4164
            // page with the image drawn at x=184, y=328.
            PdfDocument.PageInfo pageInfo=new PdfDocument.PageInfo.Builder(2848,656+bitmap.getHeight(),index+1).create();
            PdfDocument.Page page=pdfDocument.startPage(pageInfo);
            page.getCanvas().drawBitmap(bitmap,(2848-bitmap.getWidth())/2f,328,null);
            pdfDocument.finishPage(page);
        }
        // Writing happens inside the inner try, so the finally block closes the document even when
        // the write fails.
        try (FileOutputStream fos=new FileOutputStream(pdfPath)) {
            pdfDocument.writeTo(fos);
        }
        } finally {
            pdfDocument.close();
        }
        } catch (IllegalStateException e) {
        // Robolectric, which runs the app on the JVM, has no native PdfDocument: the pages are written by hand
        PdfUtils.imagesToPdf(picList,pdfPath.getAbsolutePath());
        }
        // The same path is returned whether the native PdfDocument or PdfUtils produced the file.
        return pdfPath;
    }

    /**
     * Only checked beans go into the PDF, which is written to the public Documents folder. The
     * absolute path is then emitted.
     */
    public void exportPdfToDocuments(List<PicPrintBean> picList,ObservableEmitter<String> emitter)throws Exception{
        List<String> pathList=new ArrayList<>();
        for (PicPrintBean printBean:picList){
            if (printBean.getCheck()){
                pathList.add(printBean.getEditedPath());
            }
        }
        File pdfPath=exportPdf(pathList,true);
        emitter.onNext(pdfPath.getAbsolutePath());
        emitter.onComplete();
    }

    /**
     * A static wrapper around getValue for callers that hold a PhotoListVm reference.
     */
    public static PrintEventBean getEventValueOf(PhotoListVm photoListVm){
        return photoListVm.getValue();
    }

    /**
     * Only checked beans are shared. With plastic set, the pictures are first merged into one
     * private-cache PDF on a background scheduler and that single file is shared. Otherwise the
     * edited images are shared directly on the calling thread. shareType 1 and 2 target a specific
     * installed package and activity after an install check, and any other value passes null
     * package and activity.
     */
    public final void sharePics(Activity activity, List<PicPrintBean> picList, boolean plastic, int shareType){
        ArrayList<String> pathList=new ArrayList<>();
        for (PicPrintBean printBean:picList){
            if (printBean.getCheck()){
                pathList.add(printBean.getEditedPath());
            }
        }
        if (plastic){
            // The subscription is kept in observerLog, the field the other asynchronous branches
            // assign too.
            observerLog= Observable.create(emitter -> {
                File pdfPath=exportPdf(pathList,false);
                emitter.onNext(pdfPath.getAbsolutePath());
                emitter.onComplete();
            }).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiObserver(){

                @Override
                public void onError(Throwable errorThrowable, String errorMessage) {
                    // A failed PDF export posts tag -17 with an error message. Nothing is shared
                    // in that case.
                    PrintEventBean event=getEventValueOf(PhotoListVm.this);
                    event.setEventTag(-17);
                    event.setErrorMsg(PhotoListVm.this.getString(R.string.home_common_export_album_error));
                    eventLiveData.setValue(event);
                }

                @Override
                public void onSuccess(Object result) {
                    String path=(String) result;
                    PrintEventBean event=getEventValueOf(PhotoListVm.this);
                    // Tag -6 is posted before the share intent is launched, both here and in the
                    // direct branch.
                    event.setEventTag(-6);
                    eventLiveData.setValue(event);
                    if (shareType==1){
                        if(!CommonUtil.isInstalled(activity,"com.tencent.mm")){
                            CommonUtil.showToast(activity,"您还没有安装微信");
                        }else {
                            CommonUtil.shareImage(activity,path,null,"com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                        }
                    }else if (shareType==2){
                        if (!CommonUtil.isInstalled(activity,"com.tencent.mobileqq")){
                            CommonUtil.showToast(activity,"您还没有安装QQ");
                        }else {
                            CommonUtil.shareImage(activity,path,null,"com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                        }
                    }else {
                        CommonUtil.shareImage(activity,path,null,null,null);
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        }else {
            // In this branch there is no PDF step, so the event and the share both happen right
            // away.
            PrintEventBean eventBean=getEventValueOf(this);
            eventBean.setEventTag(-6);
            eventLiveData.setValue(eventBean);
            if (shareType==1){
                if(!CommonUtil.isInstalled(activity,"com.tencent.mm")){
                    CommonUtil.showToast(activity,"您还没有安装微信");
                }else {
                    CommonUtil.shareImages(activity,null,pathList,"com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                }
            }else if (shareType==2){
                if (!CommonUtil.isInstalled(activity,"com.tencent.mobileqq")){
                    CommonUtil.showToast(activity,"您还没有安装QQ");
                }else {
                    CommonUtil.shareImages(activity,null,pathList,"com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                }
            }else {
                CommonUtil.shareImages(activity,null,pathList,null,null);
            }
        }
    }

    /**
     * The limit keeps the list at 50 pictures at most. For example, with oldSize 12 the camera may
     * return 38. "scan" and "large" are both true only for pic2doc. Request code 101 is the one
     * handleActivityResult treats as a camera return.
     */
    public void openCamera(AppCompatActivity activity, int oldSize){
        if (PermissionUtils.hasPermissions(activity,PermissionUtils.CAMERA_PERMISSIONS)){
            ARouter.getInstance().build("/camera/CameraAct")
                    .withInt("limit",50-oldSize)
                    .withString("save_path",StorageDirs.getCameraDir().getAbsolutePath())
                    .withBoolean("scan", TextUtils.equals(pageType, "pic2doc"))
                    .withBoolean("large",TextUtils.equals(pageType, "pic2doc"))
                    .navigation(activity,101);
        }else {
            // PermissionRequest.get() hands back a shared object, so reset() clears the previous
            // request's fields before this one fills them.
            PermissionRequest request=PermissionRequest.get();
            request.reset();
            request.needSettings=true;
            request.rationale=getString(R.string.ip_str_no_camera_permission);
            request.permissions=PermissionUtils.CAMERA_PERMISSIONS;
            request.request(FilePermissionAct.class, new PermissionListener() {
                @Override
                public void onGranted(String... permissions) {

                    // When permission is granted, the camera is opened with the same extras as in
                    // the direct branch above.
                    ARouter.getInstance().build("/camera/CameraAct")
                            .withInt("limit",50-oldSize)
                            .withString("save_path",StorageDirs.getCameraDir().getAbsolutePath())
                            .withBoolean("scan", TextUtils.equals(pageType, "pic2doc"))
                            .withBoolean("large",TextUtils.equals(pageType, "pic2doc"))
                            .navigation(activity,101);
                    // The listener is cleared after either outcome, so the shared request stops
                    // holding a callback that captures the activity.
                    PermissionRequest.get().listener=null;
                }

                @Override
                public void onDenied(Map<String, Boolean> map) {
                    PermissionRequest.get().listener=null;
                }
            });
        }
    }

    /**
     * The row is deleted before the files. oldSize is the count before this deletion. If pictures
     * remain, the title is updated with the new count out of 50. If the last one goes, the list is
     * emptied and tag -4 is posted. Any exception is only printed, so a failure partway through
     * can leave files behind.
     */
    public void deletePic(PhotoPrintListFrag fragment,int position,int oldSize,PicPrintBean deletePic){
        try {
            printDao.delete(deletePic);
            File file=new File(deletePic.getEditedPath());
            if (file.exists()){
                file.delete();
            }
            File sourceFile=new File(deletePic.getSourceClonePath());
            if (sourceFile.exists()){
                sourceFile.delete();
            }
            oldSize--;
            if (oldSize>0){
                // Example: deleting one of 5 pictures formats the title with 4 and 50.
                String titleNumsStr = String.format(getString(R.string.home_piclistact_takepic_goon),oldSize,50);
                fragment.removePicAndSetCount(position,titleNumsStr);
            }else {
                fragment.clearPicsOrShowMsg(true, null);
                // The adapter's own list is cleared and the adapter notified, so the view matches
                // the now-empty database.
                fragment.mPhotoPrintAdapter.dataList.clear();
                fragment.mPhotoPrintAdapter.notifyDataSetChanged();
                PrintEventBean event=getValue();
                event.setEventTag(-4);
                eventLiveData.setValue(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openImagePicker(Fragment host,int oldSize){
        // The limit is set on the picker singleton before launching, so at most 50 minus oldSize
        // images come back under request code 100.
        ImagePicker.getInstance().setSelectLimit(50-oldSize);
        ActivityStarter launcher=new ActivityStarter(host);
        launcher.target(ImageGridActivity.class);
        launcher.startForResult(100);
    }

    /**
     * Dispatches on the request code: 100 picker import, 101 camera import, 102 resync after
     * correction, 104 editor return, 103 posts tag -4. resultCode is checked only for 101 and 104.
     * The branches for 102 and 104 use fragment without a null check, so they need a non-null
     * fragment.
     */
    public void handleActivityResult(PhotoPrintListFrag fragment, Intent data, int requestCode, int resultCode, ArrayList<PicPrintBean> updatePicList){
        if (requestCode==100){
            if (fragment!=null){
                // Loading is shown before the data is inspected. Every later exit of this branch
                // either posts tag -6 or hands the import result to PickedPhotoObserver.
                fragment.showLoading();
                fragment.setLoadingText(R.string.home_common_process_photo);
            }
            if (requestCode==100&&data!=null){
                // The picker returns its selection as a serializable list of ImageItem. A missing
                // or empty list ends the branch with tag -6.
                ArrayList<ImageItem> selectImageList= (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectImageList==null||selectImageList.size()==0){
                    PrintEventBean event=getValue();
                    event.setEventTag(-6);
                    eventLiveData.setValue(event);
                    return;
                }
                picPrintList.clear();
                // The page size is read on the calling thread and captured by the background work:
                // index 0 is width and index 1 is height.
                float[] pageSizes=PageSizeUtil.getPageSize(pageType);
                float pageSizeWidth=pageSizes[0];
                float pageSizeHeight=pageSizes[1];
                observerLog= Observable.create(emitter -> {
                    ContentResolver contentResolver=application().getContentResolver();
                    List<PicPrintBean> result=new ArrayList<>();
                    // A bean carrying only the source path is checked against the fragment's
                    // current list, so a duplicate is found by PicPrintBean's equals and skipped.
                    List<PicPrintBean> originList=fragment!=null?fragment.getData():null;
                    for (ImageItem imageItem:selectImageList){
                        PicPrintBean printBean=new PicPrintBean();
                        // From Android Q on, the source is the content URI string, and earlier it
                        // is the file path. The row later stores the same form, so the duplicate
                        // check compares like with like.
                        if (VersionUtil.isAndroidQ()){
                            printBean.setSourcePath(imageItem.getUri().toString());
                        }else {
                            printBean.setSourcePath(imageItem.getPath());
                        }
                        if (originList!=null&&originList.contains(printBean)){
                            continue;
                        }
                        BitmapFactory.Options options=new BitmapFactory.Options();
                        // Only the dimensions are decoded here, to choose a sample size before
                        // loading any pixels.
                        options.inJustDecodeBounds=true;
                        if (VersionUtil.isAndroidQ()){
                            InputStream is = contentResolver.openInputStream(imageItem.getUri());
                            // An image whose stream cannot be opened is skipped and creates no
                            // row.
                            if (is==null){
                                continue;
                            }
                            BitmapFactory.decodeStream(is, null, options);
                            is.close();
                        }else {
                            BitmapFactory.decodeFile(imageItem.getPath(),options);
                        }
                        Logger2.log("PrintPhotoVm 从图库或者相机获取图片的原始尺寸 Width "+options.outWidth+",Height "+options.outHeight);
                        // Example: for a non-A4 page, a 5000×3000 image exceeds 4000 but not 7000,
                        // so sampleSize is 2. For _a4, a 12000×8000 image exceeds 10000, so
                        // sampleSize is 4.
                        int outWidthLimit="_a4".equals(pageType)||"pic2doc".equals(pageType)?10000:7000;
                        int outHeightLimit="_a4".equals(pageType)||"pic2doc".equals(pageType)?6000:4000;
                        int sampleSize=1;
                        if (options.outWidth>outWidthLimit||options.outHeight>outWidthLimit){
                            sampleSize=4;
                        }else if (options.outWidth>outHeightLimit||options.outHeight>outHeightLimit){
                            sampleSize=2;
                        }
                        Bitmap compressBitmap;
                        if (VersionUtil.isAndroidQ()){
                            compressBitmap= BitmapLoader.getDefault().decodeUri(imageItem.getUri(),sampleSize);
                        }else {
                            compressBitmap= BitmapLoader.getDefault().decodeFile(imageItem.getPath(),sampleSize);
                        }
                        checkBitmap(compressBitmap);
                        Logger2.log("PrintPhotoVm 压缩后的尺寸 Width "+compressBitmap.getWidth()+",Height "+compressBitmap.getHeight());
                        Bitmap printBitmap;
                        // The source copy lives in a folder per user and page type, under the
                        // image's own name.
                        File sourceCloneFile=StorageDirs.getSourceCloneDir(userSn,pageType);
                        String sourceClonePath=sourceCloneFile.getAbsolutePath()+"/"+imageItem.getName();
                        String pointStr=null;
                        Point[] perspectiveArray=null;
                        if (TextUtils.equals(pageType,"pic2doc")){
                            //文档识别、校正、黑白处理
                            //保存原始副本
                            FileManager.getInstance().saveBitmap(sourceCloneFile,imageItem.getName(),compressBitmap);
                            // The detected corners are stored as "x#y" pairs joined by "_".
                            // Example: (10,20),(300,15) becomes "10#20_300#15" once substring
                            // drops the final underscore.
                            perspectiveArray=ImageProc.scan(compressBitmap);
                            StringBuilder pointBuilder=new StringBuilder();
                            for (Point point:perspectiveArray){
                                pointBuilder.append(point.x).append("#").append(point.y).append("_");
                            }
                            pointStr=pointBuilder.toString().substring(0,pointBuilder.length()-1);
                            Bitmap cropBitmap=ImageProc.crop(compressBitmap,perspectiveArray);
                            Bitmap grayBitmap=ImageProc.cvtGray(cropBitmap);
                            printBitmap= BitmapUtil.scale(grayBitmap,pageSizeWidth,pageSizeHeight,false);
                            //调整位置校正方向
                            if (pageSizeWidth>pageSizeHeight){
                                if (printBitmap.getHeight()>printBitmap.getWidth()){
                                    printBitmap= BitmapUtil.rotate(printBitmap,90f);
                                }
                            }else {
                                if (printBitmap.getWidth()>printBitmap.getHeight()){
                                    printBitmap= BitmapUtil.rotate(printBitmap,90f);
                                }
                            }
                        }else {
                            //调整位置校正方向
                            if (pageSizeWidth>pageSizeHeight){
                                // In the non-document path, rotation happens before the source
                                // copy is saved, so the copy already matches the page orientation.
                                if (compressBitmap.getHeight()>compressBitmap.getWidth()){
                                    compressBitmap= BitmapUtil.rotate(compressBitmap,90f);
                                }
                            }else {
                                if (compressBitmap.getWidth()>compressBitmap.getHeight()){
                                    compressBitmap= BitmapUtil.rotate(compressBitmap,90f);
                                }
                            }
                            //保存原始副本
                            FileManager.getInstance().saveBitmap(sourceCloneFile,imageItem.getName(),compressBitmap);
                            // After scaling, the bitmap is cropped around its center to exactly
                            // the page size, so the scaled result must be at least the page size
                            // in both directions or createBitmap throws. Example: page 1800×1200
                            // and scaled 1800×1350 give offsets 0 and 150, so the crop starts at
                            // y=75.
                            printBitmap= BitmapUtil.scale(compressBitmap,pageSizeWidth,pageSizeHeight,true);
                            int offsetX= (int) (printBitmap.getWidth()-pageSizeWidth);
                            int offsetY= (int) (printBitmap.getHeight()-pageSizeHeight);
                            printBitmap= Bitmap.createBitmap(printBitmap,offsetX/2,offsetY/2,(int)pageSizeWidth,(int)pageSizeHeight);
                        }
                        File printCacheFile=StorageDirs.getPrintCacheDir(userSn,pageType);
                        // The cache name is prefixed with a random string, so picking the same
                        // image name again writes a separate print file.
                        String randomStr = RandomUtils.getThreeRandomNumber();
                        String printCacheName=randomStr+imageItem.getName();
                        String printPath=printCacheFile.getAbsolutePath()+"/"+printCacheName;
                        FileManager.getInstance().saveBitmap(printCacheFile,printCacheName,printBitmap);
                        // Resolution is judged from the decoded, and here possibly rotated, bitmap
                        // against the page size, not from the original file's dimensions.
                        int lowResolution = PicPrintBean.checkLowResolution(compressBitmap.getWidth(), compressBitmap.getHeight(),
                                (int) pageSizeWidth, (int) pageSizeHeight);
                        String sourcePath=VersionUtil.isAndroidQ()?imageItem.getUri().toString():imageItem.getPath();
                        // Document rows also keep the corners, color type 2 and the encoded
                        // points. Other rows get color 1 after they are built.
                        if (TextUtils.equals(pageType,"pic2doc")){
                            printBean = PicPrintBean.buildPicPrint(sourcePath,printPath, imageItem.getName(),
                                    imageItem.getSize(), pageType, userSn, imageItem.getSelectTime(),lowResolution,perspectiveArray,2,sourceClonePath,pointStr);
                        }else {
                            printBean = PicPrintBean.buildPicPrint(sourcePath,printPath, imageItem.getName(),
                                    imageItem.getSize(), pageType, userSn, imageItem.getSelectTime(),lowResolution,sourceClonePath);
                            printBean.setColor(1);
                        }
                        // The row id returned by insert becomes the bean's picid, linking the
                        // in-memory bean to its row.
                        long printId=printDao.insert(printBean);
                        printBean.setPicid(printId);
                        result.add(printBean);
                    }
                    // The result is ordered by PicPrintBean's natural order before it is handed to
                    // the observer.
                    Collections.sort(result);
                    emitter.onNext(result);
                    emitter.onComplete();
                }).compose(RxSchedulers.applySchedulers()).subscribeWith(new PickedPhotoObserver(this,fragment));

            }else {
                // Reached when the picker returned no data intent. Tag -6 is posted.
                PrintEventBean event=getValue();
                event.setEventTag(-6);
                eventLiveData.setValue(event);
            }
        }else if (requestCode==102){
            //从数据库同步最新的编辑结果
            fragment.showLoading();
            fragment.setLoadingText(R.string.home_common_process_photo);
            // Beans marked isAdd are kept untouched. Any other bean whose row no longer exists is
            // removed from the list, and the rest receive the stored edited path, color, rotation
            // and the eight corner coordinates. The lookup uses the bean's own size type and the
            // current user rather than pageType and userSn.
            observerLog= Observable.create(emitter -> {
                for (Iterator<PicPrintBean> iterator=updatePicList.iterator();iterator.hasNext();){
                    PicPrintBean printBean=iterator.next();
                    if (printBean.isAdd()){
                        continue;
                    }
                    // The code needs two queries: findBySource tests whether the row exists, and
                    // only then does getBySource fetch it.
                    boolean exists=printDao.findBySource(UserInfo.getUserSn(),printBean.getSizeType(),printBean.getSourcePath())!=null;
                    if (!exists){
                        iterator.remove();
                        continue;
                    }
                    PicPrintBean latestBean=printDao.getBySource(UserInfo.getUserSn(),printBean.getSizeType(),printBean.getSourcePath());
                    printBean.setEditedPath(latestBean.getEditedPath());
                    printBean.setColor(latestBean.getColor());
                    printBean.setRotation(latestBean.getRotation());
                    printBean.setLeftTopX(latestBean.getLeftTopX());
                    printBean.setLeftTopY(latestBean.getLeftTopY());
                    printBean.setRightTopX(latestBean.getRightTopX());
                    printBean.setRightTopY(latestBean.getRightTopY());
                    printBean.setRightBottomX(latestBean.getRightBottomX());
                    printBean.setRightBottomY(latestBean.getRightBottomY());
                    printBean.setLeftBottomX(latestBean.getLeftBottomX());
                    printBean.setLeftBottomY(latestBean.getLeftBottomY());
                }
                // Emits whether more than one picture remains. Example: a single remaining bean
                // emits false.
                emitter.onNext(updatePicList.size()>1);
                emitter.onComplete();
            }).compose(RxSchedulers.applySchedulers()).subscribeWith(new CorrectedPhotoObserver(this,fragment));
        }else if (requestCode==104){
            //编辑图片返回
            if (resultCode==Activity.RESULT_CANCELED||data==null){
                // Returning here, before showLoading, leaves no loading state to clear.
                return;
            }
            fragment.showLoading();
            fragment.setLoadingText(R.string.home_common_update_photo);
            observerLog= Observable.create(emitter -> {
                // Position defaults to 0 when the extra is absent, and it must be a valid index
                // into updatePicList. The edited values are copied into that existing bean, and
                // the position is emitted.
                int editPosition=data.getIntExtra("picdataposition",0);
                PicPrintBean editPrintBean=data.getParcelableExtra("item");
                PicPrintBean currentPrintBean=updatePicList.get(editPosition);
                currentPrintBean.setEditedPath(editPrintBean.getEditedPath());
                currentPrintBean.setRotation(editPrintBean.getRotation());
                currentPrintBean.setTranslateX(editPrintBean.getTranslateX());
                currentPrintBean.setTranslateY(editPrintBean.getTranslateY());
                currentPrintBean.setScale(editPrintBean.getScale());
                currentPrintBean.setBright(editPrintBean.getBright());
                currentPrintBean.setContrast(editPrintBean.getContrast());
                currentPrintBean.setSaturation(editPrintBean.getSaturation());
                currentPrintBean.setTypeId(editPrintBean.getTypeId());
                currentPrintBean.setTemplateId(editPrintBean.getTemplateId());
                currentPrintBean.setTemplatePath(editPrintBean.getTemplatePath());
                emitter.onNext(editPosition);
                emitter.onComplete();
            }).compose(RxSchedulers.applySchedulers()).subscribeWith(new EditedPhotoObserver(this,fragment));
        }else if (requestCode==101){
            //拍照按钮返回
            if (resultCode==Activity.RESULT_CANCELED||data==null){
                // A cancelled or data-less camera return is ignored, just like the editor return.
                return;
            }
            if (fragment!=null){
                fragment.showLoading();
                fragment.setLoadingText(R.string.home_common_process_photo);
            }
            // The camera hands back its shots as a parcelable list under "data".
            ArrayList<CaptureBean> captureList = data.getParcelableArrayListExtra("data");
            picPrintList.clear();
            float[] pageSizes= PageSizeUtil.getPageSize(pageType);
            float pageSizeWidth= pageSizes[0];
            float pageSizeHeight= pageSizes[1];
            observerLog= Observable.create(emitter -> {
                List<PicPrintBean> result=new ArrayList<>();
                // As in the picker import, a capture whose source path matches a bean already
                // listed is skipped.
                List<PicPrintBean> originList=fragment!=null?fragment.getData():null;
                for (CaptureBean captureBean:captureList){
                    PicPrintBean printBean=new PicPrintBean();
                    printBean.setSourcePath(captureBean.getSourcePath());
                    if (originList!=null&&originList.contains(printBean)){
                        continue;
                    }
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    options.inJustDecodeBounds=true;
                    // Camera shots are always read from file paths, whatever the Android version.
                    BitmapFactory.decodeFile(captureBean.getSourcePath(),options);
                    Logger2.log("PrintPhotoVm 从相机获取图片的原始尺寸 Width "+options.outWidth+",Height "+options.outHeight);
                    int outWidthLimit="_a4".equals(pageType)||"pic2doc".equals(pageType)?10000:7000;
                    int outHeightLimit="_a4".equals(pageType)||"pic2doc".equals(pageType)?6000:4000;
                    int sampleSize=1;
                    // The size limits and sample sizes are the same as in the picker import.
                    if (options.outWidth>outWidthLimit||options.outHeight>outWidthLimit){
                        sampleSize=4;
                    }else if (options.outWidth>outHeightLimit||options.outHeight>outHeightLimit){
                        sampleSize=2;
                    }
                    Bitmap compressBitmap= BitmapLoader.getDefault().decodeFile(captureBean.getSourcePath(),sampleSize);
                    checkBitmap(compressBitmap);
                    // Only landscape bitmaps are turned. They rotate by their EXIF angle, or by 90
                    // when that angle is 0. Example: a 4000×3000 shot with EXIF 0 becomes
                    // 3000×4000, while one with EXIF 180 stays landscape.
                    if (compressBitmap.getWidth()>compressBitmap.getHeight()){
                        int rotation = CommonUtil.getExifRotation(captureBean.getSourcePath());
                        compressBitmap = rotation == 0 ? BitmapUtil.rotate(compressBitmap,90f) : BitmapUtil.rotate(compressBitmap,rotation);
                    }
                    Bitmap printBitmap;
                    File sourceCloneFile=StorageDirs.getSourceCloneDir(userSn,pageType);
                    String perspectivePath=sourceCloneFile.getAbsolutePath()+"/"+captureBean.getName();
                    String pointStr=null;
                    Point[] perspectiveArray=null;
                    if (TextUtils.equals(pageType,"pic2doc")){
                        //文档类型 识别并校正
                        //删除原始图片
                        new File(captureBean.getSourcePath()).delete();
                        FileManager.getInstance().saveBitmap(sourceCloneFile,captureBean.getName(),compressBitmap);
                        perspectiveArray=ImageProc.scan(compressBitmap);
                        StringBuilder pointBuilder=new StringBuilder();
                        for (Point point:perspectiveArray){
                            pointBuilder.append(point.x).append("#").append(point.y).append("_");
                        }
                        pointStr=pointBuilder.toString().substring(0,pointBuilder.length()-1);
                        Bitmap cropBitmap=ImageProc.crop(compressBitmap,perspectiveArray);
                        // Color type 3 runs text enhancement and 2 converts to gray. Any other
                        // value keeps the cropped colors.
                        if (captureBean.getColorType()==3){
                            //图片增强
                            cropBitmap=ImageProc.textEnhance(cropBitmap);
                        }else if (captureBean.getColorType()==2){
                            //灰度
                            cropBitmap=ImageProc.cvtGray(cropBitmap);
                        }
                        printBitmap= BitmapUtil.scale(cropBitmap,pageSizeWidth,pageSizeHeight,false);
                    }else {
                        //其它类型直接打印 判断原始图片缩放裁剪保存并回传
                        printBitmap= BitmapUtil.scale(compressBitmap,pageSizeWidth,pageSizeHeight,true);
                        FileManager.getInstance().saveBitmap(sourceCloneFile,captureBean.getName(),printBitmap);
                        int offsetX= (int) (printBitmap.getWidth()-pageSizeWidth);
                        int offsetY= (int) (printBitmap.getHeight()-pageSizeHeight);
                        printBitmap= Bitmap.createBitmap(printBitmap,offsetX/2,offsetY/2,(int)pageSizeWidth,(int)pageSizeHeight);
                    }
                    File printCacheFile=StorageDirs.getPrintCacheDir(userSn,pageType);
                    String randomStr = RandomUtils.getThreeRandomNumber();
                    String printCacheName=randomStr+captureBean.getName();
                    String printPath=printCacheFile.getAbsolutePath()+"/"+printCacheName;
                    FileManager.getInstance().saveBitmap(printCacheFile,printCacheName,printBitmap);
                    int lowResolution = PicPrintBean.checkLowResolution(compressBitmap.getWidth(), compressBitmap.getHeight(),
                            (int) pageSizeWidth, (int) pageSizeHeight);
                    // Non-document rows keep the camera file as their source and the saved copy as
                    // their clone.
                    String sourcePath=captureBean.getSourcePath();
                    if (TextUtils.equals(pageType,"pic2doc")){
                        // Document rows take their color type from the capture rather than a fixed
                        // value.
                        printBean = PicPrintBean.buildPicPrint(perspectivePath,printPath, captureBean.getName(),
                                captureBean.getSize(),pageType, userSn, captureBean.getSelectTime(),lowResolution,perspectiveArray,
                                captureBean.getColorType(),perspectivePath,pointStr);
                    }else {
                        printBean = PicPrintBean.buildPicPrint(sourcePath,printPath, captureBean.getName(),
                                captureBean.getSize(), pageType, userSn, captureBean.getSelectTime(),lowResolution,perspectivePath);
                        printBean.setColor(1);
                    }
                    // Each capture's row id is set on its bean before the sorted list goes to
                    // CapturedPhotoObserver.
                    long printId=printDao.insert(printBean);
                    printBean.setPicid(printId);
                    result.add(printBean);
                }
                Collections.sort(result);
                emitter.onNext(result);
                emitter.onComplete();
            }).compose(RxSchedulers.applySchedulers()).subscribeWith(new CapturedPhotoObserver(this,fragment));
        }else if (requestCode==103){
            // Request 103 only posts tag -4, whatever the result code or data.
            PrintEventBean event=getValue();
            event.setEventTag(-4);
            eventLiveData.setValue(event);
        }
    }


    /** The list's title (the key_title extra). */
    public String title;
}
