/*
 * Wires the home adapter's three click callbacks (item action, child item, child item action) to
 * navigation. Each listener first checks whether its optional ItemInterceptor lists the clicked
 * item's showType. If it does, the item goes to that interceptor and nothing else runs. Otherwise
 * the click is routed by showType to fixed ARouter paths, or by parsing the item's own route
 * string. The adapter must be set before the bind methods and attach, while the interceptors are
 * read at click time.
 */
package com.pelmebex.home.adapter.home

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.RouteArgsBean
import com.pelmebex.base.config.ResourceType
import com.pelmebex.common.json.QueryParser
import com.pelmebex.home.R
import com.pelmebex.lib.utils.CommonAppUtils
import com.pelmebex.lib.utils.navigation
import com.pelmebex.widget.toast.GlobalToastUtils
import javax.inject.Inject

class HomeAdapterItemClickHelper @Inject constructor() {
    @JvmField
    var adapter: ItemAdapter? = null

    fun isAdapterNull() = adapter == null


    /**
     * Lets a host take over clicks for chosen resource types; an empty list from
     * getInterceptedTypes intercepts nothing.
     */
    interface ItemInterceptor {
        fun getInterceptedTypes(): List<ResourceType>
        fun intercept(item: IItemBean?);
    }

    /**
     * Read inside the listeners when a click happens, so an interceptor can be set or replaced
     * after binding.
     */
    var onChildItemActionClickInterceptor: ItemInterceptor? = null
    var onChildItemClickInterceptor: ItemInterceptor? = null
    var onItemActionClickInterceptor: ItemInterceptor? = null
    @Inject
    lateinit var addPlanHelper: AddStudyPlanHelper

    /**
     * Hands over the adapter value held at call time, so adapter has to be set first.
     */
    fun attach(activity: BaseActivity<*>?, fm: FragmentManager, owner: LifecycleOwner) {
        addPlanHelper.attach(activity, owner, adapter, fm)
    }

    fun bindItemActionClick(
        context: Context?
    ) {
        if (isAdapterNull()) return
        adapter?.setOnItemActionClickListener { _, item ->
            val x = item.showType
            // takeIf yields null for an empty list or one lacking the type, so a non-null result
            // means intercept; for example, types [PLAN] and a PLAN item go to intercept and skip
            // the route below.
            if (onItemActionClickInterceptor?.getInterceptedTypes()?.takeIf { it.isNotEmpty() && it.contains(x) } != null) {
                onItemActionClickInterceptor?.intercept(item)
                return@setOnItemActionClickListener
            }

            // Splits the route into its path and the arguments given after "?"
            val route = item.route
            // Example: "/res/Detail?itemId=5" gives path "/res/Detail" and query "itemId=5" for
            // QueryParser. An empty route or one without a leading slash gives (null, null), and
            // one without "?" gives (route, null). indexOf takes the first "?", so any later one
            // stays in the query.
            val navigation: Pair<String?, RouteArgsBean?> = if (TextUtils.isEmpty(route)) {
                Pair(null, null)
            } else if (!route!!.startsWith("/")) {
                Pair(null, null)
            } else if (route.contains("?")) {
                val index = route.indexOf("?")
                val path = route.substring(0, index)
                val query = route.substring(index + 1, route.length)
                Pair(path, QueryParser.parse(query, RouteArgsBean::class.java))
            } else {
                Pair(route, null)
            }
            // Replaces any itemId read from the query with the clicked item's own; with no parsed
            // query there is no args object and nothing is set.
            navigation.second?.itemId = item.itemId
            context.navigation(navigation)

        }
    }


