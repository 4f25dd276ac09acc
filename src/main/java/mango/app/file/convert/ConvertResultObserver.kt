package mango.app.file.convert

import app.common.net.observer.ApiObserver
import com.pelmebex.appfile.viewmodel.DocConvertVm
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.response.ConvertResultResponse
import io.reactivex.schedulers.Schedulers
import lib.common.net.download.DownloadListener
import shared.common.base.file.FileUtils
import java.io.File

/**
 * A finished conversion: the converted URL and page count go onto the document, which is saved;
 * the PDF is then downloaded into the user's document folder and handed to the callback. A failed
 * one is told to the callback, or without one posted as event 17 with its message on
 * docprint_list_observer.
 */
class ConvertResultObserver(
    private val vm: DocConvertVm,
    private val print: DocPrintBean,
    private val callback: DownloadListener?,
) : ApiObserver<BaseResponse<ConvertResultResponse>>() {
    override fun getTag() = "DocConvertVm convertResult"

    override fun onSuccess(t: BaseResponse<ConvertResultResponse>) {
        val work = t.res?.worker_data
        val url = work?.converted_url ?: ""
        print.convertUrl = url
        if (print.sourcePages == 0) print.sourcePages = work?.page_count ?: 0
        vm.observerLog = vm.restApi.download(url, "download-value")
            .subscribeOn(Schedulers.io())
            .map { body ->
                AppDataBase.getInstance(vm.application()).docPrintDao().update(print)
                val dir = FileUtils.getUserDocDir(UserSession.userSn)
                val name = File(print.path).nameWithoutExtension + "_" + (vm.convertParamsSn ?: "") + ".pdf"
                val file = File(dir, name)
                body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                file
            }
            .subscribe({ callback?.downSuccess(it) }, { callback?.downError(it) })
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        if (callback != null) {
            callback.downError(error)
            return
        }
        val live = EventBus.getDefault().with("docprint_list_observer", PrintEventBean::class.java)
        val event = vm.getValue(live)
        event.eventTag = 17
        event.errorMsg = msg
        live.value = event
    }
}
