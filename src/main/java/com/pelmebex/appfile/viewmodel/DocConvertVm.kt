/*
 * Uploads a local document, asks the server to convert it and then polls until the conversion
 * result arrives. convertDoc runs one chain: fetch an upload token, post the file to the token's
 * host, save the returned URL on the DocPrintBean and in the database, then send a conversion
 * request. AppEnv.isDefault picks both the token call and the request shape. On success the
 * returned sn goes into convertParamsSn before a polling chain is built from this view model. A
 * failure anywhere in the first chain posts event tag 17 on the "docprint_list_observer" bus
 * channel.
 */
package com.pelmebex.appfile.viewmodel

import android.app.Application

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData

import com.pelmebex.base.base.BaseViewModel
import com.velbedex.home.net.request.ConvertDocRequest
import com.pelmebex.base.bean.ConvertDocResponse
import com.pelmebex.base.bean.EcConvertDocRequest
import com.pelmebex.base.bean.OssTokenResponse
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.work.RetryConvertResult
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.network.bean.BaseResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.api.rest.service.RestApi
import com.pelmebex.base.bus.EventBus
import core.app.common.util.AppVariantUtils as AppEnv
import mango.app.base.util.PrintParams
import mango.app.common.json.JsonUtil
import mango.app.file.convert.ConvertResultCheck
import mango.app.file.convert.ConvertResultObserver
import mango.app.file.convert.ConvertResultQuery
import mango.app.file.convert.UploadResultMapper
import com.pelmebex.network.ApiClient as HttpClient
import lib.common.net.download.DownloadListener as ConvertCallback
import app.common.net.observer.ApiObserver
import mango.app.request.util.RequestUtil
import mango.framework.rx.helper.RxHelper

import java.io.File
import java.util.HashMap

import okhttp3.RequestBody

class DocConvertVm @ViewModelInject constructor(application: Application, val restApi: RestApi) : BaseViewModel(application) {
    /**
     * postErrorEvent writes to this bus channel, so every observer registered under the same key
     * sees the error.
     */
    private val liveData: MutableLiveData<PrintEventBean> by lazy { EventBus.getDefault().with("docprint_list_observer", PrintEventBean::class.java) }
    private var appDataBase: AppDataBase?

    var convertParamsSn: String? = null

    /**
     * Every view model that is created uses one shared AppDataBase.instance.
     */
    init {
        val context = application()
        // Double-checked creation: the lock is taken only when no instance exists yet, and the
        // value is checked again inside it, so two view models built at the same time don't each
        // build a database.
        var instance = AppDataBase.instance
        if (instance == null) {
            synchronized(AppDataBase::class.java) {
                AppDataBase.instance = AppDataBase.instance ?: AppDataBase.buildDatabase(context)
            }
            instance = AppDataBase.instance
        }
        appDataBase = instance
    }