    fun bindChildItemClick(
        context: Context?
    ) {
        if (isAdapterNull()) return
        adapter?.setOnChildItemClickListener { _, item ->
            val x = item.showType
            if (onChildItemClickInterceptor?.getInterceptedTypes()?.takeIf { it.isNotEmpty() && it.contains(x) } != null
            ) {
                onChildItemClickInterceptor?.intercept(item)
                return@setOnChildItemClickListener
            }
            // Types with a fixed screen pass the item id under resource_itemid, PAGE, CHANNEL and
            // SAT follow the item's own route, and unlisted types do nothing.
            when (x) {
                ResourceType.RESOURCE, ResourceType.RECITE, ResourceType.BOOKS -> {
                    ARouter.getInstance().build("/res/ResourceDetailAct")
                        .withString("resource_itemid", item.itemId)
                        .withString("key_resource_name", item.title).navigation()
                }
                ResourceType.TOPIC -> {
                    ARouter.getInstance().build("/tp/TopicMenuListAct")
                        .withString("resource_itemid", item.itemId).navigation()
                }
                ResourceType.PLAN -> {
                    ARouter.getInstance().build("/sp/PlanDetailAct")
                        .withString("resource_itemid", item.itemId)
                        .navigation()
                }
                // This screen receives the item's title, not its id, under resource_itemid.
                ResourceType.BOOK_MENU -> {
                    ARouter.getInstance().build("/tp/TextbookListAct")
                        .withString("resource_itemid", item.title).navigation()
                }

                ResourceType.PAGE, ResourceType.CHANNEL, ResourceType.SAT -> {
                    // Splits the route into its path and the arguments given after "?"
                    val route = item.route
                    val navigation: Pair<String?, RouteArgsBean?> = if (TextUtils.isEmpty(route)) {
                        Pair(null, null)
                    } else if (!route!!.startsWith("/")) {
                        Pair(null, null)
                    } else if (route.contains("?")) {
                        val index = route.indexOf("?")
                        val path = route.substring(0, index)
                        val query = route.substring(index + 1, route.length)
                        Pair(path, QueryParser.parse(query, RouteArgsBean::class.java))
                    } else {
                        Pair(route, null)
                    }

                    // Unless the query's type is open_mini, a missing itemId is filled in:
                    // category items use itemId, items with both contentType and contentId use
                    // contentId, all others itemId. Example: contentType "course", contentId "42"
                    // and no itemId in the query give itemId "42". With no query the args are null
                    // and these assignments do nothing.
                    if ("open_mini" != navigation.second?.type) {
                        if (TextUtils.isEmpty(navigation.second?.itemId)) {
                            if (TextUtils.equals(item.contentType, "category")) {
                                navigation.second?.itemId = item.itemId

                            } else if (!TextUtils.isEmpty(item.contentType) && !TextUtils.isEmpty(item.contentId)) {
                                navigation.second?.itemId = item.contentId
                            } else {
                                navigation.second?.itemId = item.itemId
                            }
                        }
                    }
                    context.navigation(navigation)
                }
                ResourceType.AUDIO -> {
                    ARouter.getInstance().build("/home/AudioVideoPlayAct")
                        .withString("resource_itemid", item.itemId)
                        .withString("key_resource_type", "audio").navigation()
                }
                ResourceType.VIDEO -> {
                    ARouter.getInstance().build("/home/AudioVideoPlayAct")
                        .withString("resource_itemid", item.itemId)
                        .withString("key_resource_type", "video").navigation()
                }
                ResourceType.PIT -> {
                    ARouter.getInstance().build("/tp/PitListAct")
                        .withString("resource_itemid", item.itemId)
                        .withString("key_resource_name", item.title).navigation()
                }
                // AI papers need a device from CommonAppUtils; without one only a toast is shown
                // and no screen opens.
                ResourceType.AI_PAPER -> {
                    if (CommonAppUtils.device == null) {
                        // 17 is Gravity.CENTER
                        GlobalToastUtils.getHelper().showToast(context?.getString(R.string.base_common_device_null), 17, true)
                    } else {
                        ARouter.getInstance().build("/res/ResourceDetailAct")
                            .withString("resource_itemid", item.itemId)
                            .withString("key_resource_name", item.title)
                            .withString("key_resource_type", "ai_paper")
                            .withString("subject_id", item.paperSubject).navigation()

                    }
                }
                else -> {

                }
            }

        }
    }


    fun bindChildItemActionClick(
    ) {
        if (isAdapterNull()) return
        adapter?.setOnChildItemActionClickListener { _, item ->
            val x = item.showType
            // Intercepted types are handled before the access check below, so an interceptor also
            // bypasses the membership gate.
            if (onChildItemActionClickInterceptor?.getInterceptedTypes()?.takeIf { it.isNotEmpty() && it.contains(x) } != null
            ) {
                onChildItemActionClickInterceptor?.intercept(item)
                return@setOnChildItemActionClickListener
            }
            // Items the user may not open lead to the membership page
            if (!CommonAppUtils.canAccess(item.free == true, item.vip == true, item.superVip == true)) {
                ARouter.getInstance().build("/base/ShowJoinMemberAct").navigation()
                return@setOnChildItemActionClickListener
            }
            when (x) {
                // Plan additions go to the plan helper that attach set up with the adapter,
                // fragment manager and lifecycle owner.
                ResourceType.PLAN -> {
                    addPlanHelper.onAddItemClick(item)
                }
                ResourceType.BOOK_MENU -> {
                    ARouter.getInstance().build("/tp/TextbookListAct")
                        .withString("resource_itemid", item.title).navigation()
                }
                else -> {

                }
            }
        }
    }

}
