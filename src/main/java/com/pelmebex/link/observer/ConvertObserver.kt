package com.pelmebex.link.observer

import app.common.net.observer.ApiObserver
import com.pelmebex.base.work.RetryConvertResult
import com.pelmebex.link.vm.LinkPrintVm
import com.pelmebex.network.ApiClient
import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.response.ConvertResultResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Follows a link's conversion: a result still running is asked for again until it is finished,
 * a finished one has its PDF downloaded (its page count kept), and the downloaded file is where
 * it ends; the download itself tells the view model. A failure is posted as the view model's
 * error.
 */
class ConvertObserver(private val vm: LinkPrintVm) : ApiObserver<Any>() {
    override fun getTag() = "LinkPrintVm convert"

    override fun onSuccess(t: Any) {
        if (t is File) return
        val response = t as BaseResponse<*>
        val result = response.res as? ConvertResultResponse
        if (result?.state == "finished") {
            vm.pageCount = result.worker_data?.page_count ?: 0
            LinkPrintVm.startDownload(vm, result.worker_data?.converted_url)
            return
        }
        vm.observerLog = Observable.just(1)
            .flatMap { vm.pollConvertResult(it) }
            .map { vm.checkConvertResult(it as BaseResponse<*>) }
            .retryWhen(RetryConvertResult())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ConvertObserver(vm))
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        vm.postError(msg)
    }
}