    /**
     * Uploads the document with an upload token, requests its conversion and then polls for the result.
     */
    fun convertDoc(print: DocPrintBean, callback: ConvertCallback?) {
        val path = print.getPath()
        // Takes the text after the last dot. For "/sdcard/a/report.docx" this gives "docx". With
        // no dot, lastIndexOf returns -1 and the whole path is used.
        val originFileType = path.substring(path.lastIndexOf(".") + 1)
        val client = HttpClient.getClient()
        observerLog = RxHelper.wrapRequest((if (AppEnv.isDefault(application())) restApi.getOssToken(originFileType, "false") else restApi.getEcOssToken(originFileType, "false"))
                .compose { client.applyRequest(it) }
                .observeOn(Schedulers.io())
                .flatMap {
                    // If the response is not a BaseResponse holding an OssTokenResponse, the cast
                    // throws and the chain ends with an error.
                    val tokenRes = (it as BaseResponse<*>).res as OssTokenResponse
                    // Each form field of the upload comes straight from the token response, plus a
                    // fixed status value "200".
                    val params = HashMap<String, RequestBody>()
                    params["key"] = RequestUtil.convertTextRequestBody(tokenRes.key)
                    params["policy"] = RequestUtil.convertTextRequestBody(tokenRes.policy)
                    params["signature"] = RequestUtil.convertTextRequestBody(tokenRes.signature)
                    params["AccessKeyId"] = RequestUtil.convertTextRequestBody(tokenRes.accessid)
                    params["success_action_status"] = RequestUtil.convertTextRequestBody("200")
                    val part = RequestUtil.convertFilePart(File(path))
                    // A null host becomes an empty string. UploadResultMapper receives the token
                    // so it can build the response whose res the next step reads as the file URL.
                    restApi.uploadFile(tokenRes.host ?: "", params, part, "upload-value").map(UploadResultMapper(tokenRes)) }
                .map(HttpClient.getClient().getAppDataErrorHandler())
                .flatMap {
                    val response = it as BaseResponse<*>
                    // The URL is stored and the row is updated before conversion starts, so it is
                    // kept even if the conversion request fails.
                    print.sourceUrl = response.res as String
                    appDataBase?.docPrintDao()?.update(print)
                    // The default variant sends fixed settings: async, "doc_a4", display "1" and
                    // extract "all". The other variant derives display and extract from the
                    // print's scale and range type.
                    val convertObservable = if (AppEnv.isDefault(application())) {
                        val convertDocRequest = ConvertDocRequest()
                        convertDocRequest.set_async(true)
                        convertDocRequest.setFeature_key("doc_a4")
                        convertDocRequest.setUrl(response.res as String)
                        convertDocRequest.setDisplay("1")
                        convertDocRequest.setExtract("all")
                        val params = RequestUtil.convertJsonRequestBody(JsonUtil.toJson(convertDocRequest))
                        restApi.convertDoc(params)
                    } else {
                        val params = EcConvertDocRequest()
                        params.handle = "file_preview"
                        val request = EcConvertDocRequest.ConvertRequest()
                        request.url = response.res as String
                        request.display = PrintParams.display(print.getScale())
                        request.extract = PrintParams.extract(print.getRangetype())

                        params.setWorker_data(request)
                        val requestBody = RequestUtil.convertJsonRequestBody(JsonUtil.toJson(params))
                        restApi.ecConvertDoc(requestBody)
                    }
                    // Both request shapes pass through the same app data error handler before
                    // reaching the observer.
                    convertObservable.map(HttpClient.getClient().getAppDataErrorHandler()) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<BaseResponse<ConvertDocResponse>>() {
                    override fun getTag(): String {
                        return "DocPrintVm convertDoc2Pdf"
                    }

                    override fun onSuccess(response: BaseResponse<ConvertDocResponse>) {
                        // The sn must be set before polling starts, because the query step is
                        // handed this view model rather than the sn.
                        convertParamsSn = response.res?.sn

                        // The single item 1 only starts the chain. retryWhen resubscribes
                        // according to RetryConvertResult until ConvertResultCheck passes or
                        // retries stop. The polling subscription replaces observerLog.
                        Observable.just(1)
                                .flatMap(ConvertResultQuery(this@DocConvertVm))
                                .map(ConvertResultCheck(this@DocConvertVm))
                                .retryWhen(RetryConvertResult())
                                .apply { this@DocConvertVm.observerLog = RxHelper.applyClient(HttpClient.getClient(), this).subscribeWith(ConvertResultObserver(this@DocConvertVm, print, callback)) }
                    }

                    override fun onFailure(e: Throwable?, error: String?) {
                        // 17 marks a failed conversion
                        postErrorEvent(this@DocConvertVm, 17, error)
                    }
                })
    }

    companion object {
        /**
         * Reuses the bean from getValue, sets the tag and message, and then assigns it back so
         * that the channel emits again.
         */
        private fun postErrorEvent(vm: DocConvertVm, what: Int, error: String?) {
            vm.getValue(vm.liveData).let {
                it.eventTag = what
                it.errorMsg = error
                vm.liveData.value = it
            }
        }
    }
}
