/*
 * Holds one user's print queue and publishes each change as a PrintEventBean on the
 * "docprint_list_observer" channel. Observers tell outcomes apart by eventTag: 10 loaded, 11 load
 * failed, 12 item removed, and 20 or 17 from the conversion callback. Queue rows are read and
 * written through the database resolved in init. loadPrintList queries on an IO scheduler and
 * posts on the main thread. Edits run in processMain, with database and file work moved to
 * Dispatchers.IO. Set mSelectDoc before calling convertDoc2Pdf, because the callback writes its
 * result into that document.
 */
package com.pelmebex.appfile.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocFileBean
import com.pelmebex.datasql.bean.DocPrintBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.pelmebex.base.bus.EventBus
import lib.common.base.util.ColorUtils
import com.pelmebex.base.config.UserConfig
import com.pelmebex.appfile.adapter.DocPrintListAdapter
import app.base.rx.RxSchedulers
import app.common.net.observer.ApiObserver
import lib.common.tools.file.DocCacheCleaner
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.work.SaveFileToPrint
import javax.inject.Inject

class DocPrintListVm @Inject constructor(application: Application) : BaseViewModel(application) {

    lateinit var feature: String

    var setDoc = false
    var printInvoice = false
    var mSelectItemPosition = 0
    var mSelectDoc: DocPrintBean? = null

    val userSn = UserConfig.getUserSn()
    /**
     * The channel is resolved on first use; ConvertDoc2PdfCallback reaches this private field only
     * through docPrintLiveOf.
     */
    private val mDocPrintLive: MutableLiveData<PrintEventBean> by lazy { EventBus.getDefault().getChannel("docprint_list_observer", PrintEventBean::class.java) }
    var database: AppDataBase? = null

    init {
        // 获取数据库单例，未创建时加锁创建
        val context = application()
        var instance = AppDataBase.instance
        if (instance == null) {
            synchronized(AppDataBase::class.java) {
                // The lock re-checks the singleton so view models created at the same time don't
                // each build a database; the elvis keeps an instance another thread stored first.
                AppDataBase.instance = AppDataBase.instance ?: AppDataBase.buildDatabase(context)
            }
            instance = AppDataBase.instance
        }
        database = instance
    }
    fun loadPrintList()  {
        observerLog = Observable.create(ObservableOnSubscribe<List<DocPrintBean>> {
            // A null database or null result becomes an empty list, so observers get tag 10 with
            // no items rather than tag 11.
            val data = database?.docPrintDao()?.queryByUserSn(userSn)
            it.onNext(data ?: emptyList())
            it.onComplete()
        }).compose(RxSchedulers.io_main()).subscribeWith(object: ApiObserver<List<DocPrintBean>>() {
            override fun getTag() = "DocPrintVm loadPrintList"

            override fun onSuccess(result: List<DocPrintBean>) {
                val data = getValue(mDocPrintLive)
                data.eventTag = 10
                data.docPrintList = result.toMutableList()
                mDocPrintLive.value = data
            }

            override fun onFailure(e: Throwable?, error: String?) {
                val data = getValue(mDocPrintLive)
                data.eventTag = 11
                mDocPrintLive.value = data
            }

        })
    }

    /**
     * index must be the bean's position in the published docPrintList, since that list is trimmed
     * at index after the rows and both cached files (original and converted) are deleted.
     */
    fun removeItemData(bean: DocPrintBean, index: Int) {
        processMain {
            withContext(Dispatchers.IO) {
                database?.docPrintDao()?.delete(bean)
                database?.docFileDao()?.delete(DocFileBean().apply { fileid = bean.fileid })
                DocCacheCleaner.instance.delete(bean.path)
                DocCacheCleaner.instance.delete(bean.convertPath)
            }
            val data = getValue(mDocPrintLive)
            data.docPrintList.removeAt(index)
            data.eventTag = 12
            // itemIndex tells observers of tag 12 which row to drop, without reloading the whole
            // list.
            data.itemIndex = index
            mDocPrintLive.value = data
        }
    }

    fun updateItem(bean: DocPrintBean) {
        viewModelScope.launch(Dispatchers.IO) {
            database?.docPrintDao()?.update(bean)
        }
    }

    fun resetAllData(adapter : DocPrintListAdapter?) {
        processMain {
            withContext(Dispatchers.IO) {
                adapter?.let {
                    for (bean in it.data) {
                        // Color 2 when the current printer's default is color printing, otherwise
                        // 1; each bean is saved, so the reset lasts after the screen closes.
                        bean.color = if(ColorUtils.isColorPrint(UserConfig.currentPrinter?.defaultPrintColor)) 2 else 1 // 按默认设置，设置颜色
                        database?.docPrintDao()?.update(bean)
                    }
                }
            }
            // This runs only after the IO block returns, so the list redraws with every color
            // already changed.
            adapter?.notifyDataSetChanged()
        }
    }

    /** Converts the document to PDF on the back end; the PDF comes back to ConvertDoc2PdfCallback. */
    fun convertDoc2Pdf(data: DocPrintBean, convertVm: DocConvertVm) {
        convertVm.convertDoc(data, ConvertDoc2PdfCallback(this))
    }

    /** Files chosen in WeChat were saved for printing (event 321): the queue reloads. */
    fun addFiles(event: PrintEventBean) {
        if (event.eventTag == 321) loadPrintList()
    }

    /** Saves an invoice PDF made from pictures (under viewRootPath) for printing, then reloads the queue. */
    fun addInvoice(path: String, viewRootPath: String?) {
        processMain {
            withContext(Dispatchers.IO) {
                // The completion callback ignores its arguments; the reload waits for run to
                // return, so the saved file shows up in the query.
                SaveFileToPrint(application(), { _, _, _ -> }, path, userSn).run()
            }
            loadPrintList()
        }
    }

    /** Leaving the queue keeps each document's settings as last set. */
    fun checkBackPress(data: List<DocPrintBean>) {
        for (bean in data) {
            database?.docPrintDao()?.update(bean)
        }
    }

    companion object {
        /**
         * The channel field is private, so the conversion callback, which lives outside this
         * class, gets it here.
         */
        fun docPrintLiveOf(vm: DocPrintListVm) = vm.mDocPrintLive
    }
}
