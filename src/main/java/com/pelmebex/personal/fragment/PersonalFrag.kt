/*
 * Builds the personal tab: three four-column shortcut grids, a member banner, the user's name,
 * avatar and stage line, a coupon count, and VIP/SVIP expiry tips. initView wires the adapters and
 * click handlers. It then registers two observers: this fragment on the activity-shared PersonalVm
 * live data, and PrintEventObserver on the "personal_observer" EventBus channel. Finally it shows
 * loading and requests tab info. The view model answers with tag 1040, which fills the mall grid,
 * banner and coupons, or with tag -6, which toasts any error. Bus events re-read or clear the user
 * (101, 103), re-request tab info (1040) or start PreloadWebService (1045), and onDestroyView
 * removes the bus channel.
 */
package com.pelmebex.personal.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.pelmebex.base.bean.PersonalCommonListBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.UserBean
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.personal.R
import com.pelmebex.personal.databinding.PersonalFragNewTabBinding
import com.pelmebex.personal.service.PreloadWebService
import com.pelmebex.personal.viewmodel.PersonalVm

import dagger.hilt.android.AndroidEntryPoint

import com.pelmebex.base.bus.EventBus
import app.common.base.share.ShareUtils
import app.common.base.util.FissionUtils
import core.print.common.util.RouteNavigator
import com.pelmebex.base.user.UserSession
import app.common.base.util.WebUrls
import lib.app.utils.config.Configurator as AppEnv
import app.common.personal.adapter.PersonalGridAdapter
import com.pelmebex.widget.toast.ToastHelper
import com.pelmebex.common.utils.DensityUtils
import app.ext.view.nav.navTo

/**
 * PersonalFrag
 * <p>
 * 我的
 *
 */
@AndroidEntryPoint
class PersonalFrag : Hilt_PersonalFrag<PersonalFragNewTabBinding>(), Observer<PrintEventBean?> {

    /**
     * The three adapters are assigned in initView before either observer is registered, so
     * onChanged can use consumeMallAdapter without hitting an uninitialized lateinit.
     */
    lateinit var myDevicesAdapter: PersonalGridAdapter
    lateinit var consumeMallAdapter: PersonalGridAdapter
    lateinit var myServicesAdapter: PersonalGridAdapter

    /**
     * This is a snapshot of UserSession.userInfo that updateUserInfo uses for the name, avatar and
     * stage line. The VIP flags and banner read UserSession directly instead. Null makes
     * updateUserInfo show the load-fail name and hide the stage line.
     */
    var userBean: UserBean? = null

    /**
     * activityViewModels gives the instance scoped to the host activity, so mTabInfoBean and
     * mPersonalLive are shared with anything else in that activity using PersonalVm.
     */
    private val mPersonalVm: PersonalVm by activityViewModels()

    override fun setLayoutId(): Int {
        return R.layout.personal_frag_new_tab
    }

