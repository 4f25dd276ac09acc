/*
 * Gates paid features behind VIP and SVIP checks: each check method either runs the caller's block
 * at once or asks a VipCheckVm for claim status and shows a dialog whose callbacks decide whether
 * the block runs. The view model is taken from the activity in init and kept in a nullable field,
 * so before init the methods fall back to default limits, report the check as off, or skip their
 * work. A round is tracked through the view model's usedVipCheckTypes: isInSameRound compares the
 * last recorded type with the one asked about, and inside a round queryVipRound can let the block
 * run without any dialog. release and releaseAll drop entries from that collection, and dialogs
 * are shown through launchWhenResumed so they appear only once the activity is resumed.
 */
package com.pelmebex.pay.vip_check

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.adprof.sdk.ActivityStack
import com.adprof.sdk.HpConfig
import com.pelmebex.common.log.Logger2
import com.adprof.sdk.Router
import com.adprof.sdk.VipStatus
import com.pelmebex.base.bean.VipCheckType
import com.pelmebex.bridge.bridge.VipCheckApi
import com.pelmebex.bridge.config.AppConfig
import com.pelmebex.event.data.RTEvtTypeFirstPage
import com.pelmebex.event.data.RTEvtTypeFunction
import com.pelmebex.event.data.reportViewEvent

class VipCheckApiImpl : VipCheckApi {
    /**
     * Set only by init; every use goes through a safe call, so calls made before init read
     * fallback values or do nothing.
     */
    private var vipCheckVm: VipCheckVm? = null

    private val logTag = "VipCheck"

    override fun init(activity: AppCompatActivity) {
        Logger2.log(logTag, "VipCheckApiImpl init: ${activity::class.java.name}")
        // ViewModelProvider(activity) returns the activity-scoped instance, so a second init with
        // the same activity keeps the same view model and its recorded types, while a different
        // activity replaces it.
        vipCheckVm = ViewModelProvider(activity)[VipCheckVm::class.java]
    }

    override fun isInit(): Boolean {
        Logger2.log(logTag, "VipCheckApiImpl isInit: ${vipCheckVm != null}")
        // Looks for any activity in ActivityStack whose simple class name contains "MainAct"; null
        // entries count as no match. The result is true only when such an activity exists and init
        // has run.
        val isMainAct = ActivityStack.getActSet().any {
            it?.javaClass?.simpleName?.contains("MainAct") ?: false
        }
        return isMainAct && vipCheckVm != null
    }

    /**
     * The result is false whenever VIP is hidden. In import mode a caller passing canImport = true
     * also gets false, while null or false falls back to the config check, as in the non-import
     * case.
     */
    override fun showIcon(sizeType: VipCheckType?, canImport: Boolean?): Boolean {
        // 隐藏会员时直接不展示
        if (AppConfig.isHideVip()) {
            return false
        }
        // 传入 true 时不展示
        if (AppConfig.isImportMode()) {
            return canImport != true && isOpenVipCheck(sizeType)
        }
        // 其他情况按配置
        return isOpenVipCheck(sizeType)
    }

    override fun checkSVip(
        activity: AppCompatActivity,
        sizeType: VipCheckType?,
        functionUse: RTEvtTypeFunction?,
        onClickCloseCallBack: (() -> Unit)?,
        block: () -> Unit
    ) {
        Logger2.log(logTag, "VipCheckApiImpl checkSVip ${sizeType?.desc} functionUse=${functionUse?.desc}")
        // SVIP users run the block synchronously; others reach it only through the SVIP dialog's
        // success callback.
        if (VipStatus.isSvip()) {
            // svip 用户跳过
            block.invoke()
        } else {
            //非svip用户，展示svip
            checkSVipReceive(activity, sizeType, functionUse, onClickCloseCallBack, block)
        }
    }

