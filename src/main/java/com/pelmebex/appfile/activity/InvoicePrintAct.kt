/*
 * Lets the user choose invoice documents or pictures to print, with at most ten items per user
 * counting those already stored. Each button first counts the user's doc-print rows on the IO
 * dispatcher, creating the shared Room database if it is missing. It then opens the document
 * chooser (request 1007) or the image grid (request 103) with the slots that remain. Pictures
 * returned for request 103 go to InvoicePrintVm to be turned into a PDF while a loading dialog
 * shows. The view model's answer is fed into onChanged, which toggles loading, opens the invoice
 * print list or shows an error.
 */
package com.pelmebex.appfile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.room.Room
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.config.FeatureConfig
import com.pelmebex.base.glide.ImageLoaderConfig
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.router.ActivityStarter
import com.pelmebex.base.util.AppUtils
import com.pelmebex.imagepicker.ImagePicker
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppActInvoicePrintBinding
import com.pelmebex.appfile.viewmodel.DocPrintListVm
import com.pelmebex.appfile.viewmodel.InvoicePrintVm
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.imagepicker.ui.ImageGridActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@AndroidEntryPoint
@Route(path = "/app/InvoicePrintAct")
class InvoicePrintAct: Hilt_InvoicePrintAct<AppActInvoicePrintBinding>(), Observer<PrintEventBean?> {

    private val invoiceVm: InvoicePrintVm
        by viewModels()
    private val listVm: DocPrintListVm by viewModels()

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.appActInvoiceTop.uiTitle.text = getString(R.string.app_invoice_print_title)
        mDataBind.appActInvoiceTop.uiBack.setOnClickListener {
            onBackPressed()
        }
        // The chooser is given the free slots. For example, with 3 stored rows for the user, 10 -
        // 3 = 7 documents may be picked.
        mDataBind.uiDocPrint.setOnClickListener {
            processMain {
                // The count runs off the main thread and is turned into an Int before the slot
                // limit is computed on the main thread.
                val emNum = withContext(Dispatchers.IO) {
                    val context: Context = this@InvoicePrintAct
                    // 数据库单例未创建时先创建
                    var dataBase = AppDataBase.instance
                    // This is a double-checked lock. The `?:` inside the lock looks at the
                    // instance again, so two threads that both saw null still build only one
                    // database. The same block appears in the picture button's handler, so both
                    // places must change together.
                    if (dataBase == null) {
                        synchronized(AppDataBase::class.java) {
                            AppDataBase.instance = AppDataBase.instance ?: Room.databaseBuilder(
                                context.applicationContext,
                                AppDataBase::class.java,
                                "xbxxhz"
                            ).allowMainThreadQueries()
                                .addMigrations(
                                    AppDataBase.FirstMigration(),
                                    AppDataBase.SecondMigration(),
                                    AppDataBase.ThirdMigration()
                                )
                                .build()
                        }
                        dataBase = AppDataBase.instance
                    }
                    // If the database or its DAO is null, the count falls back to 0, which leaves
                    // all ten slots free.
                    dataBase?.docPrintDao()
                        ?.countByUserSn(UserSession.userSn)
                        ?: 0L
                }.toInt()

                // A result for request 1007 gets no handling in this activity's onActivityResult
                // beyond the call to super.
                ARouter.getInstance()
                    .build("/app/ChooseDocPrintAct")
                    .withBoolean("key_invoice", true)
                    .withInt("choose_num_key", 10 - emNum)
                    .withString("key_doc_feature", "invoice")
                    .navigation(this@InvoicePrintAct, 1007)
            }
        }

        mDataBind.uiImagePrint.setOnClickListener {
            processMain {
                val emNum = withContext(Dispatchers.IO) {
                    val context: Context = this@InvoicePrintAct
                    // 数据库单例未创建时先创建
                    var dataBase = AppDataBase.instance
                    if (dataBase == null) {
                        synchronized(AppDataBase::class.java) {
                            AppDataBase.instance = AppDataBase.instance ?: Room.databaseBuilder(
                                context.applicationContext,
                                AppDataBase::class.java,
                                "xbxxhz"
                            ).allowMainThreadQueries()
                                .addMigrations(
                                    AppDataBase.FirstMigration(),
                                    AppDataBase.SecondMigration(),
                                    AppDataBase.ThirdMigration()
                                )
                                .build()
                        }
                        dataBase = AppDataBase.instance
                    }
                    dataBase?.docPrintDao()
                        ?.countByUserSn(UserSession.userSn)
                        ?: 0L
                }.toInt()

                // The picker's limit is set on its shared instance before the grid starts, so it
                // follows the same ten-minus-stored rule as the document chooser.
                ImagePicker.getInstance().selectLimit = 10 - emNum
                val imagePicker = ActivityStarter(this@InvoicePrintAct)
                imagePicker.target(ImageGridActivity::class.java)
                imagePicker.startForResult(103)
            }
        }

        ImageLoaderConfig.with(this)
        AppUtils.loadImage(
            mDataBind.appActIvInvoiceGuide,
            "https://images.example/app/image/appfile/app_img_invoice_guide.png"
        )
        // The view model answers (1, the PDF made of the pictures) or (2, why it failed): the PDF
        // is queued for printing and the queue opens, as for event 330; a failure is told as -6.
        invoiceVm.invoiceLiveData.observe(this) { (result, text) ->
            if (result == 1) listVm.addInvoice(text, invoiceVm.viewRootPath)
            // A result of 1 is sent on as tag 330, which opens the print list. Any other result
            // becomes tag -6, which shows its text as a tip.
            onChanged(PrintEventBean().apply { eventTag = if (result == 1) 330 else -6; errorMsg = text })
        }
    }

    override fun setTopView(): View = mDataBind.appActInvoiceTop.baseTitleRoot

    override fun loadViewModels(): ArrayList<out BaseViewModel?>
        = arrayListOf(invoiceVm)

    override fun setLayoutId(): Int = R.layout.app_act_invoice_print

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent, such as after a cancelled pick, stops here, so no conversion starts.
        if (data == null) return

        // Only the image-grid request is handled here. The loading text stays up until onChanged
        // receives 330, 331, -6 or 1.
        if (requestCode == 103) {
            showLoading()
            setLoadingText(R.string.app_common_pic_convert_pdf)
            invoiceVm.convertPicToPdf(data)
        }
    }

    override fun onChanged(it: PrintEventBean?) {
        // A null event or an unlisted tag matches no branch and changes nothing.
        when (it?.eventTag) {
            // Tags 2 and -5 only show the loading dialog, without changing its text.
            2,
            -5 ->
                showLoading()

            // Tags 330 and 331 both open the document print list, in invoice mode and with the
            // invoice feature key.
            330,
            331 -> {
                hideLoading()

                ARouter.getInstance()
                    .build("/app/DocPrintListAct")
                    .withString("key_doc_feature", FeatureConfig.featureKey4Invoice)
                    .withBoolean("key_invoice", true)
                    .navigation(this)
            }

            -6 ->{
                hideLoading()
                tip(it?.errorMsg)
            }

            // Tag 1 only hides the loading dialog and does not navigate anywhere.
            1 -> {
                hideLoading()
            }
        }
    }

}
