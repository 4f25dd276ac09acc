/*
 * Builds a cold Observable that uploads a local document to OSS storage when its print bean has no
 * source URL yet. It first asks for an upload token, using the production endpoint or the test
 * endpoint depending on the environment. The print bean is attached to the token response so the
 * next step can see it. That step posts a multipart form with the token's key, policy, signature
 * and access id plus the file to the token's host. On success it sets sourceUrl to host/key and
 * wraps the bean in a success BaseResponse. Nothing happens until the caller subscribes, and
 * scheduling is left to the caller.
 */
package com.pelmebex.base.vm

import android.app.Application
import android.text.TextUtils
import app.api.rest.service.RestApi
import core.print.common.util.EnvUtils
import app.core.base.config.SizeTypeConverter
import com.pelmebex.network.ApiClient
import mango.app.request.util.RequestUtil as RequestBodyUtils
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.OssTokenResponse
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.network.bean.BaseResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import io.reactivex.Observable
import java.io.File
import java.util.HashMap
import javax.inject.Inject
import okhttp3.RequestBody

@HiltViewModel
class DocUploadVm @Inject constructor(application: Application, var restApi: RestApi, apolloApi: ApolloClient) : BaseViewModel(application, apolloApi) {

    /**
     * 1 check source_url 是否是空的
     * 2 request uploading token information, and build param if `source_url` is blank
     * 3 use returned param to upload file to oss
     */
    fun checkOutSourceUrl(print: DocPrintBean): Observable<BaseResponse<DocPrintBean?>> {
        // When sourceUrl is already set, the filter drops the item and the stream completes
        // without emitting any response.
        return Observable.just(print)
            .filter { TextUtils.isEmpty(it.sourceUrl) }
            .flatMap { printBean ->
                val path = printBean.path
                // The suffix is the text after the last dot, so "/a/b/report.pdf" gives "pdf". A
                // path with no dot yields the whole path, because lastIndexOf returns -1.
                val suffix = path.substring(path.lastIndexOf(".") + 1)
                (if (!EnvUtils.isPreviewEnv(application()) && !EnvUtils.isTestEnv(application()))
                    restApi.getOssToken(suffix, SizeTypeConverter.convert(printBean.sizeType))
                else restApi.getOssTokenForTest(suffix, SizeTypeConverter.convert(printBean.sizeType)))
                    .map(ApiClient.getClient().getAppDataErrorHandler())
                    .map { baseResponse ->
                        val res = baseResponse.res as OssTokenResponse
                        // The token response does not otherwise carry the bean. The next flatMap
                        // sees only the response, so it reads the file path and the bean to update
                        // from here. The cast above fails the stream if res is another type.
                        res.printBean = printBean
                        baseResponse.res = res
                        baseResponse
                    }
            }
            .flatMap { response ->
                val (host, accessid, policy, signature, key, _, bean) = response.res as OssTokenResponse
                val map = HashMap<String, RequestBody>(16)
                map["key"] = RequestBodyUtils.convertTextRequestBody(key)
                map["policy"] = RequestBodyUtils.convertTextRequestBody(policy)
                map["signature"] = RequestBodyUtils.convertTextRequestBody(signature)
                map["AccessKeyId"] = RequestBodyUtils.convertTextRequestBody(accessid)
                // Asks the storage service to answer a successful upload with HTTP status 200.
                map["success_action_status"] = RequestBodyUtils.convertTextRequestBody("200")
                // A null bean gives an empty file path rather than a NullPointerException.
                val part = RequestBodyUtils.convertFilePart(File(bean?.path ?: ""))
                restApi.uploadFile(host ?: "", map, part, "upload-value").map {
                    // With host "h" and key "k", sourceUrl becomes "h/k". The code 0 and "ok"
                    // below are set locally, not read from the upload reply, and upload errors
                    // skip this map.
                    bean?.sourceUrl = "$host/$key"
                    val result = BaseResponse<DocPrintBean?>()
                    result.code = 0
                    result.message = "ok"
                    result.res = bean
                    result
                }
            }
    }

}
