package com.pelmebex.base.vm

import android.app.Application
import android.content.Intent
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.imagepicker.bean.ImageItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The pictures picked in the photo picker ("extra_result_items"), as print photos of the purpose key. */
@HiltViewModel
class PhotoSelectVm @Inject constructor(application: Application) : BaseViewModel(application) {

    /** Hands callback the picked pictures (their paths as the edited path); none when nothing was picked. */
    fun parseSelectResult(key: String, data: Intent, callback: (List<PicPrintBean>?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val items = data.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>
        callback(items?.map { item ->
            PicPrintBean().apply {
                sourcePath = item.path
                editedPath = item.path
                fileName = item.name
            }
        })
    }
}
