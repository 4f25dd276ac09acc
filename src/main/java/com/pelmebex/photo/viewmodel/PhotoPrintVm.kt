/*
 * Drives photo printing for a list of PicPrintBean items. The steps are an optional printer check,
 * batched upload to cloud storage, a server legality check, order creation through an Apollo
 * mutation and, for IPP printers, downloading server-generated print images before routing to the
 * IPP print screen. printPhoto is the entry point: it either checks the printer on a TaskExecutor
 * thread and then calls buildUploadBatches, or, when given a callback, goes straight to upload.
 * uploadPhotoBatches passes the uploaded URLs to checkPhotoLegality, which then calls
 * submitPrintOrder or the callback. Outcomes go to the PhotoPrintListFrag when one is given,
 * otherwise to liveData through one shared PrintEventBean. sizeType, printPhotoName and
 * mIsAiPhotoType are read during the flow, so set them before calling printPhoto.
 */
package com.pelmebex.photo.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.pelmebex.base.user.UserSession as AppGlobal
import com.pelmebex.appfile.fragment.BaseFlowableSubscriber
import com.pelmebex.appfile.fragment.BaseObserver
import com.adprof.sdk.DesignStateQuery
import com.adprof.sdk.EventReporter
import app.base.common.data.HintUtils as HintFormatter
import com.adprof.sdk.ImageSaver
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo3.api.Optional as InputValue
import com.pelmebex.common.log.Logger2
import lib.app.utils.handler.MainHandler
import com.pelmebex.network.ApiClient
import com.pelmebex.base.util.NetworkUtils as NetworkState
import com.adprof.sdk.OrderRecordUtil
import shared.app.base.core.PageRouter
import lib.base.print.size.PageSize as PhotoDraftConfig
import com.pelmebex.base.file.DocTempDir as PhotoPathUtil
import com.adprof.sdk.PrintSettings
import com.pelmebex.common.util.PrinterTypeUtil
import core.tools.kit.text.check.ValueUtils as RequestBodyUtil
import app.module.home.api.HomeApiService as RestApi
import com.apollographql.apollo3.rx2.Rx2Apollo as RxApollo
import com.adprof.sdk.SizeTypeConfig
import com.pelmebex.base.work.TaskExecutor
import com.alibaba.android.arouter.facade.Postcard
import com.apollographql.apollo3.ApolloClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velbedex.print.CommitFilePrintMutation
import com.velbedex.print.UpdateJobStateMutation
import com.velbedex.print.type.CreateOrderInput
import com.velbedex.print.type.ExtraAttributes
import com.velbedex.print.type.FileAttributes
import com.velbedex.ec.type.OrderFromEnum
import com.velbedex.ec.type.PrintStateEnum
import com.velbedex.print.type.UpdateDesignInput
import com.pelmebex.base.app.UnKnowException
import com.pelmebex.base.bean.IppPrinterResult
import com.velbedex.home.net.response.OssTokenResponse
import com.velbedex.home.net.request.PhotoLegalityRequest
import com.velbedex.home.net.response.PhotoLegalityResponse
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.work.AppLogTask
import com.pelmebex.base.work.RetryWithTimesFlow
import com.pelmebex.bridge.base.ErrorViewModel
import com.pelmebex.bridge.config.AppData2Set
import com.pelmebex.base.work.PrinterCheckTask
import com.pelmebex.base.work.IppTransportTask
import com.pelmebex.network.Apollo3Client
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.network.bean.BaseArrayResponse
import com.pelmebex.network.bean.BaseResponse
import com.pelmebex.network.errorhandler.FlowableErrorHandler
import com.pelmebex.network.errorhandler.ObservableErrorHandler
import com.pelmebex.photo.R
import com.velbedex.home.fragment.PhotoPrintListFrag

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.RequestBody

/**
 * Hilt supplies restApi for token, upload and legality REST calls, and apolloApi for the order,
 * job-state and design-state GraphQL operations; error reporting and observerLog come from
 * ErrorViewModel.
 */