    override fun checkVip(
        activity: AppCompatActivity,
        sizeType: VipCheckType?,
        functionUse: RTEvtTypeFunction?,
        onClickCloseCallBack: (() -> Unit)?,
        block: () -> Unit
    ) {
        Logger2.log(logTag, "VipCheckApiImpl checkVip ${sizeType?.desc} functionUse=${functionUse?.desc}")
        // Branches are tried in order: VIP status, then the per-type switch, then the round. A
        // missing view model makes isOpenVipCheck false, so the block then runs directly.
        if (VipStatus.isVip()) {
            // vip 用户跳过
            block.invoke()
        } else if (isOpenVipCheck(sizeType)) {
            // 如果配置开启会员vip 才进行后续检测
            if (isInSameRound(sizeType)) {
                // 折叠不重复计数
                queryVipRound {
                    // A true round status lets the block run without a dialog; false falls through
                    // to the same claim flow used outside a round.
                    if (it) {
                        block.invoke()
                    } else {
                        checkVipReceive(activity, sizeType, functionUse, onClickCloseCallBack, block)
                    }
                }
            } else {
                checkVipReceive(
                    activity,
                    sizeType,
                    functionUse,
                    onClickCloseCallBack,
                    block
                )
            }
        } else {
            // 没有开启配置直接跳过
            block.invoke()
        }
    }

    // 1、执行vip锁检查
    override fun chooseFileCheckCount(
        activity: AppCompatActivity,
        vipCheckType: VipCheckType,
        currentCount: Int,
        functionUse: RTEvtTypeFunction?,
        block: () -> Unit,
    ) {
        // The limit is read before the skip test and itself depends on isInSameRound, so inside a
        // round the member-level threshold applies.
        val limitCount = getConfigLimitFileCount(vipCheckType)
        val isHp = HpConfig.isHp()
        Logger2.log(logTag, "VipCheckApiImpl chooseFileCheckCount ${vipCheckType.desc}, currentCount: $currentCount, limitCount: $limitCount")
        // 勾选数量小于阈值不处理
        if (VipStatus.isVip() || isHp || !isOpenVipCheck(vipCheckType) || currentCount < limitCount) {
            // Reached when any skip condition holds: VIP, HpConfig.isHp(), check switched off, or
            // too few items. For example, with a limit of 10, a count of 9 runs the block, while a
            // count of 10 goes on to the check.
            Logger2.log(logTag, "VipCheckApiImpl chooseFileCheckCount no need check")
            // vip 用户不处理，直接跳过
            // 没有开启配置直接跳过 或者 不符合条件 直接跳过
            block.invoke()
        } else {
            if (isInSameRound(vipCheckType)) {
                // 折叠不重复计数
                queryVipRound {
                    if (it) {
                        block.invoke()
                    } else {
                        checkVipReceive(activity, vipCheckType, functionUse, null, block)
                    }
                }
            } else {
                Logger2.log(logTag, "VipCheckApiImpl chooseFileCheckCount need check")
                // Passes the block as callBack by name and leaves onClickCloseCallBack at its null
                // default, matching the in-round call above.
                checkVipReceive(activity, vipCheckType, functionUse, callBack = block)
            }
        }
    }

    override fun chooseFileCheckSize(
        activity: AppCompatActivity,
        vipCheckType: VipCheckType,
        fileLengths: List<Float>?,
        functionUse: RTEvtTypeFunction?,
        onClickCloseCallBack: (() -> Unit)?,
        block: (Boolean) -> Unit
    ) {
        Logger2.log(logTag, "VipCheckApiImpl chooseFileCheckSize ${vipCheckType.desc},fileLengths:${fileLengths}")
        // isCanUse below is true when the list is null or empty, or when at least one length
        // reaches the limit; the check is skipped only when every length is below it. With a limit
        // of 100, [30, 120] continues, and [30, 50] returns false at once.
        val limitFileSize = getConfigLimitFileSize(vipCheckType)
        // 如果本次选择的文件中没有不小于限制大小的，不做检测
        var isCanUse = fileLengths.isNullOrEmpty() || fileLengths.any { it >= limitFileSize }
        val isHp = HpConfig.isHp()
        // Each skip path reports false; otherwise the Boolean given to block comes from the size
        // dialog's success callback.
        if (VipStatus.isVip() || isHp || !isOpenVipCheck(vipCheckType) || !isCanUse) {
            // vip 用户不处理，直接跳过
            // 没有开启配置直接跳过 或者 不符合条件 直接跳过
            block.invoke(false)
            return
        }
        if (isInSameRound(vipCheckType)) {
            // 折叠不重复计数
            queryVipRound {
                if (it) {
                    block.invoke(false)
                } else {
                    showCheckFileSizeDialog(
                        fileLengths,
                        limitFileSize,
                        activity,
                        vipCheckType,
                        functionUse,
                        block,
                        onClickCloseCallBack
                    )
                }
            }
        } else {
            // 文件大小检测
            showCheckFileSizeDialog(
                fileLengths,
                limitFileSize,
                activity,
                vipCheckType,
                functionUse,
                {
                    // 回调处理
                    block.invoke(it)
                },
                onClickCloseCallBack
            )
        }
    }

