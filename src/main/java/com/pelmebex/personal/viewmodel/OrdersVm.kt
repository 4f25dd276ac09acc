/*
 * Loads the user's orders through Apollo GraphQL queries, turns each response into OrderListBean
 * items and reports every outcome through one LiveData of PrintEventBean events; it also saves
 * bitmaps into the device image collection. getOrders chooses between the plain orders query and
 * the paged EC orders query based on AppUtils.isMainApp. Each request goes through RxUtils with
 * the ApiClient client, and a companion mapper converts the Response into a list. That list is
 * stored in mOrderList before an event tagged 1042 is posted, and failures post tag -6 with the
 * message. pageIndex is shared by the paging calls and is copied into each success event.
 */
package com.pelmebex.personal.viewmodel

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.util.AppUtils
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import app.base.rx.RxSchedulers
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.common.log.Logger2
import com.app.utils.os.SdkVersionUtils
import com.graphql.ec.EcOrderQuery
import com.graphql.ec.EcOrdersQuery
import com.velbedex.order.OrdersQuery
import com.graphql.query.SynthesisQuery
import com.pelmebex.base.bean.CertService
import com.pelmebex.base.bean.CombinedCommodity
import com.pelmebex.base.bean.DiscountInfo
import com.pelmebex.base.bean.OrderListBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.network.errorhandler.ExceptionHandler
import com.pelmebex.personal.R
import support.rx.RxUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import javax.inject.Inject

/**
 * Hilt supplies the Application and ApolloClient, which are handed to BaseViewModel. observerLog
 * is not declared here, so it is inherited. Each request method overwrites observerLog, so it only
 * references the most recent subscription.
 */
@HiltViewModel
class OrdersVm @Inject constructor(application: Application, apolloApi: ApolloClient) : BaseViewModel(application, apolloApi) {
    /**
     * Each successful load replaces this list; it is never appended to. When EC paging moves to
     * page 2, page 1's items are dropped here, so an observer that wants every page must collect
     * the items itself on each 1042 event. The list stays null until the first success.
     */
    var mOrderList: List<OrderListBean>? = null
    /**
     * Reads the first item of mOrderList. It is null when the list is null or empty, which matches
     * the zero-or-one list that mapEcOrder produces.
     */
    var mOrderDetailBean: OrderListBean?
        get() = mOrderList?.let { it.firstOrNull() }
        set(value) {
            // Derived from mOrderList; assignments are ignored.
        }
    /**
     * Starts at 1. loadEcOrders sets it to its argument before the request is sent, so it holds
     * the requested page even if that request then fails.
     */
    private var pageIndex = 1

    /**
     * Every result uses this single channel. A handler gets the bean through getValue, sets
     * eventTag plus either itemIndex or errorMsg, and then assigns value so that observers are
     * notified.
     */
    val mOrderLive = MutableLiveData<PrintEventBean>()

    /**
     * In the main app, the OrdersQuery is built from the builder's default input. Otherwise EC
     * paging restarts at page 1, which also resets pageIndex.
     */
    fun getOrders() {
        if (AppUtils.isMainApp(application())) {
            val builder = OrdersQuery.builder()
            val query = OrdersQuery(builder.input)
            queryOrders(query)
        } else {
            loadEcOrders(1)
        }
    }

    /**
     * The increment happens before the call, so a pageIndex of 3 requests page 4 and leaves
     * pageIndex at 4.
     */
    fun getEcNextPageOrders() {
        loadEcOrders(++pageIndex)
    }