@HiltViewModel
class PhotoPrintVm @Inject constructor(application: Application,
                                       var restApi: RestApi,
                                       var apolloApi: ApolloClient
) : ErrorViewModel(application) {


    /**
     * When true, the order's salesChannelOriginInfo is the fixed "aiPhotoPrint" value instead of
     * the channel SizeTypeConfig derives from sizeType.
     */
    var mIsAiPhotoType//是否ai类型
            : Boolean =
        false
    /**
     * Receives print events when no list fragment is given: eventTag -16 after an order is
     * created, with the order state and an optional postcard, and -6 with errorMsg on failure.
     */
    val liveData by lazy { MutableLiveData<PrintEventBean>() }

    /**
     * Size key used for the order type, the sales channel, legality-check skipping and whether
     * drafts are stored in or deleted from the local database; submitPrintOrder force-unwraps it
     * when drafts are stored.
     */
    var sizeType: String? = null//大小
    /**
     * When not empty, it replaces every bean's fileName in the created order, so all files in one
     * order share this name.
     */
    var printPhotoName: String? = null//重置要打印的图片名

    /**
     * One IppTransportTask is kept for the view model and handed to PrinterCheckTask.checkDevice
     * on every printer check.
     */
    val ippChecker = IppTransportTask()

///////////-----判断文件、提交打印单、创建订单-----///////////

    private val printEvent by lazy { liveData.value ?: PrintEventBean() }

    /**
     * 打印照片：检查打印机后上传、校验图片并提交打印单；checkPrintAfter 不为空时只上传、校验并回调
     */
    fun printPhoto(activity: AppCompatActivity?,
                   listFrag: PhotoPrintListFrag?,
                   postcard: Postcard?,
                   photoData: List<PicPrintBean>,
                   direct: Boolean = false,
                   jump: Boolean = false,
                   checkPrintAfter: ((list: List<PicPrintBean>?)->Unit)? = null
    ) {
        //checkPrintAfter为空时先检查打印机，否则直接上传
        if (checkPrintAfter == null) {
            // Printer-check path: the order is created at the end. Only this path logs the jump
            // flag and the direct-printer setting.
            AppLogTask.get().pushEventLog("PhotoPrintVm", "printPhoto: jump = $jump， direct=${PrintSettings.isDirectPrinter()}")

            //不跳转时，先处理直打设备
            if (!jump) {
                // A direct printer ends the call here in every case: handleDirectPrint either
                // reports a missing IP or opens the confirm screen, so upload and ordering never
                // start from this call.
                if (handleDirectPrint(activity, listFrag)) return

            }
            // PrinterCheckTask.checkDevice returns its result synchronously, so it runs on a
            // TaskExecutor thread; checkPrinterThenPrint posts back to the main thread before
            // touching the UI.
            TaskExecutor.getInstance()
                .execute {
                    checkPrinterThenPrint(
                        this,
                        jump,
                        listFrag,
                        postcard,
                        photoData,
                        direct,
                        activity
                    )
                }
        } else {
            AppLogTask.get().pushEventLog("PhotoPrintVm", "printPhoto")
            // Callback path: no printer check and no order. Photos are uploaded and checked, and
            // checkPrintAfter receives the beans, or null on upload failure or illegal content.
            buildUploadBatches(listFrag, postcard, photoData, direct, checkPrintAfter)
        }
    }


    /**
     * 提交打印订单
     */
    private fun submitPrintOrder(listFrag: PhotoPrintListFrag?,
                                 postcard: Postcard?,
                                 photoData: List<PicPrintBean>
    ) {
        //需要按张数拆分
        val dataList = mutableListOf<PicPrintBean>()
        // With split copies on, a bean with copies = 3 becomes three copies of itself with copies
        // = 1 each. The source bean is also reset to 1, so photoData no longer carries the
        // original count.
        if(PrintSettings.isSplitCopies()){
            photoData.forEach { data->
                if(data.copies > 1){
                    repeat(data.copies){
                        dataList.add(data.copy().apply { copies = 1 })
                    }
                    data.copies = 1
                }else{
                    dataList.add(data)
                }
            }
        }else{
            dataList.addAll(photoData)
        }
        //-------       创建订单           --------
        val files = ArrayList<FileAttributes>()
        // Beans flagged isAdd and beans without a printUrl are left out, so only uploaded photos
        // become designs; an empty list still reaches the mutation.
        for (data in dataList) {
            if (!data.isAdd && !TextUtils.isEmpty(data.printUrl)) {
                // Both branches build the same FileAttributes: colour printing unless color is 2,
                // printUrl sent as null when isNeedPrintUrlEmpty is set, and fitPaperSize always
                // false.
                files.add(if(NetworkState.isConnected(application()) && PrinterTypeUtil.isDirectConnectType(AppGlobal.currentPrinter?.type)){
                    FileAttributes(
                        colorfulPrinting = InputValue.present(data.color != 2),
                        originImageUrl = InputValue.present(data.printUrl),
                        printUrl = InputValue.present(if (!data.isNeedPrintUrlEmpty) data.printUrl else null),
                        fileName = InputValue.present(if (TextUtils.isEmpty(printPhotoName)) data.fileName else printPhotoName),
                        copiesCount = InputValue.present(data.copies),
                        fitPaperSize = InputValue.present(false),
                        isHighQuality = InputValue.present(data.isHighQuality),
                        isBorderless = InputValue.present(data.isBorderless),
                    )
                }else {
                    FileAttributes(
                        colorfulPrinting = InputValue.present(data.color != 2),
                        originImageUrl = InputValue.present(data.printUrl),
                        printUrl = InputValue.present(if (!data.isNeedPrintUrlEmpty) data.printUrl else null),
                        fileName = InputValue.present(if (TextUtils.isEmpty(printPhotoName)) data.fileName else printPhotoName),
                        copiesCount = InputValue.present(data.copies),
                        fitPaperSize = InputValue.present(false),
                        isHighQuality = InputValue.present(data.isHighQuality),
                        isBorderless = InputValue.present(data.isBorderless),
                    )
                })
            }
        }

        //创建订单时扩展字段
        val extraAttri = ExtraAttributes(
            printDeviceSn = InputValue.present(AppGlobal.currentPrinter?.sn),
            salesChannelOriginInfo = InputValue.present(if(mIsAiPhotoType) "aiPhotoPrint" else SizeTypeConfig.getSalesChannel(sizeType)),
            expireTime = InputValue.present(AppData2Set.isGameOrder())
        )
        // The order type comes from sizeType, the origin is always ANDROID, and the device serial
        // number comes from the current printer, which may be null.
        val createOrderInput = CreateOrderInput(
            designs = files,
            type = SizeTypeConfig.getOrderType(sizeType),
            extraAttributes = InputValue.present(extraAttri),
            orderFrom = InputValue.present(OrderFromEnum.ANDROID)
        )
        // The mutation runs on io and the response map runs off the main thread, so the local file
        // deletion and database cleanup below happen there; only the subscriber callbacks run on
        // the main thread.
        val mutation = CommitFilePrintMutation(input = createOrderInput)
        observerLog = RxApollo.flowable(apolloApi.mutation(mutation))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.single())
            .map(Apollo3Client.dataErrorHandler())
            .map { response ->
                val order = response.data?.createOrder
                //下单后按配置删除本地打印图
                for (data in photoData) {
                    // The add-button placeholder has no files of its own, so it is skipped during
                    // cleanup.
                    if (data.isAdd) {
                        continue
                    }
                    AppLogTask.get().pushEventLog("PhotoPrintVm", "SizeTypeConfig.canDelPrintPhoto()=${SizeTypeConfig.canDelPrintPhoto()}")
                    // The edited image and the source clone are deleted only once the order
                    // exists, so a failed order keeps the local files for a retry.
                    if (SizeTypeConfig.canDelPrintPhoto()) {
                        val file = File(data.editedPath)
                        AppLogTask.get().pushEventLog("PhotoPrintVm", "data.editedPath=${data.editedPath}-file.exists()=${file.exists()}")
                        if (file.exists()) {
                            AppLogTask.get().pushEventLog("PhotoPrintVm", "delete-data.editedPath=${data.editedPath}")
                            file.delete()
                        }
                        val source = File(data.sourceClonePath)
                        AppLogTask.get().pushEventLog("PhotoPrintVm", "data.sourceClonePath=${data.sourceClonePath}-source.exists()=${source.exists()}")
                        if (source.exists()) {
                            AppLogTask.get().pushEventLog("PhotoPrintVm", "delete-data.sourceClonePath=${data.sourceClonePath}")
                            source.delete()
                        }
                    }
                }
                // Stored drafts for this sizeType and user are cleared after a successful order;
                // sizeType must be non-null here or the force unwrap throws inside the stream, and
                // the error handler then turns it into onFailure.
                if (PhotoDraftConfig.isStored(sizeType)) {
                    AppDataBase.getInstance(application())?.picPrintDao()?.deleteBySizeType(AppGlobal.userSn, sizeType!!)
                }
                // A null createOrder passes on as null.
                order
            }
            .onErrorResumeNext(FlowableErrorHandler<CommitFilePrintMutation.CreateOrder>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseFlowableSubscriber<CommitFilePrintMutation.CreateOrder>() {
                override fun getTag(): String {
                    return "PhotoPrintVm applyPrint"
                }

                // Every successful order is reported with its orderSn before any routing.
                override fun onSuccess(data: CommitFilePrintMutation.CreateOrder) {
                    EventReporter.reportOrder(
                        orderSn = data.orderSn,
                        operateType = null
                    )

                    //没有列表页时通过liveData通知界面
                    if (listFrag == null) {
                        // Event -16 reuses the shared printEvent and carries the order state in
                        // value; a postcard is attached only on the branches below.
                        val event = printEvent.apply {
                            eventTag = -16
                            value = data.state
                        }
                        // IPP printers need the design serial numbers; a null list becomes an
                        // empty ArrayList for the router extras.
                        if (PrinterTypeUtil.isIppPrinter(AppGlobal.currentPrinter?.type)) {
                            val designSns = ArrayList(data.designSns ?: emptyList())
                            //无需下载新图时直接跳转打印界面
                            if (!PrinterTypeUtil.isLoosePhotoType(AppGlobal.currentPrinter?.type) && !PrinterTypeUtil.isLoosePhotoDirectType(AppGlobal.currentPrinter?.type) && !AppData2Set.isGameOrder()) {
                                // This inner check sits inside a branch that already requires
                                // isGameOrder to be false.
                                if (AppData2Set.isGameOrder()) {
                                    OrderRecordUtil.gameOrderRecordSaveRecord(photoData, designSns)
                                }

                                // The IPP route gets the design serial numbers, the order serial
                                // number and the size type, and the fragment-less caller navigates
                                // when it observes liveData.
                                event.postcard = PageRouter.getInstance()
                                    .build("/ipp/IppPrintAct")
                                    .withStringArrayList("order_sn", designSns)
                                    .withString("key_order_sn", data.orderSn)
                                    .withString("key_size_type", sizeType)
                                // Returning here skips the download step below.
                                liveData.value = event
                                return
                            }
                            //先下载新图，成功后再跳转
                            downloadNewPhoto(designSns, ArrayList(photoData), 0) { direct ->
                                if (direct) {
                                    OrderRecordUtil.gameOrderRecordSaveRecord(photoData, designSns)
                                    event.postcard = PageRouter.getInstance()
                                        .build("/ipp/IppPrintAct")
                                        .withStringArrayList("order_sn", designSns)
                                        .withString("key_order_sn", data.orderSn)
                                        .withString("key_size_type", sizeType)
                                    liveData.value = event
                                } else {
                                    showPrintMessage(null, getString(R.string.ph_common_photo_download_error))
                                }
                            }

                        } else {
                            // Non-IPP printers: the caller's postcard gets the order and size
                            // extras. If no postcard was passed, the event is still posted without
                            // one.
                            postcard
                                ?.withString("key_order_sn", data.orderSn)
                                ?.withString("key_size_type", sizeType)
                                ?.let { event.postcard = it }
                            liveData.value = event
                        }

                    } else {
                        // The list fragment is told to clear its pictures before routing; the
                        // navigations below use request code 107 on the fragment's activity.
                        listFrag.clearPicsOrShowMsg(true, "")
                        if (PrinterTypeUtil.isIppPrinter(AppGlobal.currentPrinter?.type)) {
                            val designSns = ArrayList(data.designSns ?: emptyList())
                            //无需下载新图时直接跳转打印界面
                            if (!PrinterTypeUtil.isLoosePhotoType(AppGlobal.currentPrinter?.type) && !PrinterTypeUtil.isLoosePhotoDirectType(AppGlobal.currentPrinter?.type) && !AppData2Set.isGameOrder()) {
                                if (AppData2Set.isGameOrder()) {
                                    OrderRecordUtil.gameOrderRecordSaveRecord(photoData, designSns)
                                }
                                PageRouter.getInstance()
                                    .build("/ipp/IppPrintAct")
                                    .withStringArrayList("order_sn", designSns)
                                    .withString("key_order_sn", data.orderSn)
                                    .withString("key_size_type", sizeType)
                                    .navigation(listFrag.activity, 107)
                                return
                            }

                            //先下载新图，成功后再跳转
                            downloadNewPhoto(designSns, ArrayList(photoData), 0) { direct ->
                                if (direct) {
                                    OrderRecordUtil.gameOrderRecordSaveRecord(photoData, designSns)
                                    PageRouter.getInstance()
                                        .build("/ipp/IppPrintAct")
                                        .withStringArrayList("order_sn", designSns)
                                        .withString("key_order_sn", data.orderSn)
                                        .withString("key_size_type", sizeType)
                                        .navigation(listFrag.activity, 107)
                                } else {
                                    showPrintMessage(listFrag, getString(R.string.ph_common_photo_download_error))
                                }
                            }
                        } else {
                            postcard?.withString("key_order_sn", data.orderSn)
                                ?.withString("key_size_type", sizeType)
                                ?.navigation(listFrag.activity, 107)
                        }
                    }
                }

                // Network or order errors are logged and shown through the same channel as other
                // print messages.
                override fun onFailure(throwable: Throwable, error: String) {
                    AppLogTask.get().pushEventLog("PhotoPrintVm", "applyPrint onFailure error=$error, throwable=$throwable")
                    showPrintMessage(listFrag, error)
                }
            })
    }

    /**
     * 提示打印信息
     */
    private fun showPrintMessage(listFrag: PhotoPrintListFrag?, message: String?) {
        // Without a fragment the message goes out as event -6 on liveData, otherwise the fragment
        // shows it through clearPicsOrShowMsg(false, message).
        if (listFrag == null) {
            liveData.value = printEvent.apply {
                eventTag = -6
                errorMsg = message
            }
        } else {
            listFrag.clearPicsOrShowMsg(false, message)
        }
    }

    /**
     * 更新打印单状态后轮询服务端生成的打印图，逐张下载保存，全部完成后回调
     */
    fun downloadNewPhoto(sns: ArrayList<String>, pics: ArrayList<PicPrintBean>, index: Int, block: (Boolean) -> Unit) {
        // Only the first bean's sizeType decides whether server images are needed for the whole
        // order; when they are not, the callback gets true without any network call.
        if (!SizeTypeConfig.needDownloadNewPhoto(pics.getOrNull(0)?.sizeType)) {
            block.invoke(true)
            return
        }
        // index walks sns and pics in step; a missing serial number becomes an empty designSn in
        // the mutation input.
        val designSn = sns.getOrNull(index)
        val query = DesignStateQuery(InputValue.present(designSn))
        val input = UpdateDesignInput(designSn = designSn ?: "", state = PrintStateEnum.SENT_TO_DEVICE)
        val mutation = UpdateJobStateMutation(input)
        //重试时不再重复更新状态
        var stateUpdated = false
        // retryWhen resubscribes from Flowable.just, so each retry passes through the first
        // flatMap again; stateUpdated keeps the SENT_TO_DEVICE mutation from being sent more than
        // once.
        observerLog = Flowable.just(false)
            .flatMap {
                if (stateUpdated) Flowable.just(true) else RxApollo.flowable(apolloApi.mutation(mutation))
            }
            .flatMap {
                // Set before the query, so even a failed query retries with the query alone.
                stateUpdated = true
                RxApollo.flowable(apolloApi.query(query))
            }
            .map { response ->
                val state = response.data?.design?.state
                val printUrl = response.data?.design?.printUrl
                Logger2.e("PhotoPrintVm downloadNewPhoto state=$state, printUrl=$printUrl")
                // A design in state "error" yields an empty URL, which stops retrying and leads
                // onSuccess to report false.
                if (state == "error") {
                    AppLogTask.get().pushEventLog("PhotoPrintVm", "downloadNewPhoto url is null error")
                    ""
                } else {
                    // Only "has_been_sent" with a non-empty printUrl succeeds; any other state, or
                    // a missing URL, throws to trigger another attempt through RetryWithTimesFlow.
                    val url = if (state == "has_been_sent") {
                        AppLogTask.get().pushEventLog("PhotoPrintVm", "downloadNewPhoto url ${response.data?.design?.printUrl}")
                        response.data?.design?.printUrl
                    } else {
                        ""
                    }
                    //地址为空时抛出异常以触发重试
                    if (url.isNullOrEmpty()) {
                        AppLogTask.get().pushEventLog("PhotoPrintVm", "downloadNewPhoto url is null retry")
                        throw UnKnowException("printUrl is null")
                    }
                    url
                }
            }
            .retryWhen(RetryWithTimesFlow(20, 2000L))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseFlowableSubscriber<String>() {
                // Reached when retries are exhausted or a GraphQL call fails; the callback gets
                // false and nothing further is downloaded.
                override fun onFailure(throwable: Throwable, error: String) {
                    AppLogTask.get().pushEventLog("DocPrintVm", "downloadResFile error: $error , e: $throwable")
                    block.invoke(false)
                }

                override fun onSuccess(url: String) {
                    // An empty URL comes only from the "error" design state.
                    if (url.isEmpty()) {
                        block.invoke(false)
                        return
                    }
                    // Glide decodes the image with the application context, so the load is not
                    // tied to any screen's lifecycle.
                    Glide.with(application()).asBitmap().load(url)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                AppLogTask.get().pushEventLog("PhotoPrintVm", "downloadNewPhoto error, url=$url")
                                block.invoke(false)
                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val data = pics.getOrNull(index)
                                // The file name is the size type plus a random number below
                                // 100000, for example "6inch-4821.jpg", placed in the photo temp
                                // directory; the bean's printPath then points at it.
                                val file = File(PhotoPathUtil.getPhotoTempParent(), "${data?.sizeType}-${kotlin.random.Random.nextInt(100000)}.jpg")
                                ImageSaver.getInstance().save(file.absolutePath, resource)
                                data?.printPath = file.absolutePath
                                //继续下载下一张，全部完成后回调
                                if (index < pics.size - 1 && index < sns.size - 1) {
                                    downloadNewPhoto(sns, pics, index + 1, block)
                                } else {
                                    block.invoke(true)
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }

                override fun getTag(): String {
                    return "PhotoPrintVm downloadNewPhoto"
                }
            })
    }