    // 获取svip剩余次数
    override fun getSvipReminCount(vipCheckType: VipCheckType, block: (Int) -> Unit) {
        // Only the remaining count is forwarded. If init has not run, block is never called.
        vipCheckVm?.getSvipReceiveStatus(vipCheckType.fieldName) { isReceive, remainCount, vipTotalCount ->
            block.invoke(remainCount)
        }
    }

    override fun videoForClaimMember(result: ((Boolean) -> Unit)?) {
        // As above, result is not called when the view model is missing.
        vipCheckVm?.videoForClaimMember {
            result?.invoke(it)
        }
    }

    override fun getClaimMemberStatus(callBack: ((Boolean, Int, Int) -> Unit)?) {
        vipCheckVm?.getVipReceiveStatus { isReceive, remainCount, vipTotalCount ->
            callBack?.invoke(isReceive, remainCount, vipTotalCount)
        }
    }

    /**
     * Removing types can change the last element, so later isInSameRound calls compare against the
     * new last element, or return false once the collection is empty.
     */
    override fun release(vipCheckTypes: List<VipCheckType>) {
        Logger2.log(logTag, "VipCheckApiImpl release sizeTypes: $vipCheckTypes")
        vipCheckTypes.forEach {
            // 移除对象
            vipCheckVm?.usedVipCheckTypes?.remove(it)
        }
    }

    override fun releaseAll() {
        Logger2.log(logTag, "VipCheckApiImpl releaseAll")
        vipCheckVm?.usedVipCheckTypes?.clear()
    }

    /**
     * Fetch runs before apply so the apply step works on the freshly loaded settings; both are
     * skipped before init.
     */
    override suspend fun loadVipSet() {
        vipCheckVm?.fetchVipSet()
        vipCheckVm?.applyVipSet()
    }

    override fun getConfigLimitFileCount(vipCheckType: VipCheckType): Int {
        // The numbers after ?: apply when vipCheckVm is null or getLimitCount yields null.
        val count = when (vipCheckType) {
            VipCheckType.PIC_TO_PDF_PER_PAGE_VALUE,
            VipCheckType.FILE_SCAN_PER_PAGE_VALUE -> {
                // Inside a round both per-page types read the limit configured for
                // PIC_TO_PDF_PER_PAGE_VIP_VALUE, with 999 as the fallback; outside a round each
                // reads its own limit, with 50 as the fallback.
                if (isInSameRound(vipCheckType)) {
                    // 同一轮内使用会员档位的阈值
                    vipCheckVm?.getLimitCount(VipCheckType.PIC_TO_PDF_PER_PAGE_VIP_VALUE) ?: 999
                } else {
                    vipCheckVm?.getLimitCount(vipCheckType) ?: 50
                }
            }

            // Without a view model, FILE_UPLOAD_COPY yields 20 inside a round and 10 outside it.
            VipCheckType.FILE_UPLOAD_COPY -> {
                if (isInSameRound(vipCheckType)) {
                    // 同一轮内使用会员档位的阈值
                    vipCheckVm?.getLimitCount(VipCheckType.FILE_UPLOAD_COPY_VIP_VALUE) ?: 20
                } else {
                    vipCheckVm?.getLimitCount(vipCheckType) ?: 10
                }
            }

            // With the Int.MAX_VALUE fallback, currentCount < limitCount holds for any Int count,
            // so chooseFileCheckCount never gates these types when no limit is available.
            VipCheckType.CIWEI_FILTER_FILE_PAGES,
            VipCheckType.CIWEI_FILTER_FILE_SIZE -> vipCheckVm?.getLimitCount(vipCheckType) ?: Int.MAX_VALUE

            else -> vipCheckVm?.getLimitCount(vipCheckType) ?: 10
        }
        Logger2.log(
            logTag,
            "VipCheckApiImpl getConfigLimitFileCount sizeType: ${vipCheckType.desc}, count: $count, isHp: ${HpConfig.isHp()}"
        )
        return count
    }

    override fun getConfigLimitFileSize(vipCheckType: VipCheckType): Int {
        // chooseFileCheckSize uses this value both as the skip threshold and as the dialog's
        // limitSize.
        val size = vipCheckVm?.getLimitSize(vipCheckType) ?: 100
        Logger2.log(
            logTag,
            "VipCheckApiImpl getConfigLimitFileSize sizeType: ${vipCheckType.desc}, size: $size"
        )
        return size
    }