    override fun initView() {

        myDevicesAdapter = PersonalGridAdapter(mContext)
        mDatabind.includeMyDevices.recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mDatabind.includeMyDevices.recyclerView.adapter = myDevicesAdapter

        consumeMallAdapter = PersonalGridAdapter(mContext)
        mDatabind.includeConsumeMall.recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mDatabind.includeConsumeMall.recyclerView.adapter = consumeMallAdapter

        // The fission flag sets showShare. The `also` block loads the share images, the top
        // background and the share click only when the flag is true.
        mDatabind.showShare = FissionUtils.isFissionOpen(AppEnv.getConfig().applicationContext).also {
            if (it) {
                GlideImageLoader.get().loadUri(mActivity, Uri.parse("https://cdn.example/fission/fission-my-bg.png"), mDatabind.ivShareBg)
                GlideImageLoader.get().loadUri(mActivity, Uri.parse("https://cdn.example/fission/fisssion-my-gift.gif"), mDatabind.ivShareGift)
                GlideImageLoader.get().loadUri(mActivity, Uri.parse("https://static.example/app/image/personal/PERSONAL_TOP_BG.png"), mDatabind.ivTopBg)
                mDatabind.ivShareBg.setOnClickListener(::onShareClick)
            }
        }

        myServicesAdapter = PersonalGridAdapter(mContext)
        mDatabind.includeMyServices.recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mDatabind.includeMyServices.recyclerView.adapter = myServicesAdapter

        // The fragment is its own observer here, so tab-info results arrive in onChanged below.
        mPersonalVm.mPersonalLive.observe(this, this)
        // The channel key must match the remove call in onDestroyView.
        EventBus.getDefault()
            .with("personal_observer", PrintEventBean::class.java)
            .observe(this, PrintEventObserver())

        mDatabind.viewMyPlan.setOnClickListener(::onMyPlanClick)

        mDatabind.viewCoupons.setOnClickListener(::onCouponsClick)

        mDatabind.viewOrders.setOnClickListener(::onOrdersClick)

        mDatabind.viewCollection.setOnClickListener(::onCollectionClick)

        mDatabind.viewDownloadRecord.setOnClickListener(::onDownloadRecordClick)

        mDatabind.viewPaperList.setOnClickListener(::onPaperListClick)

        mDatabind.viewSvip.setOnClickListener(::onSvipTipClick)

        mDatabind.viewVip.setOnClickListener(::onVipTipClick)

        // Loading is dismissed only when onChanged receives tag 1040 or -6.
        showLoading()
        mPersonalVm.getPersonalTabInfo()
        // userBean must be set before updateUserInfo, which branches on it.
        userBean = UserSession.userInfo
        updateUserInfo()
        // If mContext is null, run yields null and setData receives null. Otherwise every entry
        // shares one icon size, 26dp converted to pixels, and carries a title, icon and route
        // path.
        myDevicesAdapter.setData(
            mContext?.run {
                val size = DensityUtils.dp2px(26f)
                arrayListOf(
                    PersonalCommonListBean(
                        getString(R.string.personal_devicelistact_title), null,
                        R.mipmap.personal_icon_my_device, "/device/DeviceListAct", size
                    ),
                    PersonalCommonListBean(
                        getString(R.string.personal_historyact_title), null,
                        R.mipmap.personal_icon_print_record, "/personal/PrintHistoryAct", size
                    ),
                    PersonalCommonListBean(
                        getString(R.string.personal_my_family), null,
                        R.mipmap.personal_icon_my_family, "/personal/FamilyAct", size
                    )
                )
            }
        )
        // This grid uses the same pattern: a null context gives null data. Only the service-centre
        // entry passes the extra trailing argument -2.
        myServicesAdapter.setData(
            mContext?.run {
                val size = DensityUtils.dp2px(26f)
                arrayListOf(
                    PersonalCommonListBean(getString(R.string.personal_set), null, R.mipmap.personal_icon_setting, "/personal/SetPersonAct", size),
                    PersonalCommonListBean(getString(R.string.personal_service_central), null, R.mipmap.personal_icon_service_counselor, "/web/DefaultWebViewAct", size, -2),
                    PersonalCommonListBean(getString(R.string.personal_feedback), null, R.mipmap.personal_icon_feedback, "/personal/FeedBackAct", size),
                    PersonalCommonListBean(getString(R.string.personal_new_user_guide), null, R.mipmap.personal_icon_new_guide, "/lg/NavAct", size),
                    PersonalCommonListBean(getString(R.string.personal_shipping_address), null, R.mipmap.personal_icon_shipping_address, "/personal/ShippingAddressAct", size),
                    PersonalCommonListBean(getString(R.string.personal_about_us), null, R.mipmap.personal_icon_about_us, "/personal/AboutBoxAct", size))
            }
        )

        mDatabind.includeMyDevices.setTitle(mContext?.getString(R.string.personal_devicelistact_title))
        mDatabind.includeConsumeMall.setTitle(mContext?.getString(R.string.base_consume_mall))
        mDatabind.includeMyServices.setTitle(mContext?.getString(R.string.base_my_service))
    }

