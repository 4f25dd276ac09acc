/*
 * Wires the click listeners of a floor list adapter to navigation. Each bind method puts one
 * listener on the adapter. On every click, that listener asks its matching interceptor which
 * showTypes it claims. Claimed types go to the interceptor; all other types are routed here,
 * either by a fixed page per showType or by parsing the item's route string in getRouteInfo. The
 * adapter must be set before any bind call, because the bind methods return without doing anything
 * while it is null. Interceptors are read when the click happens, so they can be set or replaced
 * after binding.
 */
package com.pelmebex.base.ui.floor

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import core.print.common.util.RouteNavigator
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.ui.adapter.FloorAdapter
import app.core.utils.json.JsonUtils
import com.pelmebex.widget.toast.ToastHelper
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.RouteArgsBean
import com.pelmebex.base.config.ResourceType
import javax.inject.Inject

class HomeAdapterItemClickHelper @Inject constructor() {

    /**
     * Injected field; reading it before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var addPlanHelper: AddStudyPlanHelper

    /**
     * Plain Java field so Java callers can assign it directly; every bind method is a no-op while
     * this is null.
     */
    @JvmField
    var adapter: FloorAdapter? = null
    /**
     * One optional interceptor per listener kind; a null interceptor or an empty supported list
     * means every showType gets the built-in handling.
     */
    var onItemActionClickInterceptor: ItemClickInterceptor? = null
    var onChildItemClickInterceptor: ItemClickInterceptor? = null
    var onChildItemActionClickInterceptor: ItemClickInterceptor? = null

    /**
     * Hands the helper the adapter that is set at the time of the call, so set adapter first.
     */
    fun showAddPlanDialog(activity: BaseActivity<out ViewDataBinding>?, fm: FragmentManager, owner: LifecycleOwner) {
        addPlanHelper.attach(activity, owner, adapter, fm)
    }

    fun bindItemActionClick(context: Context?) {
        if (isAdapterMissing())
            return

        adapter?.setOnItemActionClickListener { _, bean ->
            val supportedTypes = onItemActionClickInterceptor?.getSupportedTypes()
            // An item goes to the interceptor only when its showType is in the supported list; for
            // example, with [STUDY_PLAN] supported, an AUDIO_PLAY item still takes the route
            // below.
            if (supportedTypes == null || supportedTypes.isEmpty() || !supportedTypes.contains(bean.showType)) {
                // 获取业务模块处理的路由信息
                val routeInfo = getRouteInfo(bean)

                // The item's own itemId overrides any itemId parsed from the route query; when the
                // route has no "?" part there are no args, so this assignment is skipped.
                routeInfo.second?.itemId = bean.itemId //更正itemId
                RouteNavigator.navigate(context, routeInfo)
            } else {
                onItemActionClickInterceptor?.intercept(bean)
            }
        }
    }

    fun bindChildItemActionClick() {
        if (isAdapterMissing())
            return
        adapter?.setOnChildItemActionClickListener { _, bean ->
            val supportedTypes = onChildItemActionClickInterceptor?.getSupportedTypes()
            if (supportedTypes == null || supportedTypes.isEmpty() || !supportedTypes.contains(bean.showType)) {
                // Null free, vip or superVip flags count as false; when the resource is not
                // visible to the current user, the join-member page opens with the showType as
                // text.
                if (!UserSession.isResVisible(bean.free == true, bean.vip == true, bean.superVip == true)) {
                    //付费资源去开通会员
                    ARouter.getInstance().build("/base/ShowJoinMemberAct")
                        .withString("key_resource_type", bean.showType?.toString())
                        .navigation()
                } else {
                    // Only these two types react to an action click; every other showType does
                    // nothing here.
                    when (bean.showType) {
                        ResourceType.STUDY_PLAN -> {
                            addPlanHelper.onPlanItemClick(bean)
                        }
                        ResourceType.TOPIC_TEXTBOOK_ITEM -> {
                            // The title, not the itemId, is sent as the resource_itemid extra, the
                            // same as in the TOPIC_TEXTBOOK_ITEM branch of bindChildItemClick.
                            ARouter.getInstance().build("/tp/TextbookListAct")
                                .withString("resource_itemid", bean.title)
                                .navigation()
                        }
                        else -> {
                        }
                    }
                }

            } else {
                onChildItemActionClickInterceptor?.intercept(bean)
            }
        }
    }