    override fun getRemainCount(): Int {
        // Reads the view model's stored count directly, giving 0 before init; showVipRetainDialog
        // takes its count from here.
        val remainCount = vipCheckVm?.vipCountTemp ?: 0
        Logger2.log(logTag, "VipCheckApiImpl getRemainCount remainCount: $remainCount")
        return remainCount
    }

    /**
     * A null type, a missing view model or an empty collection all mean the call is not inside a
     * round.
     */
    override fun isInSameRound(sizeType: VipCheckType?): Boolean {
        if (sizeType == null) {
            return false
        }
        val set = vipCheckVm?.usedVipCheckTypes
        // 没有记录直接不用校验
        set ?: return false

        // Only the last recorded element is compared, and only by functionType, so two different
        // types that share a function type count as the same round.
        val lastToolType = set.lastOrNull()
            ?: // 空直接不用校验
            return false
        Logger2.log(
            logTag,
            "VipCheckApiImpl isTopOfStackSameFunction topType: ${lastToolType.desc}, sizeType: ${sizeType.desc}"
        )
        // 仅校验栈顶元素的功能分类是否相同
        val check = lastToolType.functionType == sizeType.functionType
        Logger2.log(logTag, "VipCheckApiImpl isTopOfStackSameFunction check: $check")
        return check
    }

    override fun isOpenVipCheck(sizeType: VipCheckType?): Boolean {
        // Comparing with true turns a missing view model into false.
        return vipCheckVm?.isOpenVipCheck(sizeType) == true
    }

    private fun showCheckFileSizeDialog(
        fileLengths: List<Float>?,
        limitFileSize: Int,
        activity: AppCompatActivity,
        sizeType: VipCheckType,
        functionUse: RTEvtTypeFunction? = null,
        receiveCallBack: (Boolean) -> Unit,
        onClickCloseCallBack: (() -> Unit)?
    ) {
        // True when at least one length is strictly below the limit; a null list gives false. With
        // a limit of 100, [30, 120] gives true and [120] gives false.
        val hasValidFiles = fileLengths?.any { it < limitFileSize } == true
        Logger2.log(logTag, "VipCheckApiImpl showCheckFileSizeDialog vm:${vipCheckVm}")
        Logger2.log(logTag, "VipCheckApiImpl showCheckFileSizeDialog acts:${ActivityStack.getActSet().map { it?.javaClass?.simpleName }}")
        // The dialog is built inside the status callback, so it carries the claim state and
        // remaining count from this query.
        vipCheckVm?.getVipReceiveStatus { isReceive, remainCount, vipTotalCount ->
            Logger2.log(logTag, "VipCheckApiImpl showCheckFileSizeDialog isReceive:$isReceive,vipCount:$remainCount")
            // launchWhenResumed holds the dialog until the activity is at least resumed, so a
            // reply that arrives while the activity is paused is not shown until it resumes; the
            // coroutine ends with the activity's lifecycle.
            activity.lifecycleScope.launchWhenResumed {
                Logger2.log(logTag, "VipCheckApiImpl showCheckFileSizeDialog launchWhenResumed")
                VipSizeCheckDialog().apply {
                    // 公共数据
                    this.mSizeType = sizeType
                    this.mIsReceive = isReceive
                    this.mVipCount = remainCount
                    this.functionUse = functionUse
                    this.vipCheckVm = this@VipCheckApiImpl.vipCheckVm
                    //独有数据
                    this.limitSize = limitFileSize
                    this.hasValidFiles = hasValidFiles

                    this.onSuccessCallBack = {
                        receiveCallBack.invoke(it)
                    }
                    this.onClickCloseCallBack = {
                        onClickCloseCallBack?.invoke()
                    }
                }.show(activity.supportFragmentManager, "vipSizeCheckDialog")
            }
        }
    }