    /**
     * Runs exportBitmapsToAlbum inside an Observable and posts a -17 event. The message depends on
     * whether at least one bitmap was inserted. A thrown error posts the same failure message as a
     * false result.
     */
    fun exportToLocal(bitmaps: Array<Bitmap?>, activity: Activity) {
        observerLog = Observable
                .create<Boolean> { emitter -> exportBitmapsToAlbum(bitmaps, activity, emitter) }
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(
                        object : BaseObserver<Any>() {
                            override fun getTag() = "OrdersVm exportToLocal"


                            override fun onSuccess(response: Any) {
                                // The emitter in exportBitmapsToAlbum only emits Boolean values,
                                // so this cast matches what arrives.
                                val b = (response as Boolean)
                                val event = getValue(mOrderLive)
                                event.eventTag = -17

                                if (b) {
                                    event.errorMsg = getString(R.string.home_common_export_album)
                                } else {
                                    event.errorMsg = getString(R.string.home_common_export_album_error)
                                }

                                mOrderLive.value = event
                            }

                            override fun onFailure(throwable: Throwable, message: String?) {
                                val event = getValue(mOrderLive)
                                event.eventTag = -17
                                event.errorMsg = getString(R.string.home_common_export_album_error)
                                mOrderLive.value = event
                            }
                        })
    }

