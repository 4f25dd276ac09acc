/*
 * Runs the document, link and text print flows for one user and publishes each outcome as a
 * PrintEventBean on one of two EventBus channels. Each commit entry point checks the current
 * printer on a pool thread and then continues on the main thread. A failed check posts tag 18;
 * otherwise items without a source URL are uploaded to OSS before the order mutation is sent, and
 * items that already have one go straight to commitPrint. isTextPrint picks the document or text
 * channel, so initLiveData or initTextPrintData must run before any method that reads or posts
 * events. The local list is read and written through docPrintDao, keyed by the user serial
 * captured at construction.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.hilt.lifecycle.ViewModelInject;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.ec.type.OrderFromEnum;
import com.velbedex.home.R;
import com.velbedex.home.net.response.OssTokenResponse;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.IppPrinterResult;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.work.IppTransportTask;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.network.exception.ServerDataException;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import app.base.common.data.HintUtils;
import com.pelmebex.base.work.PrinterCheckTask;
import com.pelmebex.network.ApiClient;
import app.base.rx.RxSchedulers;
import com.pelmebex.appfile.fragment.BaseObserver;
import core.print.base.thread.ThreadPoolManager;
import lib.app.utils.handler.MainHandler;
import core.tools.kit.text.check.ValueUtils;
import app.print.graphql.CreateOrderMutation;
import app.print.graphql.type.PrintFileInput;
import app.print.graphql.type.PrintOrderInput;
import app.print.helper.PrintTempHelper;
import app.print.helper.api.PrintApi;

import com.alibaba.android.arouter.launcher.ARouter;
import app.shared.common.util.EventLogger;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;

import com.apollographql.apollo.rx2.Rx2Apollo;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MultipartBody;

/**
 * Drives the print flow for document, link and text jobs: it checks the printer, uploads local
 * files to OSS, creates the order, then reports the result as a PrintEventBean on a EventBus
 * channel.
 */
public class DocPrintVm extends BaseViewModel {

    /**
     * REST service used for both the OSS token request and the OSS upload itself.
     */
    public PrintApi restApi;
    public ApolloClient apolloApi;
    public AppDataBase appDataBase;
    /**
     * User serial read once in the constructor; list queries and clearByUser use this copy, so a
     * later change of UserSession is not seen by this instance.
     */
    public String mUseSn;
    /**
     * Counts files whose OSS upload has finished in the current uploadFile batch; compared with
     * mNeedUpoloadSize to decide when to submit the order.
     */
    public int mCurrUploadedSize;
    /**
     * Counts files in the current batch that reached the token request; uploadFile resets it
     * together with mCurrUploadedSize.
     */
    public int mNeedUpoloadSize;
    /**
     * Set to the tag by the link and text flows; when non-empty it replaces every file's uiname in
     * commitPrint, and this class never clears it.
     */
    public String printName;
    /**
     * Holds the printer-switch state; it is cleared after an upload failure and after either order
     * result.
     */
    public PrintTempHelper printTemp;
    /**
     * Updated only after a successful order on a printer that is not of the shared type.
     */
    public boolean hasNeedReview;
    /**
     * The same transport is passed to every PrinterCheckTask.checkDevice call made by the three
     * commit methods.
     */
    public IppTransportTask globeTransport = new IppTransportTask();
    //查询列表
    public MutableLiveData<PrintEventBean> mDocPrintLive;
    /**
     * Text-print channel; it stays null until initTextPrintData runs.
     */
    public MutableLiveData<PrintEventBean> mTextPrintLive;
    /**
     * Once set by initTextPrintData it is never reset here, and from then on sendError, upload
     * failures and order results go to the text channel.
     */
    public boolean isTextPrint;

    /**
     * Hilt supplies both clients; the Apollo client is also shared with the PrintTempHelper built
     * below.
     */
    @ViewModelInject
    public DocPrintVm(@NonNull Application application,
                      PrintApi restApi,
                      ApolloClient apolloApi) {
        super(application);
        this.restApi=restApi;
        this.apolloApi=apolloApi;
        mUseSn = UserSession.getUserSn();
        appDataBase = AppDataBase.getInstance(application);
        printTemp = new PrintTempHelper(apolloApi);
    }