    private fun checkSVipReceive(
        activity: AppCompatActivity,
        sizeType: VipCheckType?,
        functionUse: RTEvtTypeFunction? = null,
        onClickCloseCallBack: (() -> Unit)? = null,
        callBack: () -> Unit
    ) {
        // The dialog's success callback is the only path on which callBack runs here; the total
        // count from the status reply is not used.
        vipCheckVm?.getSvipReceiveStatus(sizeType?.fieldName ?: "") { isReceive, remainCount, vipTotalCount ->
            Logger2.log(logTag, "VipCheckApiImpl checkSVipReceive isReceive: $isReceive, vipCount: $remainCount")
            activity.lifecycleScope.launchWhenResumed {
                Logger2.log(logTag, "VipCheckApiImpl show SvipCheckDialog()")
                SvipCheckDialog().apply {
                    // 公共数据
                    this.mSizeType = sizeType
                    this.mIsReceive = isReceive
                    this.mVipCount = remainCount
                    //会员检测回调
                    this.vipCheckVm = this@VipCheckApiImpl.vipCheckVm
                    this.onSuccessCallBack = {
                        callBack.invoke()
                    }
                    this.onClickCloseCallBack = {
                        onClickCloseCallBack?.invoke()
                    }
                }.show(activity.supportFragmentManager, "SvipCheckDialog")
            }
        }
    }

    private fun checkVipReceive(
        activity: AppCompatActivity,
        sizeType: VipCheckType?,
        functionUse: RTEvtTypeFunction? = null,
        onClickCloseCallBack: (() -> Unit)? = null,
        callBack: () -> Unit
    ) {
        //获取vip剩余次数
        vipCheckVm?.getVipReceiveStatus { isReceive, remainCount, vipTotalCount ->
            Logger2.log(logTag, "VipCheckApiImpl checkVipReceive isReceive: $isReceive, vipCount: $remainCount")
            // A user who has already claimed and has zero uses left gets a view event and a route
            // to the member center with the VIP tab selected, instead of a dialog; callBack does
            // not run on this path.
            if (isReceive && remainCount == 0) {
                //vip没有次数不再展示弹窗
                reportViewEvent(RTEvtTypeFirstPage.freeUsed, functionUse = functionUse)
                Router.getInstance()
                    .build("/pay/MemberCenterDialogAct").withBoolean(
                        "key_tab_select_vip",
                        true
                    ).withString("key_function_use", functionUse?.name).navigation()
                return@getVipReceiveStatus
            }
            activity.lifecycleScope.launchWhenResumed {
                Logger2.log(logTag, "VipCheckApiImpl show VipCheckDialog()")
                VipCheckDialog().apply {
                    // 公共数据
                    this.vipIconItems = this@VipCheckApiImpl.vipCheckVm?.vipIconItems
                    this.mSizeType = sizeType
                    this.mIsReceive = isReceive
                    this.mVipCount = remainCount
                    //独有数据
                    this.functionUse = functionUse
                    //会员检测回调
                    this.vipCheckVm = this@VipCheckApiImpl.vipCheckVm
                    this.onSuccessCallBack = {
                        callBack.invoke()
                    }
                    // Closing depends on isReceive captured at query time: users who have already
                    // claimed only get onClickCloseCallBack, while others see the retain dialog.
                    this.onClickCloseCallBack = {
                        if (isReceive) {
                            onClickCloseCallBack?.invoke()
                        } else {
                            showVipRetainDialog(activity, sizeType, onClickCloseCallBack, callBack)
                        }
                    }
                }.show(activity.supportFragmentManager, "vipCheckDialog")
            }
        }
    }

    private fun showVipRetainDialog(
        activity: AppCompatActivity,
        sizeType: VipCheckType?,
        onClickCloseCallBack: (() -> Unit)? = null,
        callBack: () -> Unit
    ) {
        // Shown directly, without launchWhenResumed; it is reached from VipCheckDialog's close
        // handler.
        VipRetainDialog().apply {
            this.functionUse = this.functionUse
            this.sizeType = sizeType
            // Uses the view model's stored count through getRemainCount, not the remainCount from
            // the earlier status query.
            this.mVipCount = getRemainCount()
            this.vipCheckVm = this@VipCheckApiImpl.vipCheckVm
            // Dismissing with isVip true runs the gated callBack; false runs the close callback,
            // so exactly one of the two fires per dismissal.
            this.onDismissListener = { isVip ->
                if (isVip) {
                    callBack.invoke()
                } else {
                    onClickCloseCallBack?.invoke()
                }
            }
        }.show(activity.supportFragmentManager, "VipRetainDialog")
    }

    private fun queryVipRound(callBack: (Boolean) -> Unit) {
        // When vipCheckVm is null the safe call yields null and the elvis reports false, so
        // callers go on to the claim flow instead of skipping it.
        vipCheckVm?.queryRoundStatus {
            callBack.invoke(it)
        } ?: callBack.invoke(false)
    }
}
