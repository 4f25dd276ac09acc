/*
 * Downloads a PDF from a link into the user's document folder and reports the outcome through
 * eventData. It reuses one PrintEventBean whose tag marks the event: 2 for an error, 3 when the
 * file and its print bean are ready, 4 for a convert event of -1. DownloadTask gets this view
 * model as its callback, so onFileReady or onError fire from inside the download stream. convertSn
 * links the conversion helpers: onConvertCreated must store it before pollConvertResult queries
 * with it.
 */
package com.pelmebex.link.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.pelmebex.base.bean.ConvertDocResponse;
import com.velbedex.home.net.response.ConvertResultResponse;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.link.R;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.network.exception.ServerDataException;

import shared.common.base.file.FileUtils;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.link.observer.ConvertObserver;
import app.base.rx.RxSchedulers;
import lib.common.net.download.DownloadCallback;
import lib.common.net.download.DownloadInfo;
import lib.common.net.download.DownloadTask;
import com.pelmebex.common.utils.DensityUtils;
import lib.app.utils.handler.MainHandler;
import app.shared.common.util.EventLogger;
import io.reactivex.disposables.Disposable;
import com.pelmebex.common.log.Logger2;
import com.pelmebex.link.repository.LinkRepository;

import io.reactivex.Observable;

import java.io.File;

public class LinkPrintVm extends BaseViewModel implements DownloadCallback {
    public LinkRepository repository;
    /**
     * Recorded by startDownload and copied into the print bean in onFileReady.
     */
    public String sourceUrl;
    /**
     * Set by onConvertCreated and reused by every pollConvertResult call.
     */
    public String convertSn;
    /**
     * Copied into both the source page count and the range end of the print bean, so the default
     * range covers every page.
     */
    public int pageCount;
    public MutableLiveData<PrintEventBean> eventData;
    public DocPrintBean printBean;
    public File pdfFile;

    @ViewModelInject
    public LinkPrintVm(@NonNull Application application, LinkRepository respository) {
        super(application);
        this.repository = respository;
        eventData = new MutableLiveData<>();
    }

    /**
     * LiveData.setValue must run on the main thread, so callers on other threads go through the
     * main handler, as onError does.
     */
    public void postError(String error) {
        PrintEventBean data = getValue(eventData);
        data.setEventTag(2);
        data.setErrorMsg(error);
        eventData.setValue(data);
    }

    public void onConvertEvent(int publishProgress) {
        if (publishProgress == 0) {
        } else if (publishProgress == -1) {
            PrintEventBean data = getValue(eventData);
            data.setEventTag(4);
            eventData.setValue(data);
        }
    }

    @Override public void onDownloadStart(DownloadInfo downloadInfo) {

    }

    @Override public void onDownloadEnd(DownloadInfo downloadInfo) {

    }

    @Override public void onError(Throwable t) {
        MainHandler.getHandler().post(() -> postError(getString(R.string.link_print_act_link_convert_error)));
    }

    /**
     * pdfFile is set at once on the calling thread. The print bean and the tag 3 event are built
     * on the main thread, where setValue is allowed.
     */
    @Override public void onFileReady(File localFile) {
        this.pdfFile = localFile;
        MainHandler.getHandler().post(() -> {
            printBean = DocPrintBean.buildDefaultBean(-11L, localFile.getName(), 4, UserSession.getUserSn(),
                    localFile.getAbsolutePath(), localFile.length());
            printBean.setSourcePages(pageCount);
            printBean.setRangeend(pageCount);
            printBean.setSourceUrl(sourceUrl);
            PrintEventBean data = getValue(eventData);
            data.setEventTag(3);
            eventData.setValue(data);
        });
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so both post the missing-PDF error and start
     * no request.
     */
    public static void startDownload(LinkPrintVm vm, String url) {
        if (TextUtils.isEmpty(url)) {
            vm.postError(vm.getString(R.string.link_pdf_view_act_pdf_null));
        } else {
            vm.sourceUrl = url;
            // The subscription is kept in observerLog, and DownloadTask.run is called directly
            // inside map, so the file is returned only after that call ends.
            vm.observerLog = (Disposable) EventLogger.wrap(vm.repository.download(url, "download-value")
                    .map(body -> {
                        // Save the downloaded body as a time-stamped PDF in the user's folder
                        File file = new File(FileUtils.getUserDocDir(UserSession.getUserSn()),
                                "link_pdf_" + DensityUtils.formatCurrentTime("yyyyMMdd-HHmmss") + ".pdf");
                        // The name carries the time only to the second, so two downloads within
                        // the same second target the same file, which is deleted first.
                        if (file.exists()) {
                            file.delete();
                        }
                        new DownloadTask(body, file, vm).run();
                        return file;
                    })
                    .compose(RxSchedulers.applySchedulers()))
                    .subscribeWith(new ConvertObserver(vm));
        }
    }

    /**
     * The argument is ignored; each call issues a fresh result request for the sn stored by
     * onConvertCreated.
     */
    public Observable pollConvertResult(Integer integer) throws Exception {
        return repository.getConvertResult(convertSn);
    }

    /**
     * A missing result fails with code 1004 and a failed state with 1009. Any other state except
     * finished fails with 1004 and the time-out text, so for example a processing state throws
     * 1004.
     */
    public BaseResponse checkConvertResult(BaseResponse response) throws Exception {
        ConvertResultResponse convertResultResponse = (ConvertResultResponse) response.getRes();
        if (convertResultResponse == null) {
            throw new ServerDataException(
                    getString(com.velbedex.home.R.string.home_docprintlistact_convert_net_error), 1004);
        }
        Logger2.log("LinkPrintVm loopConvertResult " + convertResultResponse);
        if (TextUtils.equals(convertResultResponse.getState(), "failed")) {
            throw new ServerDataException(getString(R.string.link_print_act_link_error), 1009);
        } else if (!TextUtils.equals(convertResultResponse.getState(), "finished")) {
            throw new ServerDataException(
                    getString(com.velbedex.home.R.string.home_docprintlistact_convert_time_out), 1004);
        }
        return response;
    }

    /**
     * Casts the create response to ConvertDocResponse, keeps its sn for later polls and returns
     * the first result request.
     */
    public Observable onConvertCreated(BaseResponse response) throws Exception {
        ConvertDocResponse convertDocResponse = (ConvertDocResponse) response.getRes();
        convertSn = convertDocResponse.getSn();
        Logger2.log("LinkPrintVm 第一次轮询 convertParamsSn " + convertSn);
        return repository.getConvertResult(convertSn);
    }
}