    /**
     * Requests one page of EC orders. On success the whole list is replaced and the page number is
     * reported in itemIndex. On failure a -6 event carries the message from BaseObserver.
     */
    fun loadEcOrders(index: Int) {
        pageIndex = index
        val builder = EcOrdersQuery.builder()
        // The page is wrapped in Input.fromNullable. Only this page value is passed to the
        // EcOrdersQuery constructor.
        builder.page = Input.fromNullable(index)
        val query = EcOrdersQuery(builder.page)
        val observable = RxUtils.toObservable(apolloApi.query(query))
        observerLog = RxUtils.applySchedulers(
                RxUtils.bindClient(ApiClient.getClient(), observable)
                        .map { mapEcOrders(it as Response<*>) }
        )
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(response: Any) {
                        // This unchecked cast relies on mapEcOrders, which is the only step before
                        // the observer, always returning a List<OrderListBean>.
                        val data = response as List<OrderListBean>
                        mOrderList = data
                        val event = getValue(mOrderLive)
                        event.eventTag = 1042
                        // Carries the page number, so an observer can tell the first page (1)
                        // apart from later ones.
                        event.itemIndex = pageIndex
                        mOrderLive.value = event
                    }

                    override fun onFailure(throwable: Throwable?, message: String?) {
                        val event = getValue(mOrderLive)
                        event.eventTag = -6
                        event.errorMsg = message
                        mOrderLive.value = event
                    }

                    override fun getTag() = "OrdersVm getEcOrders"
                })
    }

    /**
     * Follows the same flow as loadEcOrders but uses OrdersQuery and mapQueryOrders. It does not
     * change pageIndex, so itemIndex reports whatever page EC paging last set, or 1 by default.
     */
    fun queryOrders(query: OrdersQuery) {
        val observable = RxUtils.toObservable(apolloApi.query(query))
        observerLog = RxUtils.applySchedulers(
                RxUtils.bindClient(ApiClient.getClient(), observable)
                        .map { mapQueryOrders(it as Response<*>) }
        )
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(response: Any) {
                        val data = response as List<OrderListBean>
                        mOrderList = data
                        val event = getValue(mOrderLive)
                        event.eventTag = 1042
                        event.itemIndex = pageIndex
                        mOrderLive.value = event
                    }

                    override fun onFailure(throwable: Throwable?, message: String?) {
                        val event = getValue(mOrderLive)
                        event.eventTag = -6
                        event.errorMsg = message
                        mOrderLive.value = event
                    }

                    override fun getTag() = "OrdersVm getOrders"
                })
    }

    // Runs the synthesis query once through the client's transformer.
    private fun requestSynthesis(query: SynthesisQuery, attempt: Int): Observable<*> {
        val observable = RxUtils.toObservable(apolloApi.query(query))
        val client = ApiClient.getClient()
        return RxUtils.applySchedulers(RxUtils.bindClient(client, observable))
    }

    companion object {
        /**
         * Handles each non-null bitmap in turn: it inserts a MediaStore image row and writes the
         * bitmap as JPEG at quality 100 to the returned uri. It emits exactly one Boolean and then
         * completes. For example, [null, a, b] where b's insert returns null gives sucList [true,
         * false] and emits true. An array holding only nulls leaves sucList empty and emits false.
         */
        fun exportBitmapsToAlbum(
            bitmaps: Array<Bitmap?>,
            activity: Activity,
            emitter: ObservableEmitter<Boolean>
        ) {
            val sucList = mutableListOf<Boolean>()
            bitmaps.forEach {
                if (it == null) return@forEach
                val value = ContentValues()
                // The name comes from the current millisecond, so two bitmaps handled within the
                // same millisecond get the same display name.
                val currentTime = System.currentTimeMillis()
                val fileName = "mmexport$currentTime"
                value.put(MediaStore.Images.Media.DESCRIPTION, "this is photokit`s image")
                value.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                value.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
                value.put(MediaStore.Images.Media.SIZE, it.byteCount)
                value.put(MediaStore.Images.Media.WIDTH, it.width)
                value.put(MediaStore.Images.Media.HEIGHT, it.height)

                // On Q and later, RELATIVE_PATH under Pictures tells MediaStore where to place the
                // file. On earlier versions the directory is created first and the absolute path
                // is given through DATA instead.
                if (SdkVersionUtils.isAtLeastQ()) {
                    value.put(
                            MediaStore.Images.Media.DATE_TAKEN,
                            currentTime
                    )
                    value.put(
                            MediaStore.Images.Media.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + "/PhotoKit"
                    )
                } else {
                    val picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    val fileDir = File(picPath, "PhotoKit")
                    if (!fileDir.exists()) fileDir.mkdirs()
                    val file = File(fileDir, fileName)
                    value.put(
                            MediaStore.Images.Media.DATE_ADDED,
                            currentTime
                    )
                    value.put(MediaStore.Images.Media.DATA, file.absolutePath)
                }

                val resolver = activity.contentResolver
                val uri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        value
                )
                Logger2.logDebug("PhotoListVm uri=$uri")
                // A failed insert leaves uri null, which skips the write. sucList only records
                // whether insert returned a uri; whether the stream write succeeded is not
                // recorded.
                uri?.let { uri1 ->
                    //保存到相册
                    resolver.openOutputStream(uri1)?.use { stream ->
                        it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    }
                }
                sucList.add(uri != null)
            }
            // Emits true if any single bitmap's insert succeeded, not only if all of them did.
            emitter.onNext(sucList.contains(true))
            emitter.onComplete()
        }

        // Fails with code 1004 until both fields of the synthesis result are filled, so the caller can retry.
        private fun checkSynthesisResult(it: Response<*>): Response<*> {
            // A null data object or null result makes both checks fail, so the exception below is
            // thrown in that case as well.
            val result = (it.data as SynthesisQuery.Data?)?.result
            if (!result?.url.isNullOrEmpty() && !result?.previewUrl.isNullOrEmpty()) {
                return it
            }
            throw ExceptionHandler.ServerDataException("\u5408\u6210\u672a\u5b8c\u6210\uff0c\u7ee7\u7eed\u8f6e\u8be2", 1004)
        }

        /**
         * Turns every order of an EcOrdersQuery page into an OrderListBean. A null data object or
         * null orders list gives an empty list rather than an error.
         */
        private fun mapEcOrders(it: Response<*>): List<OrderListBean> {
            val list = mutableListOf<OrderListBean>()
            val orders = (it.data as EcOrdersQuery.Data?)?.orders
            if (null != orders) {
                orders.forEach { order ->
                    val orderType = order.payable
                    val discount = order.detail
                    // The "init" state shows paidPrice; any other state shows paidAmount. For
                    // example, an order in state "paid" with paidAmount 9.9 gets paidAmountYuan
                    // "9.9".
                    val paidPrice = if (order.state == "init") {
                        (order.paidPrice).toString()
                    } else {
                        (order.paidAmount).toString()
                    }
                    // amountShortMsg is the only value passed to the constructor; every other
                    // field is set afterwards on the created bean.
                    val orderListBean = OrderListBean(
                            amountShortMsg = order.payable?.amountShortMsg()
                    )
                    with(orderListBean) {
                        title = order.product?.title
                        paymentOrderId = order.paymentOrderId
                        amountYuan = order.amount.toString()
                        paidAmountYuan = paidPrice
                        paidPriceYuan = order.paidPrice.toString()
                        state = order.state
                        createdAt = order.createdAt
                        updatedAt = order.updatedAt
                        sn = order.sn
                        // id is given the same value as paymentOrderId.
                        id = order.paymentOrderId
                        couponDeductionYuan = discount?.discountInfo?.couponPrice
                        discountedAmountYuan = discount?.discountInfo?.discountPrice
                        //ec discount　info
                        this.discountInfo = DiscountInfo().also { di ->
                            di.couponPrice = discount?.discountInfo?.couponPrice
                            di.couponTitle = discount?.discountInfo?.couponTitle
                            di.discount = discount?.discountInfo?.discount
                            di.discountAmount = discount?.discountInfo?.discountAmount
                            di.discountPrice = discount?.discountInfo?.discountPrice
                            di.discountTitle = discount?.discountInfo?.discountTitle
                            di.discountIcon = discount?.discountInfo?.discountIcon
                        }
                    }

                    // For a combined commodity, iconUrl comes from the order's detail here, while
                    // mapEcOrder takes it from the payable itself. If the payable matches neither
                    // type, payable, iconUrl and day are left unset.
                    if (orderType is EcOrdersQuery.AsCombinedCommodity) {
                        with(orderListBean) {
                            iconUrl = discount?.iconUrl
                            day = orderType.day
                            payable = CombinedCommodity.parseToThisOf(orderType, order.sn, order.paymentOrderId)
                        }
                    }

                    if (orderType is EcOrdersQuery.AsCertService) {
                        with(orderListBean) {
                            iconUrl = orderType.iconUrl
                            multiCertiUrl = orderType.multiCertiUrl
                            payable = CertService.parseToThis(orderType)
                        }
                    }
                    list.add(orderListBean)
                }
            }
            return list
        }

        @JvmStatic
        fun mapEcOrder(it: Response<*>): List<OrderListBean> {
            val list = mutableListOf<OrderListBean>()
            val order = (it.data as EcOrderQuery.Data?)?.order
            if (null != order) {
                val orderType = order.payable
                val discount = order.detail
                val paidPrice = if (order.state == "init") {
                    (order.paidPrice).toString()
                } else {
                    (order.paidAmount).toString()
                }
                val orderListBean = OrderListBean(
                        amountShortMsg = order.payable?.amountShortMsg()
                )
                with(orderListBean) {
                    title = order.product?.title
                    paymentOrderId = order.paymentOrderId
                    businessNum = order.businessNum
                    amountYuan = order.amount.toString()
                    paidAmountYuan = paidPrice
                    paidPriceYuan = order.paidPrice.toString()
                    state = order.state
                    createdAt = order.createdAt
                    updatedAt = order.updatedAt
                    sn = order.sn
                    id = order.paymentOrderId
                    couponDeductionYuan = discount?.discountInfo?.couponPrice
                    discountedAmountYuan = discount?.discountInfo?.discountPrice
                    this.discountInfo = DiscountInfo().also { di ->
                        di.couponPrice = discount?.discountInfo?.couponPrice
                        di.couponTitle = discount?.discountInfo?.couponTitle
                        di.discount = discount?.discountInfo?.discount
                        di.discountAmount = discount?.discountInfo?.discountAmount
                        di.discountPrice = discount?.discountInfo?.discountPrice
                        di.discountTitle = discount?.discountInfo?.discountTitle
                        di.discountIcon = discount?.discountInfo?.discountIcon
                    }
                }

                if (orderType is EcOrderQuery.AsCombinedCommodity) {
                    with(orderListBean) {
                        iconUrl = orderType.iconUrl
                        day = orderType.day
                        payable = CombinedCommodity.parseToThisOf(orderType, order.sn, order.paymentOrderId)
                    }
                }

                if (orderType is EcOrderQuery.AsCertService) {
                    with(orderListBean) {
                        iconUrl = orderType.iconUrl
                        multiCertiUrl = orderType.multiCertiUrl
                        payable = CertService.parseToThis(orderType)
                    }
                }
                list.add(orderListBean)
            }
            return list
        }

        /**
         * Maps OrdersQuery results, which are nested under orders.list. A null at any level gives
         * an empty list.
         */
        private fun mapQueryOrders(it: Response<*>): List<OrderListBean> {
            val list = mutableListOf<OrderListBean>()
            val orders = (it.data as OrdersQuery.Data?)?.orders?.list
            if (null != orders) {
                orders.forEach { order ->
                    val orderType = order.payable
                    // Uses a three-way state choice: "init" uses paidPrice, "paid" uses
                    // paidAmount, and any other state uses actualAmount. For example, a state of
                    // "closed" shows actualAmount.
                    val paidPrice = when (order.state) {
                        "init" -> {
                            (order.paidPrice).toString()
                        }
                        "paid" -> {
                            (order.paidAmount).toString()
                        }
                        else -> {
                            (order.actualAmount).toString()
                        }
                    }
                    val orderListBean = OrderListBean(
                            amountShortMsg = order.payable?.amountShortMsg()
                    )
                    with(orderListBean) {
                        title = order.title
                        paymentOrderId = order.paymentOrderId
                        businessNum = order.businessNum
                        amountYuan = order.amount.toString()
                        paidAmountYuan = paidPrice
                        paidPriceYuan = order.paidPrice.toString()
                        state = order.state
                        createdAt = order.createdAt
                        updatedAt = order.updatedAt
                        sn = order.sn
                        id = order.paymentOrderId
                        // Here day comes from the order itself, whereas the EC mappers take it
                        // from the combined-commodity payable.
                        day = order.day
                        couponDeductionYuan = order.discountInfo?.couponPrice
                        discountedAmountYuan = order.discountInfo?.discountPrice
                        this.discountInfo = DiscountInfo().also { di ->
                            di.couponPrice = order.discountInfo?.couponPrice
                            di.couponTitle = order.discountInfo?.couponTitle
                            di.discount = order.discountInfo?.discount
                            di.discountAmount = order.discountInfo?.discountAmount
                            di.discountPrice = order.discountInfo?.discountPrice
                            di.discountTitle = order.discountInfo?.discountTitle
                            di.discountIcon = order.discountInfo?.discountIcon
                        }
                    }
                    // The three type checks are separate ifs, so if a payable matched more than
                    // one of them, the later assignment of iconUrl and payable would stand.
                    if (orderType is OrdersQuery.AsCombinedCommodity) {
                        with(orderListBean) {
                            iconUrl = orderType.iconUrl
                            payable = CombinedCommodity.parseToThisOf(orderType, order.sn, order.paymentOrderId)
                        }
                    }
                    if (orderType is OrdersQuery.AsCertService) {
                        with(orderListBean) {
                            iconUrl = orderType.iconUrl
                            multiCertiUrl = orderType.multiCertiUrl
                            payable = CertService.parseToThis(orderType)
                        }
                    }
                    // For the generic payable case, the query object itself is stored as payable
                    // rather than being converted.
                    if (orderType is OrdersQuery.AsPayable) {
                        with(orderListBean) {
                            iconUrl = orderType.iconUrl
                            payable = orderType
                        }
                    }
                    list.add(orderListBean)
                }
            }
            return list
        }
    }
}
