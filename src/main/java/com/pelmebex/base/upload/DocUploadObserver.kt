package com.pelmebex.base.upload

import app.common.net.observer.ApiObserver
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.network.bean.BaseResponse
import kotlin.jvm.internal.Ref

/**
 * Counts the documents uploaded; once all size of them are (each now with its sourceUrl), hands the
 * documents to onUploaded; a failed upload hands on null.
 */
class DocUploadObserver(
    private val uploadedCount: Ref.IntRef,
    private val size: Int,
    private val onUploaded: (List<DocPrintBean>?) -> Unit,
    private val docs: List<DocPrintBean>,
) : ApiObserver<BaseResponse<DocPrintBean?>>() {
    override fun onSuccess(t: BaseResponse<DocPrintBean?>) {
        uploadedCount.element++
        if (uploadedCount.element == size) onUploaded(docs)
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        onUploaded(null)
    }
}
