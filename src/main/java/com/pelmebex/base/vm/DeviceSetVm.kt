/*
 * Loads one printer's details by serial number and sends single-setting updates or an unbind
 * request as GraphQL calls through the injected Apollo client. These settings are the connection
 * path, default color, print order and quality. Each public method shows a loading dialog, builds
 * a query or mutation and runs it through ApiClient on an IO thread, then handles the outcome on
 * the main thread. Outcomes are reported by setting an eventTag, and on failure an errorMsg, on a
 * PrintEventBean posted to the "deviceset_observer" event bus channel. Successful calls also write
 * confirmed values into the one cached mPrinter bean, which loadDeviceDetail fills and the switch
 * methods then update field by field.
 */
package com.pelmebex.base.vm

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import app.api.local.GetLocalPrinterQuery
import app.api.remote.GetPrinterQuery
import app.api.remote.PrinterDetailQuery
import app.api.remote.PrinterResultQuery
import app.api.remote.UnbindPrinterQuery
import app.api.remote.UpdatePrintOrderQuery
import app.api.remote.UpdatePrintQualityQuery
import app.api.remote.UpdatePrinterDefaultPrintColorQuery
import app.api.remote.UpdatePrinterFlagMutation
import app.api.remote.UpdatePrinterQuery
import app.api.remote.UpdatePrinterSwitchMutation
import app.api.remote.input.PrinterAttributesInput
import app.api.remote.input.UnbindPrinterInput
import app.api.remote.input.UpdatePrinterByPrinterRequest
import com.pelmebex.base.bus.EventBus
import app.core.base.callback.LocalDeviceDetailCallback
import app.core.base.util.LocalDeviceManager
import app.core.base.util.ModeUtils
import app.core.base.util.PrinterTypes
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.common.log.Logger2
import com.pelmebex.network.ApiClient
import app.core.network.callback.ApiResponseCallback2

import app.support.graphql.rx.RxApolloHelper

import com.velbedex.ec.type.CommandActionEnum
import com.velbedex.ec.type.DeviceConnectEnum
import com.velbedex.ec.type.MaintenanceActionEnum
import com.velbedex.print.type.PrintOrderEnum
import com.velbedex.print.type.PrintQualityEnum
import com.pelmebex.base.R
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.bean.PrinterCapability
import com.pelmebex.network.exception.ServerDataException

import dagger.hilt.android.lifecycle.HiltViewModel

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import javax.inject.Inject

/**
 * Hilt supplies the Application and ApolloClient; both go straight to BaseViewModel, and apolloApi
 * below is the client used for every request.
 */