    fun bindChildItemClick(context: Context?) {
        if (isAdapterMissing())
            return
        adapter?.setOnChildItemClickListener { _, bean ->
            val supportedTypes = onChildItemClickInterceptor?.getSupportedTypes()
            if (supportedTypes == null || supportedTypes.isEmpty() || !supportedTypes.contains(bean.showType)) {
                when (bean.showType) {
                    // These three types navigate by the item's route string instead of a fixed
                    // page.
                    ResourceType.TOPIC_TEXTBOOK_PIT,
                    ResourceType.TOPIC_BOOK_MENU,
                    ResourceType.RESOURCE_ACTIVITY -> {
                        // 获取业务模块处理的路由信息
                        val routeInfo = getRouteInfo(bean)
                        // Args of an "open_mini" route are left as parsed. For other routes an
                        // itemId is filled in only when the route gave none: a "category"
                        // contentType uses itemId; a non-empty contentType with a non-empty
                        // contentId uses contentId (for example "article" and "42" give "42");
                        // otherwise itemId is used. If no args were parsed, these assignments do
                        // nothing.
                        if (!TextUtils.equals("open_mini", routeInfo.second?.type)) {
                            if (TextUtils.isEmpty(routeInfo.second?.itemId)) {
                                if (TextUtils.equals(bean.contentType, "category")) {
                                    bean.itemId?.let { routeInfo.second?.itemId = it }
                                } else if (!TextUtils.isEmpty(bean.contentType) && !TextUtils.isEmpty(bean.contentId)) {
                                    bean.contentId?.let { routeInfo.second?.itemId = it }
                                } else {
                                    bean.itemId?.let { routeInfo.second?.itemId = it }
                                }
                            }

                        } //小程序特殊处理
                        RouteNavigator.navigate(context, routeInfo)
                    }
                    ResourceType.STUDY_PLAN -> {
                        ARouter.getInstance().build("/sp/PlanDetailAct")
                            .withString("resource_itemid", bean.itemId)
                            .navigation()
                    }

                    ResourceType.TOPIC_MENU -> {
                        ARouter.getInstance().build("/tp/TopicMenuListAct")
                            .withString("resource_itemid", bean.itemId)
                            .navigation()
                    }
                    ResourceType.RESOURCE_AIMAN,
                    ResourceType.RESOURCE_QUESTION,
                    ResourceType.RESOURCE_PRESET -> {
                        ARouter.getInstance().build("/res/ResourceDetailAct")
                            .withString("resource_itemid", bean.itemId)
                            .withString("key_resource_name", bean.title)
                            .navigation()
                    }
                    ResourceType.RESOURCE_TRUE_PAPER -> {
                        ARouter.getInstance().build("/tp/PitListAct")
                            .withString("resource_itemid", bean.itemId)
                            .withString("key_resource_name", bean.title)
                            .navigation()
                    }
                    ResourceType.TOPIC_TEXTBOOK_ITEM -> {
                        ARouter.getInstance().build("/tp/TextbookListAct")
                            .withString("resource_itemid", bean.title)
                            .navigation()
                    }
                    ResourceType.AI_PAPER -> {
                        // An AI paper needs the device identifier in UserSession; when it is null,
                        // a centered toast is shown and no page opens.
                        if (UserSession.IMEL == null) {
                            ToastHelper.getHelper()
                                .show(
                                    context?.getString(R.string.base_common_device_null),
                                    Gravity.CENTER,
                                    true
                                )
                        } else {
                            ARouter.getInstance().build("/res/ResourceDetailAct")
                                .withString("resource_itemid", bean.itemId)
                                .withString("key_resource_name", bean.title)
                                .withString("key_resource_type", "ai_paper")
                                .withString("subject_id", bean.paperSubjectId)
                                .navigation()
                        }

                    }

                    // Audio and video open the same player page and differ only by the
                    // key_resource_type extra.
                    ResourceType.AUDIO_PLAY -> ARouter.getInstance().build("/home/AudioVideoPlayAct")
                        .withString("resource_itemid", bean.itemId)
                        .withString(
                            "key_resource_type",
                            "audio"
                        )
                        .navigation()

                    ResourceType.VIDEO_PLAY -> ARouter.getInstance().build("/home/AudioVideoPlayAct")
                        .withString("resource_itemid", bean.itemId)
                        .withString(
                            "key_resource_type",
                            "video"
                        )
                        .navigation()

                    else -> {
                    }
                }
            } else {
                onChildItemClickInterceptor?.intercept(bean)
            }
        }
    }

    // 路由格式为 path?参数，参数部分解析为 RouteArgsBean
    private fun getRouteInfo(bean: IItemBean): Pair<String?, RouteArgsBean?> {
        // The route must start with "/". Everything after the first "?" is parsed as JSON into
        // RouteArgsBean, not as key=value pairs. For example, /tp/List?{"itemId":"7"} gives the
        // path /tp/List and args with itemId 7. A route without "?" gives the whole route and null
        // args.
        val route = bean.route
        if (TextUtils.isEmpty(route)) {
            return Pair(null, null)
        }
        // TextUtils.isEmpty is true for null, so route is non-null at this point.
        val url = route!!
        if (!url.startsWith("/")) {
            return Pair(null, null)
        }
        if (url.contains("?")) {
            val index = url.indexOf("?")
            val path = url.substring(0, index)
            val query = url.substring(index + 1, url.length)
            val args = JsonUtils.fromJson(query, RouteArgsBean::class.java)
            return Pair(path, args)
        }
        return Pair(url, null)
    }

    /**
     * getSupportedTypes is called again on every click, so the list it returns can change between
     * clicks.
     */
    interface ItemClickInterceptor {
        fun getSupportedTypes(): List<ResourceType>
        fun intercept(item: IItemBean?)
    }

    fun isAdapterMissing() = adapter == null

}
