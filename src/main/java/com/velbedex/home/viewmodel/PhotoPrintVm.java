/*
 * Sends a batch of photo records to a printer. uploadAndPrint checks the current printer on a pool
 * thread, then lets checkDevice decide on the main thread whether to continue. If so, for each
 * photo with isAdd() false it builds a token request followed by a multipart upload of the edited
 * file. uploadPhotos zips these uploads, splits the returned URLs into groups of five and zips the
 * legality checks for those groups. applyPrint sends the print mutation, removes local files and
 * stored rows, and opens the next page. Results reach the screen through the given fragment or,
 * when it is null, through printEvent.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.velbedex.ec.type.OrderFromEnum;
import com.velbedex.home.R;
import com.velbedex.home.fragment.PhotoPrintListFrag;
import com.velbedex.home.net.request.PhotoLegalityRequest;
import com.velbedex.home.net.response.OssTokenResponse;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.IppPrinterResult;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.work.IppTransportTask;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.network.bean.BaseResponse;

import com.pelmebex.base.user.UserSession;
import app.base.common.data.HintUtils;
import lib.base.print.size.PageSize;
import com.pelmebex.base.work.PrinterCheckTask;
import com.pelmebex.datasql.dao.PicPrintDaoImpl;
import com.pelmebex.datasql.dao.PicPrintDao;
import com.pelmebex.network.ApiClient;
import app.common.net.observer.ApiObserver;
import com.pelmebex.common.log.Logger2;
import lib.app.utils.handler.MainHandler;
import core.print.base.thread.ThreadPoolManager;
import core.tools.kit.text.check.ValueUtils;
import app.module.graphql.PrintMutation;
import app.print.graphql.type.PrintFileInput;
import app.module.graphql.type.PrintInput;
import app.module.home.SwitchEcHelper;
import app.module.home.api.HomeApiService;
import app.module.home.vm.LegalityMapper;
import app.module.home.vm.LegalityObserver;
import app.module.home.vm.LegalityZipper;
import app.module.home.vm.TokenBeanMapper;

import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PhotoPrintVm extends BaseViewModel {

    /**
     * Used for the print mutation and shared with switchEcHelper.
     */
    public ApolloClient client;
    public HomeApiService apiService;
    /**
     * Passed to PrinterCheckTask.checkDevice on each device check.
     */
    public IppTransportTask ippTransport = new IppTransportTask();
    /**
     * Carries results when no fragment is given: tag -6 with an error message from showError, or
     * tag -16 with the print status and the postcard to open from applyPrint.
     */
    public MutableLiveData<PrintEventBean> printEvent;
    /**
     * When non-empty, replaces each file's own name in the print request.
     */
    public String printPhotoName;

    /**
     * Handles the switchEc case in checkDevice; it is dismissed when an upload fails or when the
     * print request finishes either way.
     */
    public SwitchEcHelper switchEcHelper;

    //打印机的尺寸
    public String sizeType;

    @ViewModelInject
    public PhotoPrintVm(@NonNull Application application, HomeApiService apiService, ApolloClient client) {
        super(application);
        this.apiService = apiService;
        this.client = client;
        this.printEvent = new MutableLiveData<>();
        switchEcHelper = new SwitchEcHelper(client);
    }

    /**
     * Returns the current event object or a new one. Callers change it in place and set it back,
     * so fields from an earlier event stay unless they are overwritten.
     */
    private PrintEventBean getValue() {
        PrintEventBean value = printEvent.getValue();
        return value == null ? new PrintEventBean() : value;
    }

    /**
     * Returns true only when printing may go on: a successful check, or device state 0 with no
     * hints. Each false case reports an error first. In the switchEc case the message is empty,
     * and the callback given to switchEcHelper re-runs uploadAndPrint with the activity, fragment,
     * postcard and photos it is handed.
     */
    public final boolean checkDevice(SwitchEcHelper.Params param, IppPrinterResult result) {
        if (result.getSuccess()) {
            return true;
        } else {
            if (result.getSwitchEc()) {
                showError(param.frag, "");
                switchEcHelper.switchEc(param, result, (param1) -> {
                    uploadAndPrint(param1.activity, param1.frag, param1.postcard, param1.pics);
                });
                return false;
            } else if (result.getDeviceState() == 0) {
                // Non-empty hints are joined into one message and stop printing; empty or null
                // hints let state 0 through.
                Set<String> hint = result.getHint();
                if (hint == null || hint.isEmpty()) {
                    return true;
                } else {
                    showError(param.frag, HintUtils.join(hint));
                    return false;
                }
            } else if (result.getDeviceState() == 1) {
                // States 1 to 3 each have their own message; states 2 and 3, and any unlisted
                // state, are prefixed with the current printer's name.
                showError(param.frag, getString(R.string.home_common_device_null));
                return false;
            } else if (result.getDeviceState() == 2) {
                showError(param.frag, UserSession.currentPrinter.getName() + " " + getString(R.string.home_common_device_unexist));
                return false;
            } else if (result.getDeviceState() == 3) {
                showError(param.frag, UserSession.currentPrinter.getName() + " " + getString(R.string.home_common_device_invalid));
                return false;
            } else {
                showError(param.frag, UserSession.currentPrinter.getName() + " " + getString(R.string.home_common_device_offline));
                return false;
            }
        }
    }

    /**
     * Only photos with isAdd() false become print files. The postcard's extras must hold x and y
     * when the current printer is an IPP printer, because those values are copied into the IPP
     * page's route.
     */
    public void applyPrint(PhotoPrintListFrag frag, Postcard postcard, List<PicPrintBean> pics) {
        ArrayList<PrintFileInput> coupons = new ArrayList<>();
        for (PicPrintBean pic : pics) {
            if (pic.isAdd())
                continue;
            // Each file sends its print URL twice, its copies, a name, and a colour flag that is
            // true when getColor() is 1; the remaining values are fixed or absent.
            PrintFileInput coupon = new PrintFileInput(
                    Input.fromNullable(pic.getPrintUrl()),
                    Input.fromNullable(pic.getPrintUrl()),
                    Input.fromNullable(pic.getCopies()),
                    Input.absent(),
                    Input.absent(),
                    Input.absent(),
                    Input.fromNullable(TextUtils.isEmpty(printPhotoName) ? pic.getFileName() : printPhotoName),
                    Input.absent(),
                    Input.fromNullable("\"all\""),
                    Input.fromNullable(Boolean.TRUE),
                    Input.fromNullable(Boolean.FALSE),
                    Input.fromNullable(Boolean.FALSE),
                    Input.fromNullable(pic.getColor() == 1),
                    Input.absent());
            coupons.add(coupon);
        }

        PrintInput.Builder inputBuilder = new PrintInput.Builder();
        // Maps sizeType to the paper size the print API expects. Most names pass through
        // unchanged, the append, id and visa sizes are renamed, and null or any unlisted value
        // falls through to "pic2doc". For example, "_a4_append" becomes "mosaic_a4" and
        // "1_inch_small" becomes "_id1ins".
        inputBuilder.paperSize = TextUtils.equals(sizeType, "lomo") ? "lomo" :
                TextUtils.equals(sizeType, "_5inch") ? "_5inch" :
                        TextUtils.equals(sizeType, "_6inch") ? "_6inch" :
                                TextUtils.equals(sizeType, "_7inch") ? "_7inch" :
                                        TextUtils.equals(sizeType, "_a4") ? "_a4" :
                                                TextUtils.equals(sizeType, "copy") ? "copy" :
                                                        TextUtils.equals(sizeType, "_a4_append") ? "mosaic_a4" :
                                                                TextUtils.equals(sizeType, "_6inch_append") ? "mosaic" :
                                                                        TextUtils.equals(sizeType, "1_inch") ? "_id1in" :
                                                                                TextUtils.equals(sizeType, "1_inch_big") ? "_id1inb" :
                                                                                        TextUtils.equals(sizeType, "1_inch_small") ? "_id1ins" :
                                                                                                TextUtils.equals(sizeType, "2_inch") ? "_id2in" :
                                                                                                        TextUtils.equals(sizeType, "2_inch_big") ? "_id2inb" :
                                                                                                                TextUtils.equals(sizeType, "2_inch_small") ? "_id2ins" :
                                                                                                                        TextUtils.equals(sizeType, "3_inch") ? "_id3in" :
                                                                                                                                TextUtils.equals(sizeType, "visa_usa") ? "_visa_usa" :
                                                                                                                                        TextUtils.equals(sizeType, "visa_jap") ? "_visa_jp" :
                                                                                                                                                TextUtils.equals(sizeType, "visa_korea") ? "_visa_kor" :
                                                                                                                                                        TextUtils.equals(sizeType, "visa_thai") ? "_visa_tha" :
                                                                                                                                                                "pic2doc";
        inputBuilder.files = coupons;
        inputBuilder.orderFrom = Input.fromNullable(OrderFromEnum.ANDROID);
        PrintInput printInput = inputBuilder.build();

        PrintMutation.Builder printDocRequest = PrintMutation.builder();
        printDocRequest.input = printInput;
        Utils.checkNotNull(printInput, "input == null");
        PrintMutation mutation = new PrintMutation(printDocRequest.input);

        // The Apollo call is wrapped as an Observable started on an IO thread; nothing is sent
        // until subscribeWith below.
        Observable<Response<PrintMutation.Data>> request = Rx2Apollo.from(client.mutate(mutation)).subscribeOn(Schedulers.io());
        //取消订阅时使用的调度器，经插件处理后再使用
        Scheduler unsubscribeScheduler = Schedulers.io();
        observerLog = request
                .unsubscribeOn(unsubscribeScheduler)
                .map(ApiClient.getClient().getApolloDataErrorHandler())
                .map(new Function<Response<PrintMutation.Data>, PrintMutation.Result>() {
                    @Override
                    public PrintMutation.Result apply(@NonNull Response<PrintMutation.Data> it) throws Exception {
                        // Runs only after the server accepted the request, so local files and rows
                        // are kept when submission fails. For each photo with isAdd() false, the
                        // edited and source copies are deleted if they exist.
                        PrintMutation.Data data = it.getData();
                        PrintMutation.Result e = data.result;
                        for (PicPrintBean bean : pics) {
                            if (bean.isAdd())
                                continue;
                            //删除本地缓存下来的图片
                            File printFile = new File(bean.getEditedPath());
                            if (printFile.exists()) {
                                printFile.delete();
                            }
                            File srcFile = new File(bean.getSourceClonePath());
                            if (srcFile.exists()) {
                                srcFile.delete();
                            }
                        }
                        //清空相关数据库的照片数据
                        if (PageSize.isStored(PhotoPrintVm.this.sizeType)) {
                            PicPrintDao dao = AppDataBase.getInstance(PhotoPrintVm.this.getApplication()).picPrintDao();
                            String userSn = UserSession.getUserSn();
                            String currentSizeType = PhotoPrintVm.this.sizeType;
                            // Uses the implementation's shared delete statement, which must be
                            // handed back with release after use.
                            PicPrintDaoImpl daoImpl = (PicPrintDaoImpl) dao;
                            daoImpl.db.assertNotSuspendingTransaction();
                            SupportSQLiteStatement statement = daoImpl.deleteBySizeTypeStatement.acquire();
                            if (userSn == null) {
                                statement.bindNull(1);
                            } else {
                                statement.bindString(1, userSn);
                            }
                            if (currentSizeType == null) {
                                statement.bindNull(2);
                            } else {
                                statement.bindString(2, currentSizeType);
                            }
                            // endTransaction and release sit in finally, so a failed delete is
                            // rolled back and the statement still returns for reuse.
                            daoImpl.db.beginTransaction();
                            try {
                                statement.executeUpdateDelete();
                                daoImpl.db.setTransactionSuccessful();
                            } finally {
                                daoImpl.db.endTransaction();
                                daoImpl.deleteBySizeTypeStatement.release(statement);
                            }
                        }
                        return e;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<PrintMutation.Result>() {

                    @Override
                    public void onError(Throwable e, String msg) {
                        switchEcHelper.dismiss();
                        showError(frag, msg);
                    }

                    @Override
                    public void onSuccess(@NonNull PrintMutation.Result it) {
                        switchEcHelper.dismiss();
                        // With no fragment, the outcome goes out as event tag -16 carrying the
                        // status and the postcard to open. For an IPP printer that postcard is
                        // replaced by one for the IPP page, holding the order serials and the
                        // caller's x and y.
                        if (frag == null) {
                            PrintEventBean eventBean = eventOf(PhotoPrintVm.this);
                            eventBean.setEventTag(-16);
                            eventBean.setValue(it.status);
                            if (ValueUtils.isIppPrinter(UserSession.currentPrinter.getType())) {
                                ArrayList<String> orderSnList = new ArrayList<>(it.orderSns);
                                Postcard iPostcard = ARouter.getInstance().build("/ipp/IppPrintAct")
                                        .withStringArrayList("order_sn", orderSnList)
                                        .withInt("x", postcard.getExtras().getInt("x"))
                                        .withInt("y", postcard.getExtras().getInt("y"));
                                eventBean.setPostcard(iPostcard);
                            } else {
                                eventBean.setPostcard(postcard);
                            }
                            printEvent.setValue(eventBean);
                        } else {
                            // With a fragment, its list is cleared first; then the next page opens
                            // for result with request code 103.
                            frag.clearPicsOrShowMsg(true, null);
                            if (ValueUtils.isIppPrinter(UserSession.currentPrinter.getType())) {
                                ArrayList<String> orderSnList = new ArrayList<>(it.orderSns);
                                ARouter.getInstance().build("/ipp/IppPrintAct")
                                        .withStringArrayList("order_sn", orderSnList)
                                        .withInt("x", postcard.getExtras().getInt("x"))
                                        .withInt("y", postcard.getExtras().getInt("y"))
                                        .navigation(frag.getActivity(), 103);
                            } else {
                                // print_type and print_result tell the target page the result came
                                // from printing and whether the order waits for review.
                                postcard.withBoolean("print_type", true)
                                        .withBoolean("print_result", !ValueUtils.isPrintSuccess(it.status))
                                        .navigation(frag.getActivity(), 103);
                            }
                        }
                    }

                    @Override
                    public String getTag() {
                        return "PhotoPrintVm applyPrint";
                    }
                });
    }

    /**
     * Sends errorMsg to the fragment when there is one; otherwise posts it as event tag -6 on
     * printEvent.
     */
    public final void showError(PhotoPrintListFrag frag, String errorMsg) {
        if (frag == null) {
            PrintEventBean eventBean = getValue();
            eventBean.setEventTag(-6);
            eventBean.setErrorMsg(errorMsg);
            printEvent.setValue(eventBean);
        } else {
            frag.clearPicsOrShowMsg(false, errorMsg);
        }
    }

    /**
     * The device check blocks, so it runs on the pool; checkDevice and the building of upload
     * chains run on the main thread through MainHandler. The chains are cold: no token request or
     * upload starts until uploadPhotos subscribes to them.
     */
    public void uploadAndPrint(AppCompatActivity activity, PhotoPrintListFrag frag, Postcard postcard, List<PicPrintBean> pics) {
        ThreadPoolManager.getInstance();
        ThreadPoolManager.executor.execute(() -> {
            final IppPrinterResult result = PrinterCheckTask.checkDevice(ippTransport);
            MainHandler.getHandler().post(() -> {
                if (!checkDevice(new SwitchEcHelper.Params(activity, frag, postcard, pics), result)) {
                    return;
                }
                List<Observable<BaseResponse<PicPrintBean>>> observables = new ArrayList<>();
                for (PicPrintBean pic : pics) {
                    if (pic.isAdd())
                        continue;
                    Logger2.log("PhotoPrintVm photo " + pic.getFileName());
                    //1. 请求Token
                    PicPrintBean picPrintBean = pic;
                    Observable<BaseResponse<OssTokenResponse>> applyToken = Observable.just(picPrintBean)
                            .subscribeOn(Schedulers.io())
                            .flatMap(picPrintBean1 -> {
                                String editedPath = picPrintBean1.getEditedPath();
                                // The token is requested for the edited file's extension, the text
                                // after the last dot: "x/photo.jpg" gives "jpg", and a path with
                                // no dot sends the whole path.
                                String suffix = editedPath.substring(editedPath.lastIndexOf(".") + 1);
                                return apiService.getOssToken(suffix)
                                        .map(ApiClient.getClient().getAppDataErrorHandler())
                                        .map(new TokenBeanMapper(this, picPrintBean1));
                            });

                    // The upload step reads the photo back from the token response through
                    // getPicPrintBean(), so the bean given to TokenBeanMapper is the one whose
                    // edited file is uploaded.
                    Observable<BaseResponse<PicPrintBean>> uploadFile = applyToken.flatMap(ossTokenResponse -> {
                        OssTokenResponse res = ossTokenResponse.getRes();
                        // Form fields for the upload host, all taken from the token response
                        // except the fixed success status of 200.
                        HashMap<String, RequestBody> ossParam = new HashMap<>(16);
                        ossParam.put("key", ValueUtils.toRequestBody(res.getKey()));
                        ossParam.put("policy", ValueUtils.toRequestBody(res.getPolicy()));
                        ossParam.put("signature", ValueUtils.toRequestBody(res.getSignature()));
                        ossParam.put("AccessKeyId", ValueUtils.toRequestBody(res.getAccessid()));
                        ossParam.put("success_action_status", ValueUtils.toRequestBody("200"));
                        PicPrintBean editStatus = res.getPicPrintBean();

                        MultipartBody.Part filePart = ValueUtils.toFilePart(new File(editStatus.getEditedPath()));
                        return apiService.uploadFile(res.getHost(), ossParam, filePart, "upload-value")
                                .map(uploadFileResult -> {
                                    Logger2.log("PhotoPrintVm photo " + pic.getFileName() + ", 上传结束");
                                    // The print URL is the host and the key joined by a slash;
                                    // host H with key p/1.jpg gives H/p/1.jpg.
                                    editStatus.setPrintUrl(res.getHost() + "/" + res.getKey());
                                    //将数据库的照片数据覆盖
                                    if (PageSize.isStored(sizeType)) {
                                        PicPrintDao dao = AppDataBase.getInstance(getApplication()).picPrintDao();
                                        dao.insertOrUpdate(editStatus);
                                    }
                                    // 最后返回的结果给zip操作符，做返回打印照片的url集合
                                    BaseResponse<PicPrintBean> response = new BaseResponse<>();
                                    response.setCode(0);
                                    response.setMessage("ok");
                                    response.setRes(editStatus);
                                    return response;
                                });
                    });
                    observables.add(uploadFile);
                }
                // observables follows the order of the photos with isAdd() false, and it is empty
                // when every photo has isAdd() true.
                uploadPhotos(frag, postcard, observables, pics);
            });
        });
    }


    /**
     * Runs all upload chains together through zip and turns their responses, in list order, into
     * print URLs. An empty list makes zip complete without emitting, so no URL list is produced
     * and no legality check is sent.
     */
    public void uploadPhotos(PhotoPrintListFrag frag, Postcard postcard, List<Observable<BaseResponse<PicPrintBean>>> observables, List<PicPrintBean> pics) {
        //等待图片全部上传完成
        observerLog = Observable.zip(observables, new Function<Object[], List<String>>() {
            @Override
            public List<String> apply(@NonNull Object[] objects) throws Exception {
                List<String> printUrls = new ArrayList<>();
                for (int i = 0; i < objects.length; i++) {
                    Object object = objects[i];
                    // Each element is the BaseResponse built at the end of one upload chain.
                    BaseResponse<PicPrintBean> response = (BaseResponse<PicPrintBean>) object;
                    String url = response.getRes().getPrintUrl();
                    printUrls.add(url);
                }
                return printUrls;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<List<String>>() {
                    @Override
                    public void onError(Throwable e, String msg) {
                        // Any failed token request or upload ends the whole batch here.
                        switchEcHelper.dismiss();
                        showError(frag, msg);
                    }

                    @Override
                    public void onSuccess(@NonNull List<String> urls) {

                        //每5个链接分为一组进行检测
                        int count = 5;
                        int size = urls.size();
                        // Ceiling division into groups of five: 12 URLs give 3 groups, covering
                        // indexes 0–4, 5–9 and 10–11, with the last group clipped by Math.min.
                        int pageSize = (size + count - 1) / count;
                        List<List<String>> linkedListNew = new ArrayList<>(pageSize);
                        for (int i = 0; i < pageSize; i++) {
                            int fromIndex = i * count;
                            int toIndex = 5 * (i + 1);
                            // subList returns views of urls, not copies.
                            linkedListNew.add(urls.subList(fromIndex, Math.min(size, toIndex)));
                        }

                        List<Observable<?>> legalityResponses = new ArrayList<>();
                        for (List<String> subUrls : linkedListNew) {
                            // One legality request per group, each carrying the user serial, a
                            // fixed client identifier and up to five URLs, started on an IO
                            // thread.
                            Observable<?> responseObservable = apiService.checkPhotoLegality("https://cms.example/img",
                                    new PhotoLegalityRequest(UserSession.getUserSn(), "YOUR_APP_ID-Android", subUrls))
                                    .subscribeOn(Schedulers.io());
                            legalityResponses.add(responseObservable);
                        }

                        //1. 合并请求，将返回的数据取出来
                        observerLog = Observable.zip(legalityResponses, new LegalityZipper(PhotoPrintVm.this))
                                .map(new LegalityMapper(PhotoPrintVm.this))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new LegalityObserver(PhotoPrintVm.this, frag, postcard, pics));
                    }

                    @Override
                    public String getTag() {
                        return "PhotoPrintVm uploadPhoto";
                    }
                });
    }

    public void setPrintPhotoName(String printPhotoName) {
        this.printPhotoName = printPhotoName;
    }

    /**
     * sizeType sets the paper size in applyPrint. Through PageSize.isStored, it also decides
     * whether rows are rewritten after upload and deleted after printing.
     */
    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    /**
     * Same result as getValue: the current event object or a new one.
     */
    public static PrintEventBean eventOf(PhotoPrintVm vm) {
        return vm.getValue();
    }
}