@HiltViewModel
class DeviceSetVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient,
) : BaseViewModel(application, apolloApi) {

    /**
     * The channel is looked up on first use rather than at construction, and every later read of
     * mLiveData returns that same instance, so all methods post to one channel.
     */
    private val mLiveDataLazy = lazy {
        // The channel name matches the tag every method passes to showLoadingDialog.
        EventBus.getDefault().getChannel("deviceset_observer", PrintEventBean::class.java)
    }

    private val mLiveData: MutableLiveData<PrintEventBean> by mLiveDataLazy

    /**
     * Returns the last posted bean, or a fresh PrintEventBean when nothing has been posted yet;
     * the fresh bean is stored only once a callback assigns it to liveData.value. Because the
     * earlier bean is reused, any field a callback does not set keeps its old value; for example,
     * an errorMsg from a failed call is still present on the next success event.
     */
    private val value: PrintEventBean
        get() = (mLiveData.value ?: PrintEventBean())

    /**
     * One PrinterBean per view model, created on first access of mPrinter and changed in place by
     * the successful callbacks, so anyone holding mPrinter sees those updates.
     */
    private val mPrinterLazy = lazy { PrinterBean() }

    val mPrinter: PrinterBean
        get() = mPrinterLazy.value

    /**
     * 查询设备详情
     */
    fun loadDeviceDetail(sn: String?, refresh: Boolean) {
        // Dispatches on ModeUtils.isLocalMode. Local mode sends GetLocalPrinterQuery and hands the
        // result to LocalDeviceDetailCallback with the refresh flag. Otherwise the inline callback
        // copies the first GetPrinterQuery item into mPrinter. It posts eventTag 125 when refresh
        // is true, 114 when it is false, and 115 on failure. A null sn is sent as an empty string.
        showLoadingDialog("deviceset_observer", getString(R.string.base_device_set_load_device))
        if (ModeUtils.isLocalMode(application())) {
            val builder = GetLocalPrinterQuery.builder()
            builder.sn = sn ?: ""
            builder.featureKey = UserSession.featureKey4DocA4
            Utils.__checkNotNull(builder.sn, "sn == null")
            Utils.__checkNotNull(builder.featureKey, "featureKey == null")
            val query = GetLocalPrinterQuery(builder.sn, builder.featureKey)
            val observable = RxApolloHelper.from(apolloApi.query(query))
            // The !! throws NullPointerException here when no ApiClient is available, before the
            // subscription starts.
            val client = ApiClient.getClient()!!
            // subscribeOn(io) keeps the request off the main thread, and observeOn(mainThread)
            // delivers the callbacks on it, which LiveData's value setter requires. The disposable
            // goes into observerLog, replacing the reference left by any earlier call.
            observerLog = client.handleResponse(observable)
                .map(::firstPrinterItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(LocalDeviceDetailCallback(this, refresh))
        } else {
            val builder = GetPrinterQuery.builder()
            builder.sn = sn ?: ""
            builder.featureKey = UserSession.featureKey4DocA4
            Utils.__checkNotNull(builder.sn, "sn == null")
            Utils.__checkNotNull(builder.featureKey, "featureKey == null")
            val query = GetPrinterQuery(builder.sn, builder.featureKey)
            val observable = RxApolloHelper.from(apolloApi.query(query))
            val client = ApiClient.getClient()!!
            // firstDeviceItem reduces the response to the first printer in the list before it
            // reaches onSuccess.
            observerLog = client.handleResponse(observable)
                .map(::firstDeviceItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiResponseCallback2<GetPrinterQuery.Printer>() {
                    override fun getTag(): String {
                        return "DeviceSetVm loadDeviceDetail"
                    }

                    // Fills mPrinter from the returned printer: the common fields first, then the
                    // fields of the one printer kind the type check selects. The change is
                    // announced by reposting the reused event bean.
                    override fun onSuccess(item: GetPrinterQuery.Printer) {
                        val data = value
                        val liveData = mLiveData
                        // At most one of these three is set by the type check below, and each
                        // supplies the fields only that printer kind carries.
                        var tq: GetPrinterQuery.IotPrinter? = null
                        var t_aa: GetPrinterQuery.StandardPrinter? = null
                        var t_loss: GetPrinterQuery.LocalPrinter? = null
                        // The match on "iot" ignores case, so type "IOT" selects IotPrinter. An
                        // empty type or any other value goes to PrinterTypes.isLocal, which picks
                        // LocalPrinter or StandardPrinter. The as casts throw ClassCastException
                        // if the object is not of the chosen subtype.
                        if (TextUtils.isEmpty(item.type().rawValue) || !TextUtils.equals(
                                "iot".lowercase(Locale.ROOT),
                                (item.type().rawValue)?.lowercase(Locale.ROOT)
                            )
                        ) {
                            if (PrinterTypes.isLocal(item.type().rawValue)) {
                                t_loss = item as GetPrinterQuery.LocalPrinter
                            } else {
                                t_aa = item as GetPrinterQuery.StandardPrinter
                            }
                        } else {
                            tq = item as GetPrinterQuery.IotPrinter
                        }
                        // The common fields are copied for every printer kind before the
                        // kind-specific ones, so the state written here can still be replaced by
                        // the local-printer branch below.
                        mPrinter.name = item.name()
                        mPrinter.selected = 1
                        // Booleans are stored as 1 for true and 2 for false, here and for
                        // auditFree, marginFree, capability color and printerConnect.
                        mPrinter.admin = if (item.admin()) 1 else 2
                        mPrinter.model = item.model()
                        mPrinter.printerModelMaker = item.printerModelMaker()
                        mPrinter.printerModelName = item.printerModelName()
                        mPrinter.version = item.version()
                        mPrinter.state = item.state()
                        // shareQrcode is cleared on every load rather than copied from the
                        // response.
                        mPrinter.shareQrcode = ""
                        mPrinter.sn = item.sn()
                        mPrinter.type = item.type().rawValue
                        mPrinter.printOrder = item.printOrder().rawValue
                        mPrinter.quality = item.quality().rawValue
                        mPrinter.serviceSn = item.serviceSn()
                        mPrinter.defaultPrintColor = item.defaultPrintColor()
                        mPrinter.auditFree = if (item.auditFree()) 1 else 2
                        mPrinter.marginFree = if (item.marginFree()) 1 else 2

                        var capability: GetPrinterQuery.Capability? = item.capability()

                        // Only an explicit true color gives 1; a missing capability block, or a
                        // color that is null or false, gives 2. A new PrinterCapability replaces
                        // any earlier one on each load.
                        var realCapability = PrinterCapability()
                        if (capability != null) {
                            realCapability.color = if (capability.color() == true) 1 else 2
                        } else {
                            realCapability.color = 2
                        }
                        mPrinter.capability = realCapability

                        if (tq != null) {
                            mPrinter.connectThrough = tq.connectThrough
                        }
                        if (t_aa != null) {
                           mPrinter.printerConnect = if (t_aa.printerConnect == true) 1 else 2
                           mPrinter.ip = t_aa.ip
                           // A null ping delay is stored as 0.
                           mPrinter.printerPingDelay = t_aa.printerPingDelay ?: 0
                           mPrinter.printerStateReasons = t_aa.printerStateReasons
                        }
                        if (t_loss != null) {
                            // For a local printer the server's state is replaced. It becomes
                            // "online" only when LocalDeviceManager has a current device whose
                            // isState is true, and "offline" otherwise, including when no device
                            // is set.
                            mPrinter.state = if (LocalDeviceManager.mCurrentLocalDevice != null) {
                                if (LocalDeviceManager.mCurrentLocalDevice?.isState == true) {
                                    "online"
                                } else {
                                    "offline"
                                }
                            } else {
                                "offline"
                            }
                        }

                        // First load and refresh share this success path; observers tell them
                        // apart only by 125 versus 114.
                        data.eventTag = if (refresh) 125 else 114
                        liveData.value = data
                    }

                    override fun onFailure(throwable: Throwable, errorMessage: String) {
                        val data = value
                        val liveData = mLiveData
                        // 115 is also the failure tag of unbindDevice, so the tag alone does not
                        // show which request failed.
                        data.eventTag = 115
                        data.errorMsg = errorMessage
                        liveData.value = data
                    }
                })
        }
    }

    /**
     * 切换PC直连打印 或者 盒子中转打印
     */
    fun switchPcPrint(sn: String?, pc: Boolean) {
        // Sends only the connection mode. On success mPrinter.connectThrough receives the
        // requested enum value, not a value read from the response, and 116 is posted; failure
        // posts 119.
        val TYPE_PC = DeviceConnectEnum.PC
        val TYPE_BOX = DeviceConnectEnum.BOX
        showLoadingDialog("deviceset_observer", getString(R.string.base_device_set_loading_hard_change))
        // Computed before the request so the success callback can record what was asked for: pc
        // true gives DeviceConnectEnum.PC's value and false gives BOX's.
        val connectThrough = if (pc) TYPE_PC.value else TYPE_BOX.value
        // only the connection mode is sent, every other attribute stays absent
        val attributes = PrinterAttributesInput(
            Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(),
            Input.fromNullable(if (pc) TYPE_PC else TYPE_BOX),
            Input.absent(), Input.absent(), Input.absent()
        )
        val builder = UpdatePrinterQuery.builder()
        // buildRequest pairs the attributes with the serial; a null sn becomes an empty string.
        builder.ubp = buildRequest(sn ?: "", attributes)
        Utils.__checkNotNull(builder.ubp, "ubp == null")
        val mutation = UpdatePrinterQuery(builder.ubp)
        val observable = RxApolloHelper.from(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()!!
        // extractSwitchResult casts with as?, so a printer of any other type arrives as null;
        // onSuccess does not inspect the item.
        observerLog = client.handleResponse(observable)
            .map(::extractSwitchResult)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiResponseCallback2<UpdatePrinterQuery.DevicePrinter?>() {
                override fun getTag(): String {
                    return "DeviceSetVm switchPcPrint"
                }

                override fun onSuccess(item: UpdatePrinterQuery.DevicePrinter?) {
                    mPrinter.connectThrough = connectThrough
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 116
                    liveData.value = data
                }

                override fun onFailure(throwable: Throwable, errorMessage: String) {
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 119
                    data.errorMsg = errorMessage
                    liveData.value = data
                }
            })
    }

    /**
     * 切换黑白模式
     */
    fun switchPrintColor(sn: String?, color: String?) {
        // The color string is sent unchanged. checkPrintColor in the map step compares it with the
        // defaultPrintColor in the response and throws ServerDataException on mismatch, which ends
        // the stream with an error instead of a success. Success stores the confirmed color in
        // mPrinter and posts 116; failure posts 124.
        showLoadingDialog("deviceset_observer", getString(R.string.base_device_set_loading_hard_change))
        // only the default print color is sent, every other attribute stays absent
        val attributes = PrinterAttributesInput(
            Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(),
            Input.fromNullable(color)
        )
        val builder = UpdatePrinterDefaultPrintColorQuery.builder()
        builder.ubp = buildRequest(sn ?: "", attributes)
        Utils.__checkNotNull(builder.ubp, "ubp == null")
        val mutation = UpdatePrinterDefaultPrintColorQuery(builder.ubp)
        val observable = RxApolloHelper.from(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()!!
        observerLog = client.handleResponse(observable)
            .map { checkPrintColor(color, this, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiResponseCallback2<String?>() {
                override fun getTag(): String {
                    return "DeviceSetVm switchPrintColor"
                }

                override fun onSuccess(item: String?) {
                    mPrinter.defaultPrintColor = item
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 116
                    liveData.value = data
                }

                override fun onFailure(throwable: Throwable, errorMessage: String) {
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 124
                    data.errorMsg = errorMessage
                    liveData.value = data
                }
            })
    }

    /**
     * 切换打印顺序
     */
    fun switchPrintOrder(sn: String?, printOrder: String?) {
        showLoadingDialog("deviceset_observer", getString(R.string.base_device_set_loading_hard_change))
        // Only "normal" in any letter case selects NORMAL; null, empty or any other text, such as
        // "Reverse" or "abc", selects REVERSE. This comparison lowercases with the default locale,
        // while switchQuality uses Locale.ROOT.
        val normal = !TextUtils.isEmpty(printOrder) &&
                TextUtils.equals(
                    "normal".lowercase(Locale.getDefault()),
                    printOrder!!.lowercase(Locale.getDefault())
                )
        val order = if (normal) PrintOrderEnum.NORMAL else PrintOrderEnum.REVERSE
        // only the print order is sent, every other attribute stays absent
        val attributes = PrinterAttributesInput(
            Input.absent(), Input.absent(), Input.absent(),
            Input.fromNullable(order),
            Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent()
        )
        val builder = UpdatePrintOrderQuery.builder()
        builder.ubp = buildRequest(sn ?: "", attributes)
        Utils.__checkNotNull(builder.ubp, "ubp == null")
        val mutation = UpdatePrintOrderQuery(builder.ubp)
        val observable = RxApolloHelper.from(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()!!
        // checkPrintOrder requires the raw value returned by the server to equal order.rawValue.
        // onSuccess then stores that returned value in mPrinter.printOrder and posts 116; failure
        // posts 123.
        observerLog = client.handleResponse(observable)
            .map { checkPrintOrder(order.rawValue, this, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiResponseCallback2<String?>() {
                override fun getTag(): String {
                    return "DeviceSetVm switchPrintOrder"
                }

                override fun onSuccess(item: String?) {
                    mPrinter.printOrder = item
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 116
                    liveData.value = data
                }

                override fun onFailure(throwable: Throwable, errorMessage: String) {
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 123
                    data.errorMsg = errorMessage
                    liveData.value = data
                }
            })
    }

    /**
     * 切换质量
     */
    fun switchQuality(sn: String?, quality: String?) {
        showLoadingDialog("deviceset_observer", getString(R.string.base_device_set_loading_hard_change))
        // "high" in any letter case selects HIGH; null, empty or anything else, such as "low",
        // sends NORMAL.
        val pquality = !TextUtils.isEmpty(quality) &&
                TextUtils.equals(
                    "high".lowercase(Locale.ROOT),
                    quality!!.lowercase(Locale.ROOT)
                )
        val sentQuality = if (pquality) PrintQualityEnum.HIGH else PrintQualityEnum.NORMAL
        // only the print quality is sent, every other attribute stays absent
        val attributes = PrinterAttributesInput(
            Input.absent(), Input.absent(), Input.absent(), Input.absent(),
            Input.fromNullable(sentQuality),
            Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent()
        )
        val builder = UpdatePrintQualityQuery.builder()
        builder.ubp = buildRequest(sn ?: "", attributes)
        Utils.__checkNotNull(builder.ubp, "ubp == null")
        val mutation = UpdatePrintQualityQuery(builder.ubp)
        val observable = RxApolloHelper.from(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()!!
        // As with print order, checkQuality requires the returned quality to equal the sent raw
        // value. Success stores it in mPrinter.quality and posts 116; failure posts 122.
        observerLog = client.handleResponse(observable)
            .map { checkQuality(sentQuality.rawValue, this, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiResponseCallback2<String?>() {
                override fun getTag(): String {
                    return "DeviceSetVm switchQuality"
                }

                override fun onSuccess(item: String?) {
                    mPrinter.quality = item
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 116
                    liveData.value = data
                }

                override fun onFailure(throwable: Throwable, errorMessage: String) {
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 122
                    data.errorMsg = errorMessage
                    liveData.value = data
                }
            })
    }

    /**
     * 解除绑定
     */
    fun unbindDevice(sn: String?) {
        showLoadingDialog("deviceset_observer", getString(R.string.base_device_set_unbinding))
        val snValue = sn ?: ""
        Utils.__checkNotNull(snValue, "sn == null")
        // Only the serial is sent; the second field of the unbind input stays absent.
        val request = UnbindPrinterInput(snValue, Input.absent())
        val builder = UnbindPrinterQuery.builder()
        builder.ubp = request
        Utils.__checkNotNull(request, "ubp == null")
        val mutation = UnbindPrinterQuery(builder.ubp)
        val observable = RxApolloHelper.from(apolloApi.mutate(mutation))
        val client = ApiClient.getClient()!!
        // handleResponseWithoutData is used here instead of handleResponse, and emptyString
        // reduces the response to an empty string, so onSuccess carries nothing from the server.
        observerLog = client.handleResponseWithoutData(observable)
            .map(::emptyString)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiResponseCallback2<String?>() {
                override fun getTag(): String {
                    return "DeviceSetVm unbindDevice"
                }

                // Success posts 112 with isRequestSuccess set to true and leaves mPrinter
                // unchanged.
                override fun onSuccess(t: String?) {
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 112
                    data.isRequestSuccess = true
                    liveData.value = data
                }

                override fun onFailure(throwable: Throwable, errorMessage: String) {
                    val data = value
                    val liveData = mLiveData
                    data.eventTag = 115
                    data.errorMsg = errorMessage
                    liveData.value = data
                }
            })
    }

    // region helper funcs

    fun buildRequest(sn: String, attributes: PrinterAttributesInput): UpdatePrinterByPrinterRequest {
        // Every switch method builds its request here. The attributes are always present, while
        // maintenance action, command action, model type and model stay absent, so the request
        // carries only an attribute change for this serial.
        val attributesInput = Input.fromNullable(attributes)
        val maintenanceAction: Input<MaintenanceActionEnum> = Input.absent()
        val commandAction: Input<CommandActionEnum> = Input.absent()
        val modelType: Input<String> = Input.absent()
        val model: Input<String> = Input.absent()
        Utils.__checkNotNull(attributesInput, "attributes == null")
        Utils.__checkNotNull(sn, "sn == null")
        return UpdatePrinterByPrinterRequest(sn, attributesInput, maintenanceAction, commandAction, modelType, model)
    }

    /**
     * A null at data, result or detail yields null instead of throwing.
     */
    private fun extractDetailBean(result: Response<PrinterDetailQuery.Data>): PrinterDetailQuery.Detail? =
        result.data?.result?.detail

    private fun extractPayload(result: Response<PrinterResultQuery.Data>): PrinterResultQuery.Result? =
        result.data?.result

    /**
     * as? yields null when the printer is not a DevicePrinter, as well as when any step along the
     * path is null.
     */
    private fun extractSwitchResult(result: Response<UpdatePrinterQuery.Data>): UpdatePrinterQuery.DevicePrinter? =
        result.data?.result?.printer as? UpdatePrinterQuery.DevicePrinter

    private fun verifyDeviceFlag(
        expected: Boolean,
        vm: DeviceSetVm,
        result: Response<UpdatePrinterFlagMutation.Data>
    ): UpdatePrinterFlagMutation.Printer {
        val payload = result.data?.result?.printer
        // A missing printer or an enabled flag that differs from expected raises
        // ServerDataException. Because throwServerError returns Nothing, payload is known to be
        // non-null at the return.
        if (payload == null || expected != payload.enabled) vm.throwServerError()
        return payload
    }

    private fun checkBooleanResult(
        expected: Boolean,
        vm: DeviceSetVm,
        result: Response<UpdatePrinterSwitchMutation.Data>
    ): Boolean {
        val payload = result.data?.result?.printer
        // Same rule as verifyDeviceFlag, applied to the switch mutation; when this returns, the
        // flag it returns always equals expected.
        if (payload == null || payload.enabled != expected) vm.throwServerError()
        return payload.enabled
    }

    private fun checkPrintColor(
        expected: String?,
        vm: DeviceSetVm,
        result: Response<UpdatePrinterDefaultPrintColorQuery.Data>
    ): String? {
        val payload = result.data?.result?.printer
        val value = payload?.defaultPrintColor
        // TextUtils.equals treats two nulls as equal, so a null expected color passes when the
        // response carries no color. A missing color in the response fails against any requested
        // color, such as "black".
        if (!TextUtils.equals(value, expected)) vm.throwServerError()
        return value
    }

    private fun checkPrintOrder(
        expected: String?,
        vm: DeviceSetVm,
        result: Response<UpdatePrintOrderQuery.Data>
    ): String? {
        val enum = result.data?.result?.printer?.printOrder
        // A missing printer or printOrder gives a null raw value, which fails against the non-null
        // raw value switchPrintOrder always passes.
        if (!TextUtils.equals(enum?.rawValue, expected)) vm.throwServerError()
        return enum?.rawValue
    }

    private fun checkQuality(
        expected: String?,
        vm: DeviceSetVm,
        result: Response<UpdatePrintQualityQuery.Data>
    ): String? {
        val enum = result.data?.result?.printer?.quality
        // The call succeeds only when the returned quality's raw value equals the sent one; a
        // missing quality fails the same way as in checkPrintOrder.
        if (!TextUtils.equals(enum?.rawValue, expected)) vm.throwServerError()
        return enum?.rawValue
    }

    /**
     * The parameter exists only so the function fits the map step; the unbind response content is
     * never read.
     */
    private fun emptyString(@Suppress("UNUSED_PARAMETER") ignored: Response<UnbindPrinterQuery.Data>): String = ""

    /**
     * Logs the whole response, then takes the first item. A null at data, printers or items gives
     * null, and get(0) needs the list to hold at least one item.
     */
    private fun firstDeviceItem(response: Response<GetPrinterQuery.Data>): GetPrinterQuery.Printer? {
        Logger2.log(response.toString())
        return response.data?.printers?.items?.get(0)
    }

    /**
     * Same steps for the local query, which loadDeviceDetail sends only when ModeUtils reports
     * local mode.
     */
    private fun firstPrinterItem(response: Response<GetLocalPrinterQuery.Data>): GetLocalPrinterQuery.Printer? {
        Logger2.log(response.toString())
        return response.data?.printers?.items?.get(0)
    }

    /**
     * Every check helper ends here on mismatch. The message comes from the base_option_error
     * resource and the exception carries code 1004. Because the return type is Nothing, the
     * compiler treats code after a call as unreachable, which lets callers rely on smart casts.
     */
    fun throwServerError(): Nothing =
        throw ServerDataException(getString(R.string.base_option_error), 1004)

    // endregion
}