///////////-----上传、轮询云存储 -----///////////

    fun uploadPhotos(photoData: List<PicPrintBean>, direct: Boolean = false, callBack: ((list: List<PicPrintBean>?)->Unit)) {
        // No fragment or activity is passed, so results come only through callBack, while error
        // messages still go to liveData as event -6.
        printPhoto(
            activity = null,
            listFrag = null,
            postcard = null,
            photoData = photoData,
            direct = direct,
            checkPrintAfter = callBack
        )
    }

    /**
     * 分批上传图片 10个一批
     */
    internal fun buildUploadBatches(listFrag: PhotoPrintListFrag?,
                                    postcard: Postcard?,
                                    photoData: List<PicPrintBean>,
                                    direct: Boolean = false,
                                    checkPrintAfter: ((list: List<PicPrintBean>?)->Unit)? = null
    ) {
        // Observables are grouped into lists of at most 10; uploadPhotoBatches zips each list and
        // runs the lists one after another.
        val batches = mutableListOf<MutableList<Observable<BaseResponse<PicPrintBean>>>>()
        var currentBatch = mutableListOf<Observable<BaseResponse<PicPrintBean>>>()
        // Example: 23 photos give batches of 10, 10 and 3. Five photos followed by the add button
        // give one batch of 5, added when the add button is reached as the last item.
        photoData.forEachIndexed { index, data ->
            if (data.isAdd) {
                // 添加按钮
                // 最后一项时，把当前批次加入
                if (index == photoData.size - 1) batches.add(currentBatch)
                return@forEachIndexed
            }
            Logger2.log("PhotoPrintVm index=$index, printPhoto=${data.printUrl}")
            // In direct mode a bean is skipped only when it already has a sourceUrl; otherwise
            // only when it already has a printUrl.
            val observer = if (direct && !TextUtils.isEmpty(data.sourceUrl) || !direct && !TextUtils.isEmpty(data.printUrl)) {
                //已有地址，无需上传
                BaseResponse<PicPrintBean>().apply {
                    // A bean that already has the needed URL is wrapped in a success response with
                    // code 0, so it joins the zip without any network call.
                    code = 0
                    message = "ok"
                    res = data
                }.let {
                    Observable.just(it)
                }
            } else {
                Observable.just(data)
                    .flatMap { picPrintBean ->
                        val fileName = picPrintBean.fileName
                        // The extension is kept only for jpg and png names, case-insensitively, so
                        // "A.PNG" asks for a "PNG" token and "a.heic" asks for "jpg".
                        val fileType = if (fileName.endsWith("jpg", true) || fileName.endsWith("png", true)) {
                            fileName.substring(fileName.lastIndexOf(".") + 1)
                        } else {
                            "jpg"
                        }
                        restApi.getOssToken(fileType)
                            .map(ApiClient.getClient().getAppDataErrorHandler())
                            .map { tokenResponse ->
                                Logger2.e("PhotoPrintVm photo ${data.fileName}, 查询token结束")
                                // The bean is stored on the token so the next flatMap, which only
                                // receives the token response, knows which bean and file to
                                // upload; a missing token body throws and fails the batch.
                                val token = tokenResponse.res!! as OssTokenResponse
                                AppLogTask.get().pushEventLog("PhotoPrintVm", "obs token host=${token.host}")
                                token.picPrintBean = picPrintBean //给picPrintBean赋值
                                tokenResponse.res = token
                                tokenResponse
                            }
                    }
                    .flatMap { tokenResponse ->
                        val token = tokenResponse.res!! as OssTokenResponse
                        // These multipart fields come from the token response;
                        // success_action_status "200" is sent as a plain form value.
                        val paramMap = HashMap<String, RequestBody>(16).apply {
                            put("key", RequestBodyUtil.toRequestBody(token.key))
                            put("policy", RequestBodyUtil.toRequestBody(token.policy))
                            put("signature", RequestBodyUtil.toRequestBody(token.signature))
                            put("AccessKeyId", RequestBodyUtil.toRequestBody(token.accessid))
                            put("success_action_status", RequestBodyUtil.toRequestBody("200"))
                        }
                        // Direct mode uploads the source clone, otherwise the edited image;
                        // printPath is set to the chosen file's absolute path even in direct mode.
                        val file = File(if (direct) token.picPrintBean?.sourceClonePath ?: "" else token.picPrintBean?.editedPath ?: "")
                        token.picPrintBean?.printPath = file.absolutePath
                        val part = RequestBodyUtil.toFilePart(file)
                        restApi.uploadFile(
                            token.host!!,
                            paramMap,
                            part!!,
                            "upload-value"
                        ).map {
                            Logger2.e("PhotoPrintVm photo ${data.fileName}, 上传结束")

                            // The uploaded object's address is host and key joined by "/". It
                            // fills sourceUrl in direct mode and printUrl otherwise, which later
                            // steps use to decide whether to upload again.
                            if (direct) {
                                token.picPrintBean?.sourceUrl = "${token.host}/${token.key}"
                                AppLogTask.get().pushEventLog("uploadPhoto", "sourceUrl=${token.picPrintBean?.sourceUrl}")
                            } else {
                                token.picPrintBean?.printUrl = "${token.host}/${token.key}"
                                AppLogTask.get().pushEventLog("uploadPhoto", "printUrl=${token.picPrintBean?.printUrl}")
                            }
                            // Drafts are saved only on the order path with a stored size type, so
                            // callback-only uploads never write to the database.
                            if (checkPrintAfter == null &&
                                PhotoDraftConfig.isStored(sizeType)) {
                                token.picPrintBean?.let { tokenData ->
                                    val appDataBase = AppDataBase.getInstance(application())
                                    appDataBase?.picPrintDao()?.insertOrUpdate(tokenData)
                                }
                            }
                            BaseResponse<PicPrintBean>().apply {
                                code = 0
                                message = "ok"
                                res = token.picPrintBean
                            }
                        }
                    }
            }
            // Each observable is created cold, so no request starts until uploadPhotoBatches
            // subscribes to its batch.
            currentBatch.add(observer)

            // A full batch of 10 is closed right away, so the last-item branch is reached only for
            // a partial batch.
            if (currentBatch.size >= 10) {
                batches.add(currentBatch)
                currentBatch = mutableListOf()
            } else if (index == photoData.size - 1) {
                // 最后一项时，把当前批次加入
                batches.add(currentBatch)
            }
        }

        // 分批上传
        uploadPhotoBatches(listFrag, postcard, batches, photoData, direct, checkPrintAfter)
    }

    //分批上传图片
    private fun uploadPhotoBatches(listFrag: PhotoPrintListFrag?,
                                   postcard: Postcard?,
                                   batches: List<List<Observable<BaseResponse<PicPrintBean>>>>,
                                   photoData: List<PicPrintBean>,
                                   direct: Boolean = false,
                                   checkPrintAfter: ((list: List<PicPrintBean>?)->Unit)? = null
    ) {
        AppLogTask.get().pushEventLog("PhotoPrintVm", "uploadPhoto photoData=${photoData.size}")
        // Batches are subscribed one by one on a TaskExecutor thread, and the outcome is posted to
        // the main thread at the end.
        TaskExecutor.getInstance()
            .execute {
                val data = ArrayList<String?>()
                // A one-element array and a captured var let the anonymous observer report failure
                // and its message back to the loop and the final post.
                val errorState = booleanArrayOf(false)
                var error = ""
                // 每批用 zip 合并上传结果，出错时不再上传后续批次
                for (batch in batches) {
                    // The zip function gathers URLs from each batch in bean order; beans whose
                    // sizeType skips the legality check contribute nothing, so the URL list can
                    // end up empty.
                    Observable.zip(batch) { objects: Array<Any> ->
                        objects.forEach {
                            it as BaseResponse<PicPrintBean>
                            if (!SizeTypeConfig.isSkipLegalityCheck(it.res!!.sizeType)){
                                if(direct){
                                    data.add(it.res!!.sourceUrl ?: "")
                                }else{
                                    data.add(it.res!!.printUrl)
                                }
                            }
                        }
                        ""
                    }
                        .onErrorResumeNext(ObservableErrorHandler<String>())
                        .subscribeWith(object : BaseObserver<String>() {
                            override fun getTag(): String {
                                return "PhotoPrintVm uploadPhoto"
                            }

                            override fun onFailure(throwable: Throwable, errorMsg: String) {
                                reportErrorLog("uploadFileV2", throwable)
                                error = errorMsg
                                AppLogTask.get().pushEventLog("PhotoPrintVm", "uploadPhoto error=$error, throwable=$throwable")
                                errorState[0] = true
                            }

                            override fun onSuccess(t: String) {
                                Logger2.e("PhotoPrintVm uploadPhoto 成功")
                            }
                        })
                    // After a failed batch the remaining batches are not subscribed.
                    if (errorState[0]) {
                        AppLogTask.get().pushEventLog("PhotoPrintVm", "uploadPhoto errorState")
                        break
                    }
                }

                // Failure gives the callback null and shows the message. Success moves on to the
                // legality check with the collected URLs, using sourceUrl matching in direct mode.
                MainHandler.getHandler().post {
                    AppLogTask.get().pushEventLog("PhotoPrintVm", "uploadPhoto errorState=${errorState[0]}, callBack=$checkPrintAfter, data=$data")
                    //是否上传成功
                    if (errorState[0]) {
                        //上传失败
                        checkPrintAfter?.invoke(null)
                        showPrintMessage(listFrag, error)
                    } else {
                        //上传成功,判断图片是否合法
                        checkPhotoLegality(listFrag, postcard, data, photoData, direct, checkPrintAfter)
                    }
                }
            }

    }