    /**
     * Picks one of six image fields by stage and membership. Preschool checks isMember(false,
     * false, true), office checks isMember(true, false, false), and any other stage checks
     * isMember(false, true, false). For example, an office-stage non-member gets
     * officeNonMemberImg. Before tab info arrives, mTabInfoBean can be null, giving a null URL, so
     * onChanged calls this again on tag 1040.
     */
    private fun loadTopBanner() {
        val imgUrl = when {
            UserSession.isPreschoolStage(UserSession.userInfo?.stageRoot) -> {
                if (UserSession.isMember(false, false, true)) {
                    mPersonalVm.mTabInfoBean?.androidPreschoolMember
                } else {
                    mPersonalVm.mTabInfoBean?.androidNoPreschoolMember
                }
            }
            UserSession.isOfficeStage(UserSession.userInfo?.stageRoot) -> {
                if (UserSession.isMember(true, false, false)) {
                    mPersonalVm.mTabInfoBean?.officeMemberImg
                } else {
                    mPersonalVm.mTabInfoBean?.officeNonMemberImg
                }
            }
            else -> {
                if (UserSession.isMember(false, true, false)) {
                    mPersonalVm.mTabInfoBean?.androidSchoolAgeMember
                } else {
                    mPersonalVm.mTabInfoBean?.androidNoSchoolAgeMember
                }
            }
        }
        GlideImageLoader.get().loadImage(mContext, imgUrl, mDatabind.ivTopBanner)
    }

    /**
     * Called from initView and from bus events 101 and 103, after userBean has been updated.
     */
    fun updateUserInfo() {
        mDatabind.showVip = UserSession.userInfo?.vip == true
        mDatabind.showSvip = UserSession.isSvip()
        loadTopBanner()
        userBean?.run {
            mDatabind.tvStages.visibility = View.VISIBLE
            // Province and city are appended with no separator between them. For example,
            // stageParent "A", stageName "B", province null and city "C" give "A | B | C".
            mDatabind.tvStages.text = "$stageParent | $stageName | ".plus(province.orEmpty()).plus(city.orEmpty())
            mDatabind.tvStages.setOnClickListener {
                it.navTo("/personal/PersonaInfoAct")
            }
            when {
                // When WeChat is not bound, the name is formatted from personal_name plus the
                // mobile number. The avatar is the default, and the return leaves updateUserInfo
                // entirely, skipping avatar loading.
                !UserSession.USER_BIND_WECHAT -> {
                    mDatabind.username = getString(R.string.personal_username, getString(R.string.personal_name), mobile)
                    mDatabind.ivAvatar.setImageResource(R.mipmap.base_icon_head)
                    return@updateUserInfo
                }
                else -> mDatabind.username = if (name.isNullOrEmpty()) mobile else name
            }
            if (!avatar.isNullOrEmpty()) {
                GlideImageLoader.get().loadWithPlaceholder(mActivity, avatar, mDatabind.ivAvatar, R.mipmap.base_icon_head, R.mipmap.base_icon_head)
            } else {
                mDatabind.ivAvatar.setImageResource(R.mipmap.base_icon_head)
            }
        } ?: run {
            mDatabind.username = getString(R.string.personal_name_load_fail)
            mDatabind.tvStages.visibility = View.GONE
        }
    }