    /**
     * Must run before loadPrintList, removeItemData or commitFile, because getEvent reads
     * mDocPrintLive without a null check.
     */
    public void initLiveData() {
        mDocPrintLive = EventBus.getDefault().with("docprint_list_observer", PrintEventBean.class);
    }

    public void initTextPrintData() {
        isTextPrint = true;
        mTextPrintLive = EventBus.getDefault().with("text_print", PrintEventBean.class);
    }

    /**
     * Reuses the bean already posted on the channel, so fields set by earlier events, such as the
     * document list, carry over to the next event; a fresh bean is used only when nothing has been
     * posted yet.
     */
    private PrintEventBean getEvent() {
        PrintEventBean value = mDocPrintLive.getValue();
        return value == null ? new PrintEventBean() : value;
    }

    private PrintEventBean getTextPrintValue() {
        PrintEventBean value = mTextPrintLive.getValue();
        return value == null ? new PrintEventBean() : value;
    }

    /**
     * 加载打印列表
     */
    public void loadPrintList() {
        //订阅
        observerLog = Observable.<List<DocPrintBean>>create(emitter -> {
            // The DAO query runs inside the Observable, so the schedulers from
            // RxSchedulers.applySchedulers decide its thread, and the callbacks below then post to
            // the LiveData.
            emitter.onNext(appDataBase.docPrintDao().queryByUserSn(mUseSn));
            emitter.onComplete();
        }).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<List<DocPrintBean>>() {

            @Override
            public String getTag() {
                return "DocPrintVm loadPrintList";
            }

            @Override
            public void onSuccess(List<DocPrintBean> docPrintBeans) {
                PrintEventBean value = getEvent();
                //10：列表加载成功
                value.setEventTag(10);
                // This stored list is the one removeItemData later edits by index, so the adapter
                // and the event must share the same ordering.
                value.setDocPrintList(docPrintBeans);
                mDocPrintLive.setValue(value);
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                PrintEventBean value = getEvent();
                //11：列表加载失败
                value.setEventTag(11);
                mDocPrintLive.setValue(value);
            }
        });
    }

    /**
     * 删除条目
     */
    public void removeItemData(DocPrintBean item, int position) {
        // The row is deleted from the database before the in-memory list is touched; if the
        // removal then throws, for example on a position out of range, the exception is only
        // printed and no event is posted.
        try {
            appDataBase.docPrintDao().delete(item);
            PrintEventBean value = getEvent();
            value.getDocPrintList().remove(position);
            //12：条目已删除
            value.setEventTag(12);
            // The index tells the observer which row to remove without reloading the whole list.
            value.setItemIndex(position);
            mDocPrintLive.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PrinterCheckTask.checkDevice runs on the shared executor, and the remaining checks, uploads
     * and event posts run on the main thread through MainHandler.
     */
    public void commitFile(final AppCompatActivity activity, final Postcard postcard, final List<DocPrintBean> data) {

        ThreadPoolManager instance = ThreadPoolManager.getInstance();
        Runnable runnable = () -> {
            //执行耗时任务
            IppPrinterResult device = PrinterCheckTask.checkDevice(globeTransport);
            //执行完毕更新UI
            MainHandler.getHandler().post(() -> {
                //验证打印机状态
                if (!checkDevice(new PrintTempHelper.Params(1, activity, postcard, data), device)) {
                    return;
                }
                //验证文件大小限制（20MB）
                for (DocPrintBean item : data) {
                    // 20971520 is 20 × 1024 × 1024. The first oversized item stops the whole
                    // batch, so a 21,000,000-byte file among small ones posts tag 18 and nothing
                    // is uploaded or ordered.
                    if (item.getLength() > 20971520L) {
                        PrintEventBean event = getEvent();
                        event.setEventTag(18);
                        event.setErrorMsg(getString(R.string.home_docprintlistact_out_size));
                        mDocPrintLive.setValue(event);
                        return;
                    }
                }
                //------ 尚未上传的文件先上传OSS ----------
                boolean needUpload = false;
                // A single item without a source URL sends the whole list to uploadFile, which
                // filters out the items that were already uploaded and still submits the full list
                // afterwards.
                for (DocPrintBean item : data) {
                    if (TextUtils.isEmpty(item.getSourceUrl())) {
                        needUpload = true;
                        break;
                    }
                }
                if (needUpload) {
                    uploadFile(postcard, data, "_docA4");
                } else {
                    commitPrint(postcard, data, "_docA4");
                }
            });
        };

        ThreadPoolManager.executor.execute(runnable);
    }

    /**
     * Single-item variant for link jobs; it converts with "page2doc" and uses type 3 so a printer
     * switch re-enters this method.
     */
    public  void commitLinkFile(final AppCompatActivity activity, final Postcard postcard, final DocPrintBean data, final String tag) {

        ThreadPoolManager instance = ThreadPoolManager.getInstance();
        Runnable runnable = () -> {
            //执行耗时任务
            IppPrinterResult device = PrinterCheckTask.checkDevice(globeTransport);
            //执行完毕更新UI
            MainHandler.getHandler().post(() -> {
                //验证打印机状态
                if (!checkDevice(new PrintTempHelper.Params(3, activity, postcard, data, tag), device)) {
                    return;
                }
                // printName is set only after the printer check passes, so a failed check leaves
                // the previous value in place.
                this.printName = tag;
                List<DocPrintBean> items = new ArrayList<>();
                items.add(data);

                //------ 尚未上传的文件先上传OSS ----------
                if (TextUtils.isEmpty(data.getSourceUrl())) {
                    uploadFile(postcard, items, "page2doc");
                } else {
                    commitPrint(postcard, items, "page2doc");
                }
            });
        };

        ThreadPoolManager.executor.execute(runnable);
    }

    /**
     * Returns true only when the flow may go on. A non-success result with switchEc set posts an
     * empty tag 18 error and hands the params to printTemp, whose callback reruns commitFile for
     * type 1, commitTextPrintFile for type 2, and commitLinkFile for any other type.
     */
    private boolean checkDevice(final PrintTempHelper.Params mParams, IppPrinterResult device) {
        if (!device.getSuccess()) {
            if (device.getSwitchEc()) {
                sendError("");
                printTemp.handleSwitchEc(mParams, device, device_ -> {
                    if (device_.type == 1) {
                        commitFile(device_.activity, device_.postcard, device_.list);
                    } else if (device_.type == 2) {
                        commitTextPrintFile(device_.activity, device_.postcard, device_.bean, device_.printName);
                    } else {
                        commitLinkFile(device_.activity, device_.postcard, device_.bean, device_.printName);
                    }
                });
                return false;
            }
            // State 0 on a failed check still goes ahead unless the result carries hints; if it
            // does, they are joined into the error message and the flow stops.
            if (device.getDeviceState() == 0) {
                Set<String> hint = device.getHint();
                if (hint != null && !hint.isEmpty()) {
                    sendError(HintUtils.join(hint));
                    return false;
                }
                return true;
            } else if (device.getDeviceState() == 1) {
                sendError(getString(R.string.home_common_device_null));
                return false;
            } else if (device.getDeviceState() == 2) {
                // States 2, 3 and any other non-zero value prefix the current printer's name to
                // their message, so UserSession.currentPrinter is dereferenced on these paths.
                sendError(UserSession.currentPrinter.getName() + " " + getString(R.string.home_common_device_unexist));
                return false;
            } else if (device.getDeviceState() == 3) {
                sendError(UserSession.currentPrinter.getName() + " " + getString(R.string.home_common_device_invalid));
                return false;
            } else {
                sendError(UserSession.currentPrinter.getName() + " " + getString(R.string.home_common_device_offline));
                return false;
            }
        }
        return true;
    }

    //上传文件 - 构建 - 上传打印
    private void uploadFile(Postcard postcard, List<DocPrintBean> list, String convertType) {

        // Both counters are reset for each batch, so counts from an earlier upload cannot trigger
        // commitPrint early.
        mNeedUpoloadSize = 0;
        mCurrUploadedSize = 0;

        //过滤出尚未上传的文件
        ApiClient client = ApiClient.getClient();
        // For each item without a source URL, the pipeline requests an OSS token by file
        // extension, passes it through the app error handler, uploads the file, and emits one
        // wrapped bean per finished upload to the observer.
        observerLog = (Disposable) EventLogger.wrap(Observable.fromIterable(list)
                .filter(item -> TextUtils.isEmpty(item.getSourceUrl()))
                .compose(upstream -> client.applyRequest(upstream))
                .observeOn(Schedulers.io())
                .flatMap(bean -> {
                    new File(bean.getPath());
                    String path = bean.getPath();
                    // Takes the text after the last dot, so "report.final.pdf" gives "pdf"; a path
                    // with no dot gives lastIndexOf -1, and the whole path is sent.
                    String substring = path.substring(path.lastIndexOf(".") + 1);
                    mNeedUpoloadSize++;
                    return restApi.getOssToken(substring).map(res -> {
                        ((OssTokenResponse) res.getRes()).setPrintBean(bean);
                        return res;
                    });
                }).map(ApiClient.getClient().getAppDataErrorHandler())
                .flatMap(response -> {
                    OssTokenResponse osToken = response.getRes();
                    // These are the form fields of the OSS POST upload, built from the token; null
                    // token values are sent as empty strings.
                    HashMap options = new HashMap<>(16);
                    options.put("key", ValueUtils.nullToEmpty(osToken.getKey()));
                    options.put("policy", ValueUtils.nullToEmpty(osToken.getPolicy()));
                    options.put("signature", ValueUtils.nullToEmpty(osToken.getSignature()));
                    options.put("AccessKeyId", ValueUtils.nullToEmpty(osToken.getAccessid()));
                    options.put("success_action_status", ValueUtils.nullToEmpty("200"));
                    DocPrintBean printBean = osToken.getPrintBean();
                    MultipartBody.Part files = ValueUtils.toFilePart(new File(printBean.getPath()));
                    return restApi.uploadOss(osToken.getHost(), options, files, "upload-value").map(t -> {
                        // The stored URL is host, slash, key; host H with key k/f.pdf gives
                        // H/k/f.pdf, and commitPrint later sends this as the file source.
                        printBean.setSourceUrl(osToken.getHost() + "/" + osToken.getKey());
                        // The upload result itself is dropped and replaced with a response of code
                        // 0 and message "ok" carrying the bean, the shape the following error
                        // handler map receives.
                        BaseResponse<DocPrintBean> response_ = new BaseResponse<>();
                        response_.setCode(0);
                        response_.setMessage("ok");
                        response_.setRes(printBean);
                        return response_;
                    });
                }).map(ApiClient.getClient().getAppDataErrorHandler()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<BaseResponse<DocPrintBean>>() {
                    @Override
                    public String getTag() {
                        return "DocPrintVm uploadFile";
                    }

                    @Override
                    public void onFailure(Throwable t, String errorMsg) {
                        // Any failure in the batch ends the whole flow with tag 18; files uploaded
                        // before the failure keep their new URLs on the beans.
                        printTemp.clear();

                        PrintEventBean value;
                        if (isTextPrint) {
                            value = getTextPrintValue();
                        } else {
                            value = getEvent();
                        }
                        value.setEventTag(18);
                        value.setErrorMsg(errorMsg);
                        if (isTextPrint) {
                            mTextPrintLive.setValue(value);
                        } else {
                            mDocPrintLive.setValue(value);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<DocPrintBean> result) {
                        // Called once per uploaded file; a fileid of -11 skips the database
                        // update, and only when the finished count equals the counted needs is the
                        // full list, including items uploaded earlier, submitted.
                        mCurrUploadedSize++;
                        DocPrintBean printBean = result.getRes();
                        //fileid 为 -11 的条目不写入数据库
                        if (printBean.getFileid() != -11) {
                            appDataBase.docPrintDao().update(printBean);
                        }
                        if (mNeedUpoloadSize == mCurrUploadedSize) commitPrint(postcard, list, convertType);
                    }
                });
    }

    /**
     * Builds one PrintFileInput per item in list order and sends a single createOrder mutation for
     * all of them.
     */
    private void commitPrint(Postcard postcard, List<DocPrintBean> list, String convertType) {
        List<PrintFileInput> printFilesBuilders = new ArrayList<>();
        for (DocPrintBean f : list) {
            // The arguments are positional. A rangeend of 0 is sent as null. Rangetype 1 maps to
            // "all", 2 to "odd" and anything else to "even". Fix and side become true only at 2,
            // and color is false only at 1, so 0 or any other value gives true.
            printFilesBuilders.add(new PrintFileInput(
                    Input.fromNullable(f.getSourceUrl()),
                    Input.absent(),
                    Input.fromNullable(f.getCopies()),
                    Input.absent(),
                    Input.fromNullable(f.getRangestart()),
                    Input.fromNullable(f.getRangeend() == 0 ? null : f.getRangeend()),
                    Input.fromNullable(TextUtils.isEmpty(printName) ? f.getUiname() : printName),
                    Input.fromNullable(ValueUtils.formatScale(f.getScale())),
                    Input.fromNullable(f.getRangetype() == 1 ? "all" : f.getRangetype() == 2 ? "odd" : "even"),
                    Input.fromNullable(Boolean.TRUE),
                    Input.fromNullable(f.getFix() == 2),
                    Input.fromNullable(f.getSide() == 2),
                    Input.fromNullable(f.getColor() == 0 ? Boolean.TRUE : f.getColor() != 1),
                    Input.absent()
            ));
        }

        String sourceType;
        // Any convert type other than the two named here falls back to "_docA4".
        switch (convertType) {
            case "words2doc":
                sourceType = "words2doc";
                break;
            case "page2doc":
                sourceType = "page2doc";
                break;
            default:
                sourceType = "_docA4";
                break;
        }

        PrintOrderInput.Builder orderBuilder = new PrintOrderInput.Builder();
        orderBuilder.sourceType = sourceType;
        orderBuilder.from = Input.fromNullable(OrderFromEnum.ANDROID);
        orderBuilder.files = printFilesBuilders;
        PrintOrderInput input = orderBuilder.build();

        CreateOrderMutation.Builder printBuilder = CreateOrderMutation.builder();
        printBuilder.input = input;
        Utils.checkNotNull(input, "input == null");

        CreateOrderMutation mutation = new CreateOrderMutation(printBuilder.input);
        Observable orderObservable = Rx2Apollo.from(apolloApi.mutate(mutation));
        ApiClient client = ApiClient.getClient();
        // Each response passes through unwrapResponse before the observer, so the local list may
        // already be cleared when onSuccess runs.
        observerLog = (Disposable) EventLogger.wrap(EventLogger.attachClient(client, orderObservable)
                .map(response -> unwrapResponse(list, (Response) response)))
                .subscribeWith(new BaseObserver<CreateOrderMutation.CreateOrder>() {
                    @Override
                    public String getTag() {
                        return "DocPrintVm commitPrint";
                    }

                    @Override
                    public void onSuccess(CreateOrderMutation.CreateOrder result) {
                        // Shared-type printers route to the IPP screen with the returned order
                        // serials and the x and y ints from the caller's postcard; other printers
                        // get the caller's postcard back, and the review flag is updated.
                        printTemp.clear();
                        PrintEventBean value;
                        if (isTextPrint) {
                            value = getTextPrintValue();
                        } else {
                            value = getEvent();
                        }
                        //19：订单提交成功，跳转
                        value.setEventTag(19);
                        if (ValueUtils.isSharedType(UserSession.currentPrinter.getType())) {
                            // Copies orderSnList into an ArrayList because withStringArrayList
                            // needs that type.
                            ArrayList<String> stringArrayList = new ArrayList<>(result.orderSnList);
                            value.setPostcard(ARouter.getInstance()
                                    .build("/ipp/IppPrintAct")
                                    .withStringArrayList("order_sn", stringArrayList)
                                    .withInt("x", postcard.getExtras().getInt("x"))
                                    .withInt("y", postcard.getExtras().getInt("y")));
                        } else {
                            value.setPostcard(postcard);
                            //返回是否需要评价的结果
                            hasNeedReview = ValueUtils.needsReview(result.review);
                        }
                        if (isTextPrint) {
                            mTextPrintLive.setValue(value);
                        } else {
                            mDocPrintLive.setValue(value);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String errorMsg) {
                        // Mutation errors, and the ServerDataException thrown by unwrapResponse,
                        // end here as tag 18 with the error text.
                        printTemp.clear();
                        PrintEventBean value;
                        if (isTextPrint) {
                            value = getTextPrintValue();
                        } else {
                            value = getEvent();
                        }
                        value.setEventTag(18);
                        value.setErrorMsg(errorMsg);
                        if (isTextPrint) {
                            mTextPrintLive.setValue(value);
                        } else {
                            mDocPrintLive.setValue(value);
                        }
                    }
                });
    }

    /**
     * All printer-check errors go through here; the channel is chosen by isTextPrint, just as in
     * the upload and order callbacks.
     */
    private void sendError(String errorMsg) {
        PrintEventBean value;
        if (isTextPrint) {
            value = getTextPrintValue();
        } else {
            value = getEvent();
        }
        //18：出错，附带错误信息
        value.setEventTag(18);
        value.setErrorMsg(errorMsg);
        if (isTextPrint) {
            mTextPrintLive.setValue(value);
        } else {
            mDocPrintLive.setValue(value);
        }
    }

    /**
     * The new name comes from ValueUtils.buildConvertPath with the formatted scale; it is returned
     * whatever renameTo reports.
     */
    public String renameConvertFile(int isAll, String origin, String target, int startPage, int scale_value, int endPage) {
        String buildName = ValueUtils.buildConvertPath(isAll, origin, startPage, ValueUtils.formatScale(scale_value), endPage);
        new File(target).renameTo(new File(buildName));
        return buildName;
    }

    //按当前参数重新生成转换文件名，更新数据库并重命名文件
    public void renameConvertFileAndDb(DocPrintBean bean) {
        // The bean and database get the new path before the file on disk is renamed, so the stored
        // path changes even when renameTo returns false.
        String oldPath = bean.getConvertPath();
        String buildName = ValueUtils.buildConvertPath(
                bean.getRangetype(),
                bean.getPath(),
                bean.getRangestart(),
                ValueUtils.formatScale(bean.getScale()),
                bean.getRangeend()
        );
        bean.setConvertPath(buildName);
        appDataBase.docPrintDao().update(bean);
        new File(oldPath).renameTo(new File(buildName));
    }

    /**
     * 获取文档转换页码
     */
    public int getDocPages(File video) {
        // Opens the file read-only and returns the PdfRenderer page count; any IOException is
        // printed and 0 is returned.
        int pageCount = 0;
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer pdfRenderer;
            try {
                // If the renderer cannot be built, the descriptor is closed first and the
                // exception rethrown, so the outer catch returns 0.
                pdfRenderer = new PdfRenderer(fileDescriptor);
            } catch (IOException e) {
                fileDescriptor.close();
                throw e;
            }
            pageCount = pdfRenderer.getPageCount();
            fileDescriptor.close();
            pdfRenderer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pageCount;
    }

    /**
     * 处理打印结果
     */
    public CreateOrderMutation.CreateOrder unwrapResponse(List<DocPrintBean> list, Response<CreateOrderMutation.Data> response) throws Exception {
        try {
            CreateOrderMutation.CreateOrder cResult = response.getData().createOrder;
            if (list.get(0).getFileid() != -11) {
                appDataBase.docPrintDao().clearByUser(mUseSn);
            }
            return cResult;
        } catch (Exception e) {
            throw new ServerDataException(getString(R.string.home_docprintlistact_printing_net_error), 1004);
        }
    }

    /**
     * Text-print variant of commitLinkFile; it converts with "words2doc" and uses type 2, so a
     * printer switch re-enters this method.
     */
    public void commitTextPrintFile(AppCompatActivity activity, final Postcard postcard, final DocPrintBean data, final String tag) {

        ThreadPoolManager instance = ThreadPoolManager.getInstance();
        Runnable runnable = () -> {
            //执行耗时任务
            IppPrinterResult device = PrinterCheckTask.checkDevice(globeTransport);
            //执行完毕更新UI
            MainHandler.getHandler().post(() -> {
                //验证打印机状态
                if (!checkDevice(new PrintTempHelper.Params(2, activity, postcard, data, tag), device)) {
                    return;
                }
                this.printName = tag;
                List<DocPrintBean> items = new ArrayList<>();
                items.add(data);

                //------ 尚未上传的文件先上传OSS ----------
                if (TextUtils.isEmpty(data.getSourceUrl())) {
                    uploadFile(postcard, items, "words2doc");
                } else {
                    commitPrint(postcard, items, "words2doc");
                }
            });
        };

        ThreadPoolManager.executor.execute(runnable);
    }

    /** The feature the documents are printed for (the print queue's key_doc_feature). */
    public String feature;

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
