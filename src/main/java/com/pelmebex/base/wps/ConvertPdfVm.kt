package com.pelmebex.base.wps

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.hilt.lifecycle.ViewModelInject
import app.core.base.wps.WpsHelper
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocPrintBean
import io.reactivex.functions.Consumer

 class ConvertPdfVm @ViewModelInject constructor(application: Application) :
    BaseViewModel(application) {

        /**
         * Documents to convert; processDataBody stamps each with fileUri, which conversion results
         * are matched against.
         */
        var docList: ArrayList<DocPrintBean>? = null

        /** The documents as WPS is handed them (processDataBody): a content URI and a type each. */
        fun processData(callback: Consumer<ArrayList<Bundle?>>) {
            processMain { processDataBody(callback) }
        }

        /**
         * Takes in the PDFs of WPS's answer (processActivityResultBody); the queue rows of the
         * documents converted keep their PDF.
         */
        fun processActivityResult(data: Intent, callback: Consumer<Boolean>) {
            processMain {
                processActivityResultBody(WpsHelper.getInstance().results(data), Consumer { converted ->
                    docList?.filter { !it.convertPath.isNullOrEmpty() }
                        ?.forEach { AppDataBase.getInstance(application()).docPrintDao().update(it) }
                    callback.accept(converted)
                })
            }
        }

}