    /**
     * Receives PersonalVm results; other tags are ignored.
     */
    override fun onChanged(t: PrintEventBean?) {
        when (t?.eventTag) {
            // tab info loaded
            1040 -> {
                dismissLoading()
                // The list may be null when tab info has no mallConsumables.
                consumeMallAdapter.setData(mPersonalVm.mTabInfoBean?.mallConsumables)
                // With moreImg, both views are shown and the click routes through that bean.
                // Without it, both are hidden.
                mPersonalVm.mTabInfoBean?.moreImg?.let {
                    mDatabind.includeConsumeMall.tvMore.visibility = View.VISIBLE
                    mDatabind.includeConsumeMall.ivMore.visibility = View.VISIBLE
                    GlideImageLoader.get().loadImage(activity, it.imgUrl, mDatabind.includeConsumeMall.ivMore)
                    mDatabind.includeConsumeMall.ivMore.setOnClickListener { view -> onMoreClick(it, view) }
                } ?: let {
                    mDatabind.includeConsumeMall.tvMore.visibility = View.GONE
                    mDatabind.includeConsumeMall.ivMore.visibility = View.GONE
                }
                // The banner is reloaded now that mTabInfoBean is available; its click opens the
                // member center.
                loadTopBanner()
                mDatabind.ivTopBanner.setOnClickListener(::onMemberCenterClick)
                // The count view is hidden only when couponNum equals 0. A null count therefore
                // stays visible.
                mDatabind.tvCouponNum.text = "${mPersonalVm.mTabInfoBean?.couponNum}"
                mDatabind.tvCouponNum.visibility = if (mPersonalVm.mTabInfoBean?.couponNum == 0) View.GONE else View.VISIBLE
            }
            // request failed
            -6 -> {
                dismissLoading()
                // The `when` matched -6 through t?.eventTag, so t is non-null here. The toast
                // appears only for a non-empty message.
                t!!.errorMsg?.takeIf { it.isNotEmpty() }?.run {
                    ToastHelper.getHelper().show(t.errorMsg)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Must use the same "personal_observer" key that initView registers on EventBus, so
        // both places change together.
        EventBus.getDefault().remove("personal_observer")
        super.onDestroyView()
    }

    private fun onCouponsClick(view: View) {
        view.navTo("/personal/CouponsAct")
    }

    private fun onOrdersClick(view: View) {
        view.navTo("/personal/OrdersAct")
    }

    private fun onCollectionClick(view: View) {
        view.navTo("/personal/CollectionAct")
    }

    private fun onDownloadRecordClick(view: View) {
        view.navTo("/personal/DownloadRecordAct")
    }

    private fun onPaperListClick(view: View) {
        view.navTo("/personal/PaperListAct")
    }

    private fun onMemberCenterClick(view: View) {
        view.navTo("/pay/MemberCenterAct")
    }

    private fun onMyPlanClick (view: View) {
        view.navTo("/sp/MyPlanAct")
    }

    /**
     * Shows the SVIP expiry tip and hides the VIP tip, so only one tip shows at a time. The
     * launchDelay(5000) block clears the flag again.
     */
    private fun onSvipTipClick(view: View) {
        mDatabind.svipTipEndTime = getString(R.string.personal_end_time, UserSession.userInfo?.svipExpiresAt)
        mDatabind.showSvipTip = true
        if (mDatabind.showVipTip == true) {
            mDatabind.showVipTip = false
        }
        launchDelay(5000) {
            mDatabind.showSvipTip = false
        }
    }

    /**
     * Permanent VIP members get the "forever" text instead of an expiry date. The hiding logic
     * mirrors onSvipTipClick.
     */
    private fun onVipTipClick(view: View) {
        mDatabind.vipTipEndTime = when {
            UserSession.isVipForever() -> getString(R.string.personal_end_time_forever)
            else -> getString(R.string.personal_end_time, UserSession.userInfo?.vipExpiresAt)
        }
        mDatabind.showVipTip = true
        if (mDatabind.showSvipTip == true) {
            mDatabind.showSvipTip = false
        }
        launchDelay(5000) {
            mDatabind.showVipTip = false
        }
    }

    private fun onShareClick(view: View) {
        ShareUtils.share(WebUrls.shareH5, getString(R.string.base_recommend_to_friend))
    }

    /**
     * The destination comes entirely from the bean's redirectType and jumpPath, interpreted by
     * RouteNavigator.
     */
    private fun onMoreClick(bean: PersonalCommonListBean, view: View) {
        RouteNavigator.navigate(this@PersonalFrag.mActivity, bean.redirectType, bean.jumpPath)
    }

    /**
     * Handles app-wide events from the "personal_observer" bus channel. This channel's tag 1040 is
     * a request to reload, unlike the view model's 1040 result handled in onChanged above.
     */
    inner class PrintEventObserver : Observer<PrintEventBean?> {
        override fun onChanged(t: PrintEventBean?) {
            when (t?.eventTag) {
                // start the web preload service
                1045 -> {
                    // When the fragment has no activity, nothing is started.
                    mActivity?.apply {
                        startService(Intent(this, PreloadWebService::class.java))
                    }
                }
                // user info changed
                101 -> {
                    // The session is re-read so the snapshot matches the updated user.
                    userBean = UserSession.userInfo
                    updateUserInfo()
                }
                // user info cleared
                103 -> {
                    // Clearing userBean makes updateUserInfo show the load-fail name and hide the
                    // stage line.
                    userBean = null
                    updateUserInfo()
                }
                // reload the tab info
                1040 -> {
                    // The result comes back through onChanged as tag 1040 or -6, which dismisses
                    // loading.
                    showLoading()
                    mPersonalVm.getPersonalTabInfo()
                }
            }
        }
    }
}