///////////-----判断文件是否合法-----///////////


    /**
     * 判断图片是否可打印
     * 每5张一组请求校验，有非法图片时提示用户
     */
    internal fun checkPhotoLegality(listFrag: PhotoPrintListFrag?,
                                    postcard: Postcard?,
                                    urlList: List<String?>?,
                                    photoData: List<PicPrintBean>,
                                    isSource: Boolean = false,
                                    checkPrintAfter: ((list: List<PicPrintBean>?)->Unit)? = null
    ) {
        AppLogTask.get().pushEventLog("PhotoPrintVm", "photoLegalityCheck photoData=${photoData.size}")
        //没有图片地址时不校验，直接提交打印单
        if (urlList.isNullOrEmpty()) {
            AppLogTask.get().pushEventLog("PhotoPrintVm", "photoLegalityCheck urlList isNullOrEmpty()")
            // An empty URL list, for example when every size skips the check, goes straight to the
            // order or to the callback with all beans.
            if (checkPrintAfter == null) {
                submitPrintOrder(
                    listFrag,
                    postcard, photoData
                )
            } else {
                checkPrintAfter.invoke(photoData)
            }
            return
        }

        //请求验证
        observerLog = Observable.zip(urlList.chunked(5)
            .map { urls ->
                restApi.checkPhotoLegality( //请求服务器，判断图片是否合法；
                    "https://cms-micro.photoprint.example/img",
                    PhotoLegalityRequest(AppGlobal.userSn, "xbxxhz-Android", urls)
                ).subscribeOn(Schedulers.io()
                )
            }
        ) { objects: Array<Any> ->
            //合并各组返回的结果
            objects.flatMap {
                (it as BaseArrayResponse<PhotoLegalityResponse>).data!!
            }
        }
            .map { list ->
                var hasIllegal = false
                // Each blocked URL marks the first bean with that URL as illegal and clears its
                // sourceUrl or printUrl, so a later print attempt uploads it again.
                list.forEach { data ->
                    if (data.block == true) {
                        //标记不合法的图片
                        photoData.find {
                            // isSource matches on sourceUrl, otherwise on printUrl, mirroring
                            // which URL the upload step filled in.
                            if (isSource) {
                                TextUtils.equals(it.sourceUrl, data.url)
                            } else {
                                TextUtils.equals(it.printUrl, data.url)
                            }
                        }
                            ?.apply {
                                if (isSource) {
                                    sourceUrl = ""
                                } else {
                                    printUrl = ""
                                }
                                isIllegal = true
                            }
                        hasIllegal = true
                    }
                }
                // The stream emits true if any URL was blocked, even when no bean matched it.
                hasIllegal
            }
            .onErrorResumeNext(ObservableErrorHandler<Boolean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Boolean>() {
                override fun onSuccess(t: Boolean) {
                    // On the order path an illegal photo blocks ordering with a message; on the
                    // callback path it gives the callback null instead of the beans.
                    if (checkPrintAfter == null) {
                        //提交打印单时验证，检测到非法图片 则提示
                        if (t) {
                            showPrintMessage(listFrag, getString(R.string.ph_print_photo_doc_act_print_inlegal))
                        } else {
                            submitPrintOrder(
                                listFrag,
                                postcard, photoData
                            )
                        }
                    } else {
                        checkPrintAfter.invoke(if (t) null else photoData)
                    }
                }

                override fun onFailure(throwable: Throwable, errorMsg: String) {
                    AppLogTask.get().pushEventLog("PhotoPrintVm", "photoLegalityCheck onFailure error=$errorMsg, throwable=$throwable")
                    // A failed legality request does not block printing: ordering or the callback
                    // proceeds with all beans as if they were legal.
                    if (checkPrintAfter == null) {
                        //提交打印单时验证，请求非法图片 请求失败 提交打印单
                        submitPrintOrder(
                            listFrag,
                            postcard, photoData
                        )
                    } else {
                        //提交打印单时验证，请求非法图片 请求失败
                        checkPrintAfter.invoke(photoData)
                    }
                }

                override fun getTag(): String {
                    return "PhotoPrintVm photoLegalityCheck"
                }

            })
    }



