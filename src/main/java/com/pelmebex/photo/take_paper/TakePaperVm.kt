/*
 * Holds the pages of a print job passed in by Intent, tracks which page is shown, and picks which
 * edited version of every page is used by setting each bean's color code. Call loadFromIntent
 * first, since it fills data and totalPage. applyEdition, checkSharpenPhoto and
 * setDataAndMarkColor change the shared beans in place. Codes posted to liveData tell the UI what
 * happened: 1 means black-and-white edits are missing, 2 means sharpened edits are missing, and 3
 * means sharpening has finished.
 */
package com.pelmebex.photo.take_paper

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.extension.ObservableString
import com.pelmebex.base.work.buildFilterPath2Bean
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.common.log.Logger2
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

@HiltViewModel
class TakePaperVm @Inject constructor(application: Application) : BaseViewModel(application) {

    enum class Edition {
        KEY_PRINT_EDITION,
        KEY_SHARPEN_EDITION,
        KEY_ORIGINAL_EDITION
    }

    var totalPage = 0
    var currentPage = 0
        set(value) {
            field = value
            currentPageObs.set("${field + 1} / $totalPage")
        }
    var clickSave: Boolean = false
    val liveData = MutableLiveData<Int>()
    var data: ArrayList<PicPrintBean>? = null
    val currentPageObs = ObservableString("0/0")
    /**
     * currentPage must be a valid index into data, or this getter throws.
     */
    val currentData: PicPrintBean? get() = data?.get(currentPage)
    var append = false

    /**
     * Runs buildFilterPath2Bean with 4 on each bean on the IO dispatcher; if any bean throws, the
     * error is logged and null is returned instead of a partial list.
     */
    private suspend fun sharpenToOriginalData(list: ArrayList<PicPrintBean>): ArrayList<PicPrintBean>? {
        var failed = false
        val result = list.asFlow().map { picBean ->
            return@map buildFilterPath2Bean(picBean, 4);
        }.flowOn(Dispatchers.IO).catch { e ->
            Logger2.log("增强并锐化处理出现了异常:" + e.message)
            failed = true
        }.toList() as? ArrayList<PicPrintBean>
        return if (failed) null else result
    }

    suspend fun checkSharpenPhoto(list: ArrayList<PicPrintBean>) {
        val imageUri = sharpenToOriginalData(list)
        // A null or empty result keeps the old data, but code 3 is still posted so the UI always
        // hears back.
        if (!imageUri.isNullOrEmpty()) {
            data = imageUri
            data?.forEach {
                it.color = 4
            }
        }
        liveData.value = 3
    }

    fun loadFromIntent(intent: Intent) {
        val imageBean = intent.getParcelableArrayListExtra<PicPrintBean>("photo_list")
        data = imageBean
        // totalPage is set before currentPage so the setter's label uses the new total; an empty
        // list leaves currentPage as it was.
        totalPage = data?.size ?: 0
        if (totalPage > 0) {
            currentPage = 0
        }
        append = intent.getBooleanExtra("key_is_append", false)
    }

    fun applyEdition(
        edition: Edition,
        skipApply: Boolean = false
    ): ArrayList<PicPrintBean>? {
        // This is the same list as data, not a copy, so color changes reach the stored beans.
        var cloneData: ArrayList<PicPrintBean>? = data
        if (skipApply) {
            return cloneData
        }
        when (edition) {
            Edition.KEY_PRINT_EDITION -> {
                //黑白
                val pp = data?.map {
                    return@map !it.editedBwPath.isNullOrEmpty()
                }?.toSet() ?: emptySet()
                // The set is {true} only when every page has a black-and-white path: pages [true,
                // false] give a set of size 2, and an empty list gives an empty set, so both
                // return null.
                if (pp.size == 1 && pp.contains(true)) {
                    cloneData?.forEach {
                        it.color = 3
                    }
                } else {
                    // Empty or null data returns null without posting a code.
                    if (!data.isNullOrEmpty()) {
                        liveData.value = 1
                    }
                    cloneData = null
                }
            }
            Edition.KEY_SHARPEN_EDITION -> {
                val checkResult = data?.map {
                    return@map !it.editedPowerPath.isNullOrEmpty()
                }?.toSet() ?: emptySet()
                // Same all-pages check as above, but for the sharpened path.
                if (checkResult.size == 1 && checkResult.contains(true)) {
                    cloneData?.forEach {
                        it.color = 4
                    }
                } else {
                    if (!data.isNullOrEmpty()) {
                        liveData.value = 2
                    }
                    cloneData = null
                }
            }
            Edition.KEY_ORIGINAL_EDITION -> {
                cloneData?.forEach {
                    it.color = 1
                }
            }
        }
        return cloneData
    }

    /**
     * A null or empty list is ignored, and the current data is kept.
     */
    fun setDataAndMarkColor(list: ArrayList<PicPrintBean>?) {
        if (!list.isNullOrEmpty()) {
            data = list
            data?.forEach {
                it.color = 3
            }
        }
    }

    /**
     * Puts every page back to its original version (color 1) and clears its edited paths and print
     * URL.
     */
    fun resetData() {
        data?.let {
            if (!it.isNullOrEmpty()) {
                it.forEach { bean ->
                    bean.color = 1
                    bean.printUrl = ""
                    bean.editedBwPath = null
                    bean.editedPowerPath = null
                    bean.isEditSave =false
                }
            }
        }
    }
}
