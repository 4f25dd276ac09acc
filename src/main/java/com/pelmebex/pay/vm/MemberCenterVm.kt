/*
 * Drives the member center screen: handleIntent reads the KEY_ACT_TYPE flag into vip, chooses a
 * starting background and counts visits, and requestData fetches banner and member category data
 * together. Results and events reach the screen as integer codes in liveData, and the background
 * properties can be replaced by values from the network. Call handleIntent before requestData,
 * because requestData overwrites topBg and confirmBg. navigateToDetail turns a tapped position
 * into a detail index that depends on vip.
 */
package com.pelmebex.pay.vm

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.print.GetBannersQuery
import com.velbedex.print.GetMemberCategoryQuery
import com.velbedex.print.type.BannerTypeEnum
import com.pelmebex.base.bean.Banner
import com.pelmebex.base.bean.GetMemberCategory
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.convertToMyBannerList
import com.pelmebex.base.config.ResourceType
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.util.ItemBeanFactory
import com.pelmebex.base.vm.BaseApolloVm
import core.print.base.prefs.PreferenceUtil
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.pay.R
import dagger.hilt.android.lifecycle.HiltViewModel
import h.a.a.w.d_2
import h.f.a.c
import h.f.a.i.h_2
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@HiltViewModel
class MemberCenterVm @Inject constructor(application: Application, apolloApi: c) :
    BaseApolloVm(application, apolloApi) {

    /**
     * Set only by handleIntent, except for positions 6 and 7 in navigateToDetail. It chooses the
     * fallback drawables and the position mapping, and its opposite is sent as key_super_vip.
     */
    var vip: ObservableBoolean = ObservableBoolean(false)

    /**
     * Maps the tapped position to a detail-page index that depends on vip, then opens
     * MemberDetailAct with that index. For example, position 2 gives 0 when vip is true and 8 when
     * it is false. Negative positions and positions above 7 give 0.
     */
    fun navigateToDetail(view: View, position: Int) {
        val pos: Int = when (position) {
            0 -> {
                if (vip.get()) {
                    1
                } else {
                    5
                }
            }

            1 -> {
                if (vip.get()) {
                    2
                } else {
                    6
                }
            }

            2 -> {
                if (vip.get()) {
                    0
                } else {
                    8
                }
            }

            3 -> {
                if (vip.get()) {
                    3
                } else {
                    7
                }
            }

            4 -> {
                if (vip.get()) {
                    4
                } else {
                    9
                }
            }

            5 -> {
                if (vip.get()) {
                    5
                } else {
                    4
                }
            }

            6 -> {
                vip.set(false)
                if (vip.get()) {
                    2
                } else {
                    0
                }
            }

            7 -> {
                vip.set(false)
                if (vip.get()) {
                    3
                } else {
                    2
                }
            }

            else -> {
                0 // 默认
            }
        }
        ARouter.getInstance().build("/pay/MemberDetailAct")
            .withInt("position", pos)
            .withBoolean("key_super_vip", !vip.get())
            .navigation()
    }

    /**
     * Carries state codes to the screen: 1 when requestData succeeds, -6 when it fails, and 2 on
     * every third visit by a non-VIP user.
     */
    val liveData = MutableLiveData<Int>()

    fun handleIntent(intent: Intent) {
        vip.set(intent.getBooleanExtra("KEY_ACT_TYPE", false))
        // Sets a background right away so the screen has one before requestData returns and
        // replaces it.
        topBg = if (vip.get()) R.drawable.pay_icon_bg_vip else R.drawable.pay_icon_bg_svip
        if (!UserSession.isVip()) {
            // Every third visit of a non-VIP user posts state 2
            var enterTimes = PreferenceUtil.getInt("key_enter_member_center_times")
            // The count goes up before the modulo check, so stored counts 2, 5 and 8 become 3, 6
            // and 9 and post 2. The new count is saved whether or not a post happened.
            enterTimes++
            if (enterTimes % 3 == 0) {
                liveData.value = 2
            }
            PreferenceUtil.putInt("key_enter_member_center_times", enterTimes)
        }
    }



    /**
     * Builds a new list on each call: six local image items in array order, with the title image
     * first. Each item comes from ItemBeanFactory with code -4 and shows its resource id directly.
     */
    fun getRecommends(): List<IItemBean> {
        val ids = intArrayOf(
            R.mipmap.pay_icon_vip_tq_title,
            R.mipmap.pay_icon_vip_tq_2,
            R.mipmap.pay_icon_vip_tq_3,
            R.mipmap.pay_icon_vip_tq_4,
            R.mipmap.pay_icon_vip_tq_5,
            R.mipmap.pay_icon_vip_tq_6
        ).toList()

        val list = mutableListOf<IItemBean>()
        ids.forEach {
            val newItem = ItemBeanFactory.create(-4)
            newItem.setShowType(ResourceType.LOCAL_IMAGE_RES)
            newItem.setImageRes(it)
            list.add(newItem)
        }
        return list
    }

    /**
     * The getter falls back to the vip-based drawable only when the stored value is null, which
     * happens when requestData finds no ai_education entry. The initial 0 is returned unchanged.
     */
    var topBg: Any? = 0
        get() {
            return field ?: if (vip.get()) R.drawable.pay_icon_bg_vip else R.drawable.pay_icon_bg_svip
        }

    /**
     * Uses the same null fallback as topBg, but only requestData writes it.
     */
    var confirmBg: Any? = 0
        get() {
            return field ?: if (vip.get()) R.drawable.pay_icon_bg_vip else R.drawable.pay_icon_bg_svip
        }

    var banners: List<Banner>? = null
    /**
     * Builds three queries: the banner list for the member center, and member categories keyed
     * "normal" and "school_age". Each query becomes a source that is subscribed on its own, and
     * the three are then zipped.
     */
    fun requestData() {
        val bannerRq = GetBannersQuery.builder().setType(BannerTypeEnum.MEMBER_CENTER).build()
        val bannerOb = d_2.n0(apolloApi.b(bannerRq)).subscribeOn(Schedulers.c())

        val memberRq = GetMemberCategoryQuery.builder().setUseKey(h_2.b("normal")).build()
        val memberOb = d_2.n0(apolloApi.b(memberRq)).subscribeOn(Schedulers.c())

        val memberRq2 = GetMemberCategoryQuery.builder().setUseKey(h_2.b("school_age")).build()
        val memberOb2 = d_2.n0(apolloApi.b(memberRq2)).subscribeOn(Schedulers.c())
        val client = ApiClient.getClient()!!
        // Combines the banner response with both member category responses
        observerLog = Observable.zip(
            bannerOb,
            memberOb,
            memberOb2
        ) { dataBanner, dataCombinedVip, dataCombinedSVip ->
            val category = GetMemberCategory.parseToThisOf(dataCombinedVip.data, dataCombinedSVip.data)
            // zip waits for one response from each source, and an error in any of them ends the
            // zip. The lambda works only through side effects and returns an empty string that
            // onSuccess ignores. Banners are converted using categories parsed from both member
            // responses.
            banners = dataBanner.data?.banners?.convertToMyBannerList(category)
            // Both backgrounds come from the school_age response only. A missing list or key
            // stores null, so the getters fall back to the vip drawables.
            topBg = dataCombinedSVip.data?.topBgList?.firstOrNull { it.key == "ai_education" }?.value
            confirmBg = dataCombinedSVip.data?.confirmBgList?.firstOrNull { it.key == "ai_education" }?.value
            ""
        }.compose { client.g(it) }
            .subscribeWith(object : BaseObserver<String>() {
                override fun getTag(): String {
                    return "MemberCenterVm requestData"
                }

                override fun onSuccess(response: String) {
                    liveData.value = 1
                }

                override fun onFailure(e: Throwable, error: String) {
                    liveData.value = -6
                }
            })
    }

}