/////-------直打学习机判断-------------//////////

    fun handleDirectPrint(activity: AppCompatActivity?, listFrag: PhotoPrintListFrag?): Boolean {
        //直打设备：没有ip时提示，否则跳转确认界面
        if (PrintSettings.isDirectPrinter()) {
            // The IP comes from the current local device; an empty or missing one is reported as
            // device state 2, the same message as an invalid device.
            val ip = AppGlobal.mCurrentLocalDevice?.ip
            if (ip.isNullOrEmpty()) {
                // 需要重新配置设备
                AppLogTask.get().pushEventLog("PrinterCheckTask", "checkDevice: isDirectPrinter ip null")
                checkPrinterResult(
                    listFrag,
                    IppPrinterResult(false, 2)
                )
            } else {
                // With an IP and an activity, the confirm screen opens with request code 3002;
                // with no activity nothing opens, but the method still returns true.
                activity?.let {
                    PageRouter.getInstance()
                        .build("/ipp/DirectPrintConfirmTransAct")
                        .navigation(it, 3002)
                }

            }

            // True tells printPhoto the request is handled here and that upload must not start.
            return true
        }
        return false
    }


/////-------云打印判断-------------//////////
    /**
     * 判断打印机是否连接，没有连接 提示设备问题
     */
    private fun checkPrinterResult(listFrag: PhotoPrintListFrag?,
                                   ippResult: IppPrinterResult,
                                   checkPrintAfter: ((list: List<PicPrintBean>?)->Unit)? = null
    ): Boolean {
        // A callback caller skips printer validation entirely; the order flow passes null here.
        if (checkPrintAfter != null) return true
        if (!ippResult.success) {
            var errorMsg = ""
            when (ippResult.deviceState) {
                // State 0 with an exception asks the user to join the same Wi-Fi. Without an
                // exception, an empty or missing hint set counts as printable, and otherwise the
                // hints are joined into one message.
                0 -> {
                    if (ippResult.exception != null) {
                        errorMsg = getString(R.string.base_app_printer_connect_same_wifi)
                        showPrintMessage(listFrag, errorMsg)
                        return false
                    }
                    val hint = ippResult.hint ?: LinkedHashSet<String>()
                    //没有提示信息时视为可打印
                    if (hint.isEmpty()) return true
                    errorMsg = HintFormatter.join(hint)
                }

                1 -> {
                    errorMsg = getString(R.string.base_common_device_null)
                }

                2 -> {
                    // States 2 and 3 give the same invalid-device message prefixed with the
                    // printer name, which reads "null" when no printer is selected.
                    errorMsg = "${AppGlobal.currentPrinter?.name} ${getString(R.string.base_common_device_invalid)}"

                }

                3 -> {
                    errorMsg = "${AppGlobal.currentPrinter?.name} ${getString(R.string.base_common_device_invalid)}"

                }

                5 -> {
                    errorMsg = "${AppGlobal.currentPrinter?.name} ${getString(R.string.base_common_device_ip_error)}"
                }

                6 -> {
                    errorMsg = getString(R.string.base_common_device_busy)

                }

                7 -> {
                    // State 7 shows the printer's own state text, or an empty message when it is
                    // null.
                    errorMsg = ippResult.printerState ?: ""
                }

                else -> {
                    // Any other state, including 4, is shown as offline.
                    errorMsg = AppGlobal.currentPrinter?.name + " " + getString(R.string.base_common_device_offline)
                }

            }
            showPrintMessage(listFrag, errorMsg)
            return false
        }
        return true
    }


    /**
     * 检查打印机连接，成功后上传图片
     */
    private fun checkPrinterThenPrint(photoPrintVm: PhotoPrintVm,
                                      jump: Boolean,
                                      listFrag: PhotoPrintListFrag?,
                                      postcard: Postcard?, photoData: List<PicPrintBean>, direct: Boolean,
                                      activity: AppCompatActivity?
    ) {
        // 检查打印机连接
        PrinterCheckTask.checkDevice(ippChecker).let { result ->
            MainHandler.getHandler()
                .post {
                    // Runs on the main thread after the background check. A failed result has
                    // already shown its message, so nothing else happens.
                    if (photoPrintVm.checkPrinterResult(listFrag, result, null)) {
                        if (PrinterTypeUtil.isDirectConnectType(AppGlobal.currentPrinter?.type)) {
                            //检查设备能否连接
                            PrinterCheckTask.checkDirectDevice {
                                    if (it) {
                                        MainHandler.getHandler()
                                            .post {
                                                photoPrintVm.showPrintMessage(
                                                    listFrag,
                                                    ""
                                                )
                                            }

                                        //跳转到搜索设备
                                        PageRouter.getInstance()
                                            .build("/ipp/IppSearchDialogAct")
                                            .navigation(activity, 124)
                                    } else {
                                        // The callback is null, so the upload continues to the
                                        // legality check and order creation.
                                        photoPrintVm.buildUploadBatches(listFrag, postcard, photoData, direct, null)
                                    }
                                }
                        } else {
                            // Other printer types upload right after a passing check, without the
                            // direct-device check.
                            photoPrintVm.buildUploadBatches(listFrag, postcard, photoData, direct, null)
                        }
                    }
                }
        }
    }



}
