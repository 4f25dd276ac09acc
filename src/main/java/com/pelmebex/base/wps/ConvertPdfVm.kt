package com.pelmebex.base.wps

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.datasql.bean.DocPrintBean

 class ConvertPdfVm @ViewModelInject constructor(application: Application) :
    BaseViewModel(application) {

        /**
         * Documents to convert; processDataBody stamps each with fileUri, which conversion results
         * are matched against.
         */
        var docList: ArrayList<DocPrintBean>? = null

}
