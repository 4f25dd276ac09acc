/*
 * Manages the list of photos queued for printing at one paper size. It reads saved entries from
 * the picture database, turns images picked from the gallery or camera into cropped, print-sized
 * files, changes copy counts, uploads the edited files and places the print order. Every result is
 * reported by changing one PrintEventBean and setting it on the LiveData channel
 * "piclist_observer", with an event tag: -3 for a list load, -2 for newly built pictures, -4 for a
 * deletion and -16 for an order. Uploading must finish before the order mutation is sent, because
 * each craft carries the print URL set during upload.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.Postcard;
import com.api.graphql.ApplyOrderMutation;
import com.api.graphql.OssInfoQuery;
import com.api.graphql.type.ApplyOrderInput;
import com.api.graphql.type.CraftInput;
import com.api.graphql.type.NoticeInput;
import com.api.graphql.type.OssInfoInput;
import com.api.graphql.type.SecMetaInput;
import com.pelmebex.network.ApiClient;
import app.api.rest.service.RestApi;
import core.common.base.helper.StorageDirs;
import core.common.base.util.PageSizeUtil;
import mango.app.base.util.UserInfo;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.dao.PicPrintDao;
import app.base.rx.RxSchedulers;
import com.pelmebex.appfile.fragment.BaseObserver;
import lib.shared.utils.image.BitmapLoader;
import com.pelmebex.base.image.BitmapUtil;
import mango.app.common.file.FileManager;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.random.RandomUtils;
import com.pelmebex.common.version.VersionUtil;
import lib.app.utils.handler.MainHandler;
import com.velbedex.ec.type.MediaTypeEnum;
import com.velbedex.home.R;
import com.velbedex.home.net.response.OssTokenResponse;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.imagepicker.bean.ImageItem;
import com.pelmebex.network.bean.BaseResponse;
import com.photo.app.common.util.PicHelper;
import core.tools.kit.text.check.ValueUtils;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.internal.Utils;
import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PicListVm extends BaseViewModel {
    /**
     * Shared event channel taken from EventBus under "piclist_observer". getValue reuses its
     * latest value, so fields set by one event stay set on later events unless they are
     * overwritten.
     */
    public MutableLiveData<PrintEventBean> liveData;
    public RestApi restApi;
    /**
     * User serial read once at construction. It keys the database queries, the cache directory and
     * the record cleanup after an order.
     */
    public String sn;
    /**
     * Set to true after an order whose returned status equals "verifying", and to false for any
     * other status. It is written only in applyPrintPic's success handler.
     */
    public boolean hasNeedReview;
    /**
     * Count of upload successes in the current uploadPic run. It is reset to 0 at the start of
     * each run and compared against the list size to decide when to order.
     */
    public int mCurrenUploadCount = 0;
    public ApolloClient apolloApi;
    public PicPrintDao picDao;

    /**
     * Takes the event channel, user serial, GraphQL client, REST service and picture DAO once, and
     * every method reuses them.
     */
    public PicListVm(Application application) {
        super(application);
        liveData = EventBus.getDefault().with("piclist_observer", PrintEventBean.class);
        sn = UserInfo.getUserSn();
        apolloApi= ApiClient.getApolloClient();
        restApi= ApiClient.getClient().createService(RestApi.class);
        picDao = AppDataBase.getInstance(application).picPrintDao();
    }

    /**
     * 获取数据库照片列表
     *
     * @param size 打印规格
     */
    public void loadDbPicList(String size) {
        // Runs the database read and file checks inside Observable.create, and the resulting
        // subscription replaces whatever observerLog held. Entries whose files can no longer be
        // found are removed from the emitted list, and their records are deleted through
        // PicHelper.
        observerLog = Observable.<List<PicPrintBean>>create(emitter -> {
            // sn + "" turns a null serial into the text "null" instead of passing null to the
            // query.
            String usesn = sn+"";
            List<PicPrintBean> picPrintBeans = picDao.findAll(usesn, size);
            if (picPrintBeans != null && picPrintBeans.size() > 0) {
                // The loading dialog is posted through MainHandler rather than shown directly, and
                // only when at least one record was found. An empty result is emitted without a
                // dialog.
                MainHandler.getHandler().post(() -> {
                    showLoadingDialog("piclist_observer", "正在加载图片列表", true);
                });

                Iterator<PicPrintBean> iterator = picPrintBeans.iterator();
                while (iterator.hasNext()) {
                    PicPrintBean printBean = iterator.next();
                    File editFile = new File(printBean.getEditedPath());
                    // For "pic2doc" the source image must still exist as well as the edited copy.
                    // For other sizes only the edited file is checked.
                    if (TextUtils.equals(size, "pic2doc")) {
                        if (VersionUtil.isAndroidQ()) {
                            try {
                                // On Android Q and later the source is a content URI, so it is
                                // tested by opening and closing a stream. If openInputStream
                                // throws, or returns null so that close throws, the catch below
                                // drops the entry.
                                InputStream in = application().getContentResolver().openInputStream(Uri.parse(printBean.getSourcePath()));
                                in.close();// 关闭输入流
                                if (!editFile.exists()) {
                                    iterator.remove();
                                    PicHelper.deletePic(printBean);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure to open the source removes the entry, deletes its
                                // edited file if present and deletes its record.
                                iterator.remove();
                                if (editFile.exists()) {
                                    editFile.delete();
                                }
                                PicHelper.deletePic(printBean);
                            }
                        } else {
                            // Before Q the source is a plain file path, so File.exists is enough
                            // to check it.
                            File file = new File(printBean.getSourcePath());
                            if (!file.exists() || !editFile.exists()) {
                                // 源文件或编辑后的文件不存在时，删除编辑后的文件和数据库记录
                                iterator.remove();
                                if (editFile.exists()) {
                                    editFile.delete();
                                }
                                PicHelper.deletePic(printBean);
                            }
                        }
                    } else {
                        // Non-document sizes keep an entry only while its edited file exists; the
                        // source image is not checked.
                        if (!editFile.exists()) {
                            iterator.remove();
                            PicHelper.deletePic(printBean);
                        }
                    }
                }
            }
            // The emitted list is the same list object, with stale entries removed in place by the
            // iterator.
            emitter.onNext(picPrintBeans);
            emitter.onComplete();
        }).compose(RxSchedulers.applySchedulers()).subscribeWith(
                new BaseObserver<List<PicPrintBean>>() {
                    @Override
                    public String getTag() {
                        return "PicListVm loadDbPicList";
                    }

                    @Override
                    public void onFailure(Throwable t, String errorMsg) {
                        // A load failure still sends tag -3, with an empty list, so the channel
                        // gets a result either way.
                        PrintEventBean value = getValue();
                        value.setEventTag(-3);
                        value.setPicDataList(new ArrayList<>());
                        liveData.setValue(value);
                    }

                    @Override
                    public void onSuccess(List<PicPrintBean> picList) {
                        PrintEventBean value = getValue();
                        value.setEventTag(-3);
                        value.setPicDataList(picList);
                        liveData.setValue(value);

                    }

                });

    }

    /**
     * 照片列表数据组装
     *
     * @param selectedList 图片数据集合
     * @param size         打印规格
     */
    public void buildPicData(List<PicPrintBean> previousList,
                             ArrayList<ImageItem> selectedList, String size) {
        // The dialog is requested on the calling thread before any work starts. The page size from
        // PageSizeUtil drives both the scaling and the low-resolution check.
        showLoadingDialog("piclist_observer", "正在加载图片列表", true);
        float[] widthAndHeigth = PageSizeUtil.getPageSize(size);
        float width = widthAndHeigth[0];
        float height = widthAndHeigth[1];
        // Each selected image is decoded, rotated, scaled, saved as an edited file and inserted
        // into the database. The new beans are then emitted in sorted order.
        observerLog = Observable.<List<PicPrintBean>>create(emitter -> {
            ContentResolver contentResolver = application().getContentResolver();
            List<PicPrintBean> picPrintBeanList = new ArrayList<>();
            for (ImageItem imageItem : selectedList) {
                PicPrintBean picPrintBean = new PicPrintBean();
                // A probe bean with only the source path set is used to skip images already in
                // previousList, matched by PicPrintBean's own equality. The path is the URI text
                // when the item has a URI, and the file path otherwise.
                picPrintBean.setSourcePath(imageItem.getUri() == null ? imageItem.getPath() : imageItem.getUri().toString());
                if (previousList != null && previousList.contains(picPrintBean)) {
                    continue;
                }
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, which
                // gives the original size for choosing the sample factor.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                if (VersionUtil.isAndroidQ()) {
                    InputStream in = contentResolver.openInputStream(imageItem.getUri());
                    // A null stream skips this image silently, so it gets no file and no record.
                    if (in == null) {
                        continue;
                    }
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();// 关闭输入流
                } else {
                    BitmapFactory.decodeFile(imageItem.getPath(), options);
                }
                Logger2.log(
                        new StringBuilder("PicListVm 从图库或者相机获取图片的原始尺寸 Width ").append(options.outWidth).append(",Height ").append(options.outHeight).toString());

                // The sample factor depends on the larger side. 8000x6000 gives 4 because 8000 >
                // 7680, 5000x3000 gives 2, and 3000x2000 gives 1, so that image is decoded at full
                // size.
                int sample =
                        (options.outWidth > 7680 ||
                                options.outHeight > 7680) ?
                                4 : ((options.outWidth > 3840 ||
                                options.outHeight > 3840) ?
                                2 : 1);
                Bitmap compressBitmap;
                if (VersionUtil.isAndroidQ()) {
                    compressBitmap = BitmapLoader.getDefault().decodeUri(imageItem.getUri(), sample);
                } else {
                    compressBitmap = BitmapLoader.getDefault().decodeFile(imageItem.getPath(), sample);
                }
                checkBitmap(compressBitmap);
                // Landscape bitmaps are turned. With an orientation of 0 the bitmap is rotated by
                // 90 degrees, so 4000x3000 becomes 3000x4000; with any other orientation it is
                // rotated by that value instead. Portrait bitmaps stay as decoded.
                if (compressBitmap.getWidth() > compressBitmap.getHeight()) {
                    int degree;
                    if (VersionUtil.isAndroidQ()) {
                        degree = PicHelper.getUriDegree(application(), imageItem.getUri());
                    } else {
                        degree = PicHelper.getFileDegree(imageItem.getPath());
                    }
                    if (degree == 0) {
                        compressBitmap = BitmapUtil.rotate(compressBitmap, 90.0F);
                    } else {
                        compressBitmap = BitmapUtil.rotate(compressBitmap, (float) degree);
                    }
                }

                Logger2.log(new StringBuilder
                        ("PicListVm 压缩后的尺寸 Width ")
                        .append(compressBitmap.getWidth())
                        .append(",Height ").append(compressBitmap.getHeight()).toString());

                Bitmap editBitmap;
                // pic2doc scales with the last argument false and keeps the result as it is. Other
                // sizes scale with true and then crop the center to exactly width by height.
                if (TextUtils.equals(size, "pic2doc")) {
                    editBitmap = BitmapUtil.scale(compressBitmap, width, height, false);
                } else {
                    //  自动剪切中间部分
                    Bitmap scaledBitmap =
                            BitmapUtil.scale(compressBitmap, width, height, true);

                    //  然后再从中间取值width + height
                    int w = (int) (scaledBitmap.getWidth() - width);
                    int h = (int) (scaledBitmap.getHeight() - height);
                    // The excess on each axis is split in half to center the crop. A scaled bitmap
                    // 1500 wide for a 1200-wide page gives w = 300 and a left offset of 150.
                    editBitmap = Bitmap.createBitmap(scaledBitmap,
                            w / 2,
                            h / 2,
                            (int) width, (int) height);
                }

                // The edited file goes into the print cache directory for this user and size. Its
                // name is a RandomUtils prefix followed by the image's own name, and fileName, the
                // full path, is passed to buildPicPrint.
                File picSaveDir = StorageDirs.getPrintCacheDir(sn, size);
                String thumbName = RandomUtils.getThreeRandomNumber()
                        + imageItem.getName();
                String fileName = picSaveDir.getAbsolutePath() + "/" + thumbName;
                //  保存到本地
                FileManager.getInstance().saveBitmap(picSaveDir, thumbName, editBitmap);

                //  是否小于打印纸规格
                int isLow = PicPrintBean.checkLowResolution(compressBitmap.getWidth(),
                        compressBitmap.getHeight(), (int) width, (int) height);

                // The low-resolution flag compares the rotated, sampled bitmap, not the cropped
                // one, against the page size. The recorded source is the URI text on Q and later
                // and the file path before it.
                PicPrintBean printBean = PicPrintBean.buildPicPrint(
                        VersionUtil.isAndroidQ() ? imageItem.getUri().toString() : imageItem.getPath(),
                        fileName, imageItem.getName(),
                        imageItem.getSize(),
                        size, sn, imageItem.getSelectTime(), isLow);

                picPrintBeanList.add(printBean);

                //  保存数据库
                printBean.setPicid(picDao.insert(printBean));

            }
            //  排序数据列表
            Collections.sort(picPrintBeanList);
            // The list holds only images added by this call, sorted by PicPrintBean's ordering;
            // items from previousList are not included.
            emitter.onNext(picPrintBeanList);
            emitter.onComplete();
        }).compose(RxSchedulers.applySchedulers()).subscribeWith(
                new BaseObserver<List<PicPrintBean>>() {
                    @Override
                    public String getTag() {
                        return "PicListVm buildPicData";
                    }

                    @Override
                    public void onFailure(Throwable t, String errorMsg) {
                        // On failure only the error is shown, and no list event is sent.
                        showLoadingDialog("piclist_observer", application().getString(R.string.base_pic_load_error), false);
                    }

                    @Override
                    public void onSuccess(List<PicPrintBean> picList) {
                        PrintEventBean value = getValue();
                        // Tag -2 marks newly built pictures, kept apart from -3, which is used for
                        // a database load.
                        value.setEventTag(-2);
                        value.setPicDataList(picList);
                        liveData.setValue(value);
                    }

                });

    }

    /**
     * 删除照片
     *
     * @param position        位置
     * @param deletePicBean 需要删除的照片实体类
     */
    public void deletePic(int position, PicPrintBean deletePicBean) {
        // The record is removed through PicHelper before the edited file is deleted. Any exception
        // is printed, and no -4 event is sent.
        try {
            PicHelper.deletePic(deletePicBean);
            PrintEventBean value = getValue();
            File editFile = new File(deletePicBean.getEditedPath());
            if (editFile.exists())
                editFile.delete();
            // Tag -4 carries the list position of the deleted item in itemIndex.
            value.setEventTag(-4);
            value.setItemIndex(position);
            liveData.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 副本数量增加
     */
    public boolean addPicCopies(PicPrintBean picPrintBean) {
        // The in-memory count is raised before the database write. If updatePic throws, the bean
        // keeps the new count while false is returned.
        try {
            //  数据库+1
            picPrintBean.setCopies(picPrintBean.getCopies() + 1);
            PicHelper.updatePic(picPrintBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 副本数量减少
     */
    public boolean reducePicCopies(PicPrintBean picPrintBean) {
        // Follows the same order as addPicCopies: the bean is changed first, then written. This
        // method applies no floor of its own, so copies of 1 become 0.
        try {
            //  数据库-1
            picPrintBean.setCopies(picPrintBean.getCopies() - 1);
            PicHelper.updatePic(picPrintBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 图片上传
     */
    public void uploadPic(Postcard postcard, List<PicPrintBean> picPrintBeans, String size) {
        // The counter is reset so that each run counts only its own successes.
        mCurrenUploadCount = 0;
        // Entries flagged isAdd are skipped. For each other bean, the chain asks the ossInfo query
        // for upload credentials for its file name, posts the edited file to the returned host,
        // then sets the print URL. flatMap lets the uploads finish in any order.
        observerLog = ((Observable<BaseResponse<PicPrintBean>>) Observable.fromIterable(picPrintBeans)
                .filter(bean -> !bean.isAdd())
                .compose(RxSchedulers.applySchedulers()).observeOn(Schedulers.io())
                .flatMap(bean -> {
                    OssInfoQuery.Builder ossInfo1Builder = OssInfoQuery.builder();
                    ossInfo1Builder.fileName = bean.getFileName();
                    OssInfoQuery ossInfo1Query = ossInfo1Builder.build();
                    // The GraphQL answer is wrapped in a BaseResponse with code 0 that also
                    // carries the bean, so the next step knows which file to send with these
                    // credentials.
                    return Rx2Apollo.from(apolloApi.query(ossInfo1Query)).map(ApiClient.getClient().getApolloDataErrorHandler()).map(dataResponse -> {
                        OssInfoQuery.OssInfo ossInfo = dataResponse.getData().ossInfo;
                        Logger2.log("PicListVm uploadPic oss " + ossInfo);
                        BaseResponse<OssTokenResponse> baseResponse = new BaseResponse<>();
                        OssTokenResponse token = new OssTokenResponse();
                        token.setAccessid(ossInfo.accessid);
                        token.setCdn(ossInfo.cdn);
                        token.setHost(ossInfo.host);
                        token.setKey(ossInfo.key);
                        token.setPolicy(ossInfo.policy);
                        token.setSignature(ossInfo.signature);
                        token.setPicPrintBean(bean);
                        baseResponse.setRes(token);
                        baseResponse.setCode(0);
                        return baseResponse;
                    });
                })
                .map(ApiClient.getClient().getAppDataErrorHandler())
                .flatMap(tokenBaseResponse -> {
                    OssTokenResponse ossToken = tokenBaseResponse.getRes();
                    // These are the form fields for the upload: key, policy, signature and
                    // AccessKeyId from the query, plus success_action_status fixed to "200".
                    Map fileMap = new HashMap<>(16);
                    fileMap.put("key", ValueUtils.toRequestBody(ossToken.getKey()));
                    fileMap.put("policy", ValueUtils.toRequestBody(ossToken.getPolicy()));
                    fileMap.put("signature", ValueUtils.toRequestBody(ossToken.getSignature()));
                    fileMap.put("AccessKeyId", ValueUtils.toRequestBody(ossToken.getAccessid()));
                    fileMap.put("success_action_status", ValueUtils.toRequestBody("200"));

                    PicPrintBean localPrintBean = ossToken.getPicPrintBean();
                    MultipartBody.Part multipartBody =
                            ValueUtils.toFilePart(new File(localPrintBean.getEditedPath()));

                    // The response body is not read. On success the print URL becomes host + "/" +
                    // key, so host h and key k give "h/k".
                    return restApi.uploadFile(ossToken.getHost(),
                            fileMap, multipartBody, "upload-value")
                            .map(s -> {
                                localPrintBean.setPrintUrl(ossToken.getHost() + "/" + ossToken.getKey());
                                BaseResponse<PicPrintBean> response = new BaseResponse<>();
                                response.setCode(0);
                                response.setMessage("ok");
                                response.setRes(localPrintBean);
                                return response;
                            });
                })
                .map(ApiClient.getClient().getAppDataErrorHandler()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<BaseResponse<PicPrintBean>>() {
                    @Override
                    public String getTag() {
                        return "PicListVm uploadPic";
                    }

                    @Override
                    public void onFailure(Throwable t, String errorMsg) {
                        // Any error ends the whole upload stream, so later results are not
                        // delivered; the message is shown in the loading dialog.
                        showLoadingDialog("piclist_observer", errorMsg, false);
                    }

                    @Override
                    public void onSuccess(BaseResponse<PicPrintBean> response) {
                        // Each success writes the bean with its print URL to the database. The
                        // order starts when the counter equals the full list size minus one, and
                        // that size includes isAdd entries: with four beans in the list it starts
                        // after the third success.
                        mCurrenUploadCount++;
                        PicHelper.updatePic(response.getRes());
                        if (mCurrenUploadCount == picPrintBeans.size() - 1) {
                            applyPrintPic(postcard, picPrintBeans, size);
                        }
                    }
                });
    }

    /**
     * 申请打印
     */
    private void applyPrintPic(Postcard postcard, List<PicPrintBean> picPrintBeans, String size) {

        // Only the print URL, copies and file name are filled in for each craft. Every other field
        // is passed as an empty Input.absent().
        List<CraftInput> list = new ArrayList<>();
        // Beans flagged isAdd are left out, matching the filter used in uploadPic.
        for (PicPrintBean picPrintBean : picPrintBeans) {
            if (picPrintBean.isAdd())
                continue;
            Input<String> byName = Input.absent();
            Input<Boolean> crop = Input.absent();
            Input<String> fontType = Input.absent();
            Input<Boolean> gidLine = Input.absent();
            Input<Boolean> gloss = Input.absent();

            Input<Integer> brightness = Input.absent();
            Input<Integer> contrast = Input.absent();
            Input<Integer> rand = Input.absent();

            Input<String> chName = Input.absent();
            Input<Boolean> chSameName = Input.absent();
            CraftInput craft = new CraftInput(
                    Input.fromNullable(picPrintBean.getPrintUrl()),
                    byName,
                    Input.fromNullable(picPrintBean.getCopies()),
                    gloss,
                    fontType,
                    crop,
                    gidLine,
                    rand,
                    brightness,
                    Input.fromNullable(picPrintBean.getFileName()),
                    contrast,
                    chName,
                    chSameName);
            list.add(craft);
        }


        MediaTypeEnum typeEnum;
        // Maps paper size to media type. "lomo", "_5inch", "_6inch", "_7inch" and "_a4" each map
        // to their own value; any other string, including "pic2doc", maps to PIC2DOC.
        if (TextUtils.equals(size, "lomo")) {
            typeEnum = MediaTypeEnum.LOMO;
        } else if (TextUtils.equals(size, "_5inch")) {
            typeEnum = MediaTypeEnum.X5INCH;
        } else if (TextUtils.equals(size, "_6inch")) {
            typeEnum = MediaTypeEnum.X6INCH;
        } else if (TextUtils.equals(size, "_7inch")) {
            typeEnum = MediaTypeEnum.X7INCH;
        } else if (TextUtils.equals(size, "_a4")) {
            typeEnum = MediaTypeEnum.XA4;
        } else {
            typeEnum = MediaTypeEnum.PIC2DOC;
        }


        // All order-level options are sent absent. Besides the media type and the craft list, only
        // the literal "android" is filled in.
        Input<OssInfoInput> ossInfoInput = Input.absent();
        Input<NoticeInput> notice = Input.absent();
        Input<List<Integer>> coupons = Input.absent();
        Input<SecMetaInput> secMeta = Input.absent();
        Input<String> addrId = Input.absent();
        Utils.checkNotNull(typeEnum, "mediaType == null");
        ApplyOrderInput
                applyOrderInput = new ApplyOrderInput(typeEnum, Input.fromNullable(list), ossInfoInput, notice, coupons,
                secMeta,
                Input.fromNullable("android"),
                addrId);
        ApplyOrderMutation.Builder applyOrderBuilder = ApplyOrderMutation.builder();
        applyOrderBuilder.input = applyOrderInput;
        Utils.checkNotNull(applyOrderBuilder.input, "input == null");
        ApplyOrderMutation query = new ApplyOrderMutation(applyOrderBuilder.input);
        // The mutation result is handled on an io thread, because this step deletes files and
        // database rows before the status moves to the main thread.
        observerLog = ((Observable<String>) ApiClient.getClient().transformQuery(Rx2Apollo.from(apolloApi.mutate(query))).observeOn(Schedulers.io()).map(applyOrderResponse -> {
            ApplyOrderMutation.Order orderInfo = applyOrderResponse.getData().applyOrder.order;
            Logger2.log("DocPrintVm applyPrintPic apply order " + orderInfo);
            //  申请到打印成功，删除本地照片
            for (PicPrintBean picPrintBean : picPrintBeans) {
                if (picPrintBean.isAdd())
                    continue;
                // The edited files of ordered beans are deleted only after the order is accepted,
                // and then every record for this user and size. A failed order leaves files and
                // records in place.
                File editFile = new File(picPrintBean.getEditedPath());
                if (editFile.exists())
                    editFile.delete();
            }
            //  删除数据库中的照片记录
            picDao.deleteBySizeType(sn, size);
            // The order's status string is the value that reaches onSuccess.
            return orderInfo.status;
        })).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<String>() {
            @Override
            public String getTag() {
                return "PicListVm applyPrintPic";
            }

            @Override
            public void onFailure(Throwable t, String errorMsg) {
                showLoadingDialog("piclist_observer", errorMsg, false);
            }

            @Override
            public void onSuccess(String status) {
                // hasNeedReview is set before the -16 event is posted, so it already reflects this
                // order when the event arrives.
                hasNeedReview = TextUtils.equals("verifying", status);
                PrintEventBean value = getValue();
                value.setEventTag(-16);
                // The postcard given to uploadPic travels with the -16 event.
                value.setPostcard(postcard);
                liveData.setValue(value);
            }
        });


    }

    /**
     * 获取当前的  livedata 最新值
     */
    private PrintEventBean getValue() {
        // Returns the channel's current bean, or a new one if none was set. Callers change it and
        // set it back, so fields from earlier events remain.
        PrintEventBean value = liveData.getValue();
        if (value == null) {
            value = new PrintEventBean();
        }
        return value;
    }

    /**
     * Adds nothing beyond BaseViewModel's own cleanup.
     */
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
