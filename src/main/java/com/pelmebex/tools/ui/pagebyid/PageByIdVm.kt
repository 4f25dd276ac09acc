/*
 * Loads one page by its id through Apollo GraphQL and flattens the response into a list of
 * IItemBean rows for display. getPageById picks one of two query schemas through
 * ClientUtils.isPrimaryClient and passes the request through ApiClient's transformQuery. A map
 * step then builds an optional icon container followed by one or more rows per floor, stores them
 * in homeAdapterData and returns the page title. buildHomeFloorChildren and
 * buildLegacyFloorChildren turn a floor's items into child beans by the same rules, one for each
 * schema. Because the map step runs before the observer, homeAdapterData is already replaced when
 * the success event reaches mLivedata observers.
 */
package com.pelmebex.tools.ui.pagebyid

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.api.legacy.LegacyPageByIdQuery
import com.api.page.PageByIdQuery
import com.pelmebex.tools.util.ClientUtils
import com.pelmebex.tools.util.ResourceTypeHelper
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import support.rx.RxUtils
import com.pelmebex.base.bean.EmptyItemBean
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bean.TagBean
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.base.config.ResourceType
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.internal.Utils
import javax.inject.Inject

@HiltViewModel
class PageByIdVm @Inject constructor(application: Application, apolloApi: ApolloClient) : BaseViewModel(application, apolloApi) {
    /**
     * Carries load results to observers: getPageById takes a bean via getValue(mLivedata), sets
     * eventTag 1112 on success or -6 plus errorMsg on failure, and assigns it back as value, which
     * is LiveData's setValue and is allowed only on the main thread.
     */
    val mLivedata = MutableLiveData<PrintEventBean>()

    /**
     * Id of the page to load; it must be set before getPageById, which returns without sending any
     * request while it is null.
     */
    var mPageId: String? = null
    /**
     * Title from the last successful load: null when the response had no page, and empty text when
     * the data matched neither query schema.
     */
    var title: String? = null

    @Volatile
    var homeAdapterData: List<IItemBean>? = null

    /**
     * Turns each item of a current-schema floor into an EmptyItemBean, keeping item order. Style
     * and resource type come from the floor, and id, image, access, paper and tag data come from
     * each item. A floor whose items list is null returns an empty list, never null.
     */
    fun buildHomeFloorChildren(floor: PageByIdQuery.Floor): List<IItemBean> {
        val childrenList: MutableList<IItemBean> = ArrayList<IItemBean>()
        floor.items?.let {
            it.forEach { floorItem ->
                val childData = EmptyItemBean()
                childData.id = floorItem.id
                childData.itemId = floorItem.itemId
                childData.imageUrl = floorItem.imageUrl
                // This is the default count; for PLAN items it is replaced further down.
                childData.statisticsCount = floorItem.statisticsCount.toString()
                childData.title = floorItem.title
                childData.route = floorItem.route

                // Every child of one floor shares this style. For example "two_line" yields
                // GRID_TWO, and a null or unknown uiStyle falls back to LIST.
                childData.uiStyle = when (floor.uiStyle) {
                    "one" -> ItemStyle.ONE
                    "list" -> ItemStyle.LIST
                    "row" -> ItemStyle.ROW
                    "two_line" -> ItemStyle.GRID_TWO
                    "one_line" -> ItemStyle.LINE_ONE
                    "two_line" -> ItemStyle.LINE_TWO
                    "three_line" -> ItemStyle.LINE_THREE
                    else -> ItemStyle.LIST
                }
                // The floor's resourceType, subType and contentType decide the type, so every
                // child of a floor gets the same showType.
                childData.showType = ResourceTypeHelper.getResourceType(floor.resourceType, floor.subType, floor.contentType)
                // A null or empty item fileType (TextUtils.isEmpty accepts null) reuses showType;
                // otherwise the item's own fileType is resolved together with the floor's subType
                // and contentType.
                childData.fileType = if (TextUtils.isEmpty(floorItem.fileType)) childData.showType
                else ResourceTypeHelper.getResourceType(floorItem.fileType, floor.subType, floor.contentType)
                // When showType's text form is "sync", the item's access flags are ignored and the
                // child is marked paid, VIP and super VIP.
                if (TextUtils.equals(
                        childData.showType?.toString(),
                        "sync"
                    )
                ) {
                    childData.isFree = false
                    childData.isVip = true
                    childData.isSuperVip = true
                } else {
                    // For every other type, the three access flags are copied from the item
                    // unchanged.
                    childData.isFree = floorItem.free
                    childData.isVip = floorItem.vip
                    childData.isSuperVip = floorItem.superVip
                }

                // Only SPECIAL_TOPIC children are flagged to use a network image; every other type
                // leaves the flag untouched.
                if (childData.showType === ResourceType.SPECIAL_TOPIC) {
                    childData.setNeedUseNetImg(true)
                }
                // Only the exact text "horizontal" selects HORIZONTAL; null, any other case or any
                // other value gives VERTICAL.
                childData.displayStyle =
                    if (TextUtils.equals(floorItem.displayStyle, "horizontal")) DisplayStyle.HORIZONTAL
                    else DisplayStyle.VERTICAL

                childData.paperGrade = floorItem.paperGrade
                childData.paperSubject = floorItem.paperSubject
                childData.paperSubjectId = floorItem.paperSubjectId
                childData.paperType = floorItem.paperType
                childData.isSubscribed = floorItem.subscribed

                // This must stay after the statisticsCount assignment above, because it overrides
                // it. For example, a PLAN item with statisticsCount 10 and planCount 3 ends with
                // statisticsCount "3".
                if (childData.showType === ResourceType.PLAN) {
                    childData.statisticsCount = floorItem.planCount.toString()
                }
                // Each tag name becomes its own TagBean in the same order; null tags give an empty
                // list, so childData.tags is never left null here.
                val tags = ArrayList<TagBean>()
                floorItem.tags?.forEach { tagName ->
                    val tag = TagBean()
                    tag.name = tagName
                    tags.add(tag)
                }
                childData.tags = tags

                childrenList.add(childData)
            }
        }
        return childrenList
    }

    /**
     * Legacy-schema counterpart of buildHomeFloorChildren for LegacyPageByIdQuery.Floor. It
     * applies the same field copies, style fallback, fileType fallback, sync access override,
     * SPECIAL_TOPIC flag, PLAN count and tag rules, so both schemas give matching beans only while
     * the two methods stay alike.
     */
    fun buildLegacyFloorChildren(floor: LegacyPageByIdQuery.Floor): List<IItemBean> {
        val childrenList: MutableList<IItemBean> = ArrayList<IItemBean>()
        // A null items list again yields an empty list.
        floor.items?.let {
            it.forEach { floorItem ->
                val childData = EmptyItemBean()
                childData.id = floorItem.id
                childData.itemId = floorItem.itemId
                childData.imageUrl = floorItem.imageUrl
                childData.statisticsCount = floorItem.statisticsCount.toString()
                childData.title = floorItem.title
                childData.route = floorItem.route

                // Same floor-level style choice: "two_line" yields GRID_TWO, and an unknown or
                // null value gives LIST.
                childData.uiStyle = when (floor.uiStyle) {
                    "one" -> ItemStyle.ONE
                    "list" -> ItemStyle.LIST
                    "row" -> ItemStyle.ROW
                    "two_line" -> ItemStyle.GRID_TWO
                    "one_line" -> ItemStyle.LINE_ONE
                    "two_line" -> ItemStyle.LINE_TWO
                    "three_line" -> ItemStyle.LINE_THREE
                    else -> ItemStyle.LIST
                }
                childData.showType = ResourceTypeHelper.getResourceType(floor.resourceType, floor.subType, floor.contentType)
                childData.fileType = if (TextUtils.isEmpty(floorItem.fileType)) childData.showType
                else ResourceTypeHelper.getResourceType(floorItem.fileType, floor.subType, floor.contentType)
                // Legacy items of the "sync" type are forced to paid, VIP and super VIP, just like
                // current-schema items.
                if (TextUtils.equals(
                        childData.showType?.toString(),
                        "sync"
                    )
                ) {
                    childData.isFree = false
                    childData.isVip = true
                    childData.isSuperVip = true
                } else {
                    childData.isFree = floorItem.free
                    childData.isVip = floorItem.vip
                    childData.isSuperVip = floorItem.superVip
                }

                if (childData.showType === ResourceType.SPECIAL_TOPIC) {
                    childData.setNeedUseNetImg(true)
                }
                childData.displayStyle =
                    if (TextUtils.equals(floorItem.displayStyle, "horizontal")) DisplayStyle.HORIZONTAL
                    else DisplayStyle.VERTICAL

                childData.paperGrade = floorItem.paperGrade
                childData.paperSubject = floorItem.paperSubject
                childData.paperSubjectId = floorItem.paperSubjectId
                childData.paperType = floorItem.paperType
                childData.isSubscribed = floorItem.subscribed

                // The PLAN override must follow the earlier statisticsCount assignment here as
                // well.
                if (childData.showType === ResourceType.PLAN) {
                    childData.statisticsCount = floorItem.planCount.toString()
                }
                val tags = ArrayList<TagBean>()
                floorItem.tags?.forEach { tagName ->
                    val tag = TagBean()
                    tag.name = tagName
                    tags.add(tag)
                }
                childData.tags = tags

                childrenList.add(childData)
            }
        }
        return childrenList
    }

    /**
     * Sends one page query and updates homeAdapterData, title and mLivedata when it completes.
     * Nothing happens while mPageId is null. Each call stores a new subscription in observerLog.
     */
    fun getPageById() {
        if (mPageId == null) {
            return
        }
        // The client kind picks the schema: PageByIdQuery for the primary client,
        // LegacyPageByIdQuery otherwise. The map step below checks the response data type to tell
        // them apart.
        val request = if (ClientUtils.isPrimaryClient(application())) {
            val queryBuilder = PageByIdQuery.builder()
            val pageId = mPageId!!
            queryBuilder.id = pageId
            Utils.__checkNotNull(pageId, "id == null")
            // The query is built from the id held in the builder, which is the same non-null
            // mPageId.
            PageByIdQuery(queryBuilder.id)
        } else {
            val queryBuilder = LegacyPageByIdQuery.builder()
            val pageId = mPageId!!
            queryBuilder.id = pageId
            Utils.__checkNotNull(pageId, "id == null")
            LegacyPageByIdQuery(queryBuilder.id)
        }
        // The two branches have unrelated query types, so request has no shared generic type. The
        // cast lets one apolloApi.query call and one observable chain serve both schemas.
        val observable = RxUtils.toObservable(apolloApi.query(request as Query<Operation.Data, Operation.Data, Operation.Variables>))
        val client = ApiClient.getClient()
        // subscribeWith returns the observer it is given, and that observer is stored in the base
        // class's observerLog.
        observerLog =
            client.transformQuery(observable)
                // 解析页面数据并返回页面标题，数据为空时按第一种查询处理
                .map { response ->
                    val pageTitle: String?
                    if (response.data is PageByIdQuery.Data?) {
                        // A null response.data also passes the nullable type check above and lands
                        // here. Then data, page and layout are all null, pageTitle is null and
                        // homeAdapterData becomes an empty list.
                        val data: PageByIdQuery.Data? = response.data as? PageByIdQuery.Data
                        pageTitle = data?.page?.title
                        // Rows are appended in a fixed order: one icon container if any icons
                        // exist, then each floor's rows in server order.
                        val homeDataList: MutableList<IItemBean> = ArrayList<IItemBean>()
                        val homePage: PageByIdQuery.PageLayout? = data?.page?.layout
                        val iconList: List<PageByIdQuery.Icon>? = homePage?.icons

                        // 添加图标入口
                        val modules: MutableList<IItemBean> = ArrayList<IItemBean>()
                        // A null icons list adds no icons; each icon becomes a PAGE_ICON bean that
                        // is always marked free, whatever the server sends.
                        if (iconList != null) {
                            for (icon in iconList) {
                                val iconInfo = EmptyItemBean()
                                iconInfo.itemId = icon.itemId
                                iconInfo.contentId = icon.contentId
                                iconInfo.contentType = icon.contentType
                                iconInfo.icon = icon.icon
                                iconInfo.route = icon.route
                                iconInfo.text = icon.text
                                iconInfo.showType = ResourceType.PAGE_ICON
                                iconInfo.isFree = true
                                modules.add(iconInfo)
                            }
                        }
                        // The icon wrapper with itemViewType -2 is added only when at least one
                        // icon exists, so a page without icons starts directly with its floors.
                        if (modules.size > 0) {
                            val moduleContainer = EmptyItemBean()
                            moduleContainer.itemViewType = -2
                            moduleContainer.childrenList = modules
                            homeDataList.add(moduleContainer)
                        }

                        // 添加楼层
                        homePage?.floors?.run {
                            // An empty floors list adds nothing, and homeAdapterData may then hold
                            // only the icon container or be empty.
                            if (size > 0) {
                                for (floorData in this) {
                                    // 图片楼层单独处理
                                    if (TextUtils.equals(floorData.resourceType, "image")) {
                                        // Inside this branch resourceType is already "image", so
                                        // advList is always the floor's items list, which may be
                                        // null.
                                        val advList =
                                            if (floorData.resourceType == "image") floorData.items else null
                                        // Image floors are handled only for uiStyle "row",
                                        // "one_line" and "two_line"; an image floor with any other
                                        // uiStyle adds no row.
                                        if (TextUtils.equals(floorData.uiStyle, "row")) {
                                            val floorChild =
                                                ArrayList<IItemBean>()
                                            advList?.forEach { adv ->
                                                val floorAdv = EmptyItemBean()
                                                floorAdv.imageUrl = adv.imageUrl
                                                floorAdv.uiStyle = ItemStyle.ROW_IMAGE
                                                floorAdv.fileType = ResourceType.IMAGE
                                                floorAdv.showType =
                                                    ResourceType.BATCH_IMAGE
                                                floorAdv.displayStyle =
                                                    if (TextUtils.equals(
                                                            adv.displayStyle,
                                                            "horizontal"
                                                        )
                                                    ) DisplayStyle.HORIZONTAL
                                                    else DisplayStyle.VERTICAL

                                                // Unlike the "one_line" case, each row image keeps
                                                // its own id, route and access flags.
                                                floorAdv.id = adv.id
                                                floorAdv.itemId = adv.itemId
                                                floorAdv.isVip = adv.vip
                                                floorAdv.isFree = adv.free
                                                floorAdv.isSuperVip = adv.superVip
                                                floorAdv.route = adv.route
                                                floorChild.add(floorAdv)
                                            }
                                            // The -6 wrapper is added only when at least one image
                                            // exists, so an image row floor without items is
                                            // skipped.
                                            if (floorChild.size > 0) {
                                                val splitData =
                                                    EmptyItemBean()
                                                splitData.itemViewType = -6
                                                splitData.childrenList = floorChild
                                                homeDataList.add(splitData)
                                            }
                                        } else if (TextUtils.equals(
                                                floorData.uiStyle,
                                                "one_line"
                                            )
                                        ) {
                                            // 多张图片时保留最后一张
                                            val advData = EmptyItemBean()
                                            advData.itemViewType = -4
                                            // Access flags and displayStyle are not copied here.
                                            // If advList is null or empty, the -4 bean is still
                                            // added with no image data set.
                                            advList?.forEach { adv ->
                                                advData.imageUrl = adv.imageUrl
                                                advData.id = adv.id
                                                advData.itemId = adv.itemId
                                                advData.route = adv.route
                                                advData.fileType =
                                                    ResourceType.IMAGE
                                                advData.showType =
                                                    ResourceType.IMAGE
                                            }
                                            homeDataList.add(advData)
                                        } else if (TextUtils.equals(
                                                floorData.uiStyle,
                                                "two_line"
                                            )
                                        ) {
                                            // Image floors with "two_line" reuse the general child
                                            // builder, so their children follow its style and type
                                            // rules. The -5 wrapper is added even when the list is
                                            // empty.
                                            val floorChild =
                                                buildHomeFloorChildren(floorData)
                                            val splitData = EmptyItemBean()
                                            splitData.itemViewType = -5
                                            splitData.childrenList = floorChild
                                            homeDataList.add(splitData)
                                        }
                                    } else {
                                        // Every non-image floor becomes one -7 title bean that
                                        // holds its built children. For example, a "list" floor
                                        // with 3 items gives one row with 3 LIST children.
                                        val floorTitle = EmptyItemBean()
                                        floorTitle.id = floorData.id
                                        floorTitle.itemViewType = -7
                                        floorTitle.actionText = floorData.actionText
                                        // The more action is shown only when actionText is
                                        // non-empty; a null or empty value hides it.
                                        floorTitle.isHasMore = !TextUtils.isEmpty(
                                            floorData.actionText
                                        )
                                        floorTitle.title = floorData.title
                                        // This is the same style mapping used for the children, so
                                        // the title bean and its children share one ItemStyle.
                                        floorTitle.uiStyle =
                                            when (floorData.uiStyle) {
                                                "one" -> ItemStyle.ONE
                                                "list" -> ItemStyle.LIST
                                                "row" -> ItemStyle.ROW
                                                "two_line" -> ItemStyle.GRID_TWO
                                                "one_line" -> ItemStyle.LINE_ONE
                                                "two_line" -> ItemStyle.LINE_TWO
                                                "three_line" -> ItemStyle.LINE_THREE
                                                else -> ItemStyle.LIST
                                            }
                                        // The title bean's showType is resolved from the same
                                        // three floor fields as its children's showType.
                                        floorTitle.showType =
                                            ResourceTypeHelper.getResourceType(
                                                floorData.resourceType,
                                                floorData.subType,
                                                floorData.contentType
                                            )
                                        floorTitle.itemId = floorData.itemId
                                        floorTitle.contentType = floorData.contentType
                                        floorTitle.route = floorData.route

                                        // 楼层内容
                                        val childDataList =
                                            buildHomeFloorChildren(floorData)
                                        floorTitle.childrenList = childDataList
                                        // A non-image floor with no items is dropped completely,
                                        // including its title.
                                        if (childDataList.size > 0) {
                                            homeDataList.add(floorTitle)
                                        }
                                    }
                                }
                            }
                        }
                        // The whole list is swapped in at once, before the title goes downstream,
                        // so observers of the success event read the new rows.
                        homeAdapterData = homeDataList
                    } else if (response.data is LegacyPageByIdQuery.Data?) {
                        // Legacy data is reached only when response.data is non-null and not
                        // current-schema data; it is converted into the same row layout.
                        val data: LegacyPageByIdQuery.Data? = response.data as? LegacyPageByIdQuery.Data
                        pageTitle = data?.page?.title
                        val homeDataList: MutableList<IItemBean> = ArrayList<IItemBean>()
                        val homePage: LegacyPageByIdQuery.PageLayout? = data?.page?.layout
                        val iconList: List<LegacyPageByIdQuery.Icon>? = homePage?.icons

                        // 添加图标入口
                        val modules: MutableList<IItemBean> = ArrayList<IItemBean>()
                        // Legacy icons are also marked PAGE_ICON and free.
                        if (iconList != null) {
                            for (icon in iconList) {
                                val iconInfo = EmptyItemBean()
                                iconInfo.itemId = icon.itemId

                                iconInfo.contentId = icon.contentId
                                iconInfo.contentType = icon.contentType
                                iconInfo.icon = icon.icon
                                iconInfo.route = icon.route
                                iconInfo.text = icon.text
                                iconInfo.showType = ResourceType.PAGE_ICON
                                iconInfo.isFree = true
                                modules.add(iconInfo)
                            }
                        }
                        // The icon wrapper is added only when there are icons, as in the current
                        // schema.
                        if (modules.size > 0) {
                            val moduleContainer = EmptyItemBean()
                            moduleContainer.itemViewType = -2
                            moduleContainer.childrenList = modules
                            homeDataList.add(moduleContainer)
                        }

                        // 添加楼层
                        homePage?.floors?.run {
                            // Floors are handled in the same server order as in the current
                            // schema.
                            if (size > 0) {
                                for (floorData in this) {
                                    // 图片楼层单独处理
                                    if (TextUtils.equals(floorData.resourceType, "image")) {
                                        val advList =
                                            if (floorData.resourceType == "image") floorData.items else null
                                        // Only "row", "one_line" and "two_line" image floors add
                                        // rows; any other image uiStyle is dropped.
                                        if (TextUtils.equals(floorData.uiStyle, "row")) {
                                            val floorChild =
                                                ArrayList<IItemBean>()
                                            advList?.forEach { adv ->
                                                val floorAdv = EmptyItemBean()
                                                floorAdv.imageUrl = adv.imageUrl
                                                floorAdv.uiStyle = ItemStyle.ROW_IMAGE
                                                floorAdv.fileType = ResourceType.IMAGE
                                                floorAdv.showType =
                                                    ResourceType.BATCH_IMAGE
                                                floorAdv.displayStyle =
                                                    if (TextUtils.equals(
                                                            adv.displayStyle,
                                                            "horizontal"
                                                        )
                                                    ) DisplayStyle.HORIZONTAL
                                                    else DisplayStyle.VERTICAL

                                                floorAdv.id = adv.id
                                                floorAdv.itemId = adv.itemId
                                                floorAdv.isVip = adv.vip
                                                floorAdv.isFree = adv.free
                                                floorAdv.isSuperVip = adv.superVip
                                                floorAdv.route = adv.route
                                                floorChild.add(floorAdv)
                                            }
                                            // An image row floor without items adds no -6 wrapper.
                                            if (floorChild.size > 0) {
                                                val splitData =
                                                    EmptyItemBean()
                                                splitData.itemViewType = -6
                                                splitData.childrenList = floorChild
                                                homeDataList.add(splitData)
                                            }
                                        } else if (TextUtils.equals(
                                                floorData.uiStyle,
                                                "one_line"
                                            )
                                        ) {
                                            // 多张图片时保留最后一张
                                            val advData = EmptyItemBean()
                                            advData.itemViewType = -4
                                            // The -4 bean is added even when advList is null or
                                            // empty.
                                            advList?.forEach { adv ->
                                                advData.imageUrl = adv.imageUrl
                                                advData.id = adv.id
                                                advData.itemId = adv.itemId
                                                advData.route = adv.route
                                                advData.fileType =
                                                    ResourceType.IMAGE
                                                advData.showType =
                                                    ResourceType.IMAGE
                                            }
                                            homeDataList.add(advData)
                                        } else if (TextUtils.equals(
                                                floorData.uiStyle,
                                                "two_line"
                                            )
                                        ) {
                                            // Legacy "two_line" image floors use the legacy child
                                            // builder, and the -5 wrapper is added even when it is
                                            // empty.
                                            val floorChild =
                                                buildLegacyFloorChildren(floorData)
                                            val splitData = EmptyItemBean()
                                            splitData.itemViewType = -5
                                            splitData.childrenList = floorChild
                                            homeDataList.add(splitData)
                                        }
                                    } else {
                                        // A legacy non-image floor becomes a -7 title bean with
                                        // the same title, action and style rules as the current
                                        // schema.
                                        val floorTitle = EmptyItemBean()
                                        floorTitle.id = floorData.id
                                        floorTitle.itemViewType = -7
                                        floorTitle.actionText = floorData.actionText
                                        floorTitle.isHasMore = !TextUtils.isEmpty(
                                            floorData.actionText
                                        )
                                        floorTitle.title = floorData.title
                                        floorTitle.uiStyle =
                                            when (floorData.uiStyle) {
                                                "one" -> ItemStyle.ONE
                                                "list" -> ItemStyle.LIST
                                                "row" -> ItemStyle.ROW
                                                "two_line" -> ItemStyle.GRID_TWO
                                                "one_line" -> ItemStyle.LINE_ONE
                                                "two_line" -> ItemStyle.LINE_TWO
                                                "three_line" -> ItemStyle.LINE_THREE
                                                else -> ItemStyle.LIST
                                            }
                                        floorTitle.showType =
                                            ResourceTypeHelper.getResourceType(
                                                floorData.resourceType,
                                                floorData.subType,
                                                floorData.contentType
                                            )
                                        floorTitle.itemId = floorData.itemId
                                        floorTitle.contentType = floorData.contentType
                                        floorTitle.route = floorData.route

                                        // 楼层内容
                                        val childDataList =
                                            buildLegacyFloorChildren(floorData)
                                        floorTitle.childrenList = childDataList
                                        // As in the current schema, a floor with no children adds
                                        // no title row.
                                        if (childDataList.size > 0) {
                                            homeDataList.add(floorTitle)
                                        }
                                    }
                                }
                            }
                        }
                        // The legacy rows replace homeAdapterData in one assignment before the
                        // title is emitted.
                        homeAdapterData = homeDataList
                    } else {
                        // In this branch homeAdapterData keeps its previous value, and title
                        // becomes empty text.
                        pageTitle = ""
                    }
                    // The title is the only value passed downstream; the rows travel through
                    // homeAdapterData.
                    pageTitle
                }
                .doOnSubscribe { }
                .subscribeWith(object : BaseObserver<Any?>() {
                    // Runs after the map step, so homeAdapterData already holds the new rows when
                    // eventTag 1112 is posted.
                    override fun onSuccess(obj: Any?) {
                        // The mapped value is a String or null, so this cast matches what the map
                        // step returns.
                        this@PageByIdVm.title = obj as String?
                        val bean = this@PageByIdVm.getValue(mLivedata)
                        bean.eventTag = 1112
                        mLivedata.value = bean
                    }

                    // Network or mapping errors end here: title and homeAdapterData are left
                    // unchanged, and the message goes out with eventTag -6.
                    override fun onFailure(throwable: Throwable?, message: String?) {
                        val bean = this@PageByIdVm.getValue(mLivedata)
                        bean.eventTag = -6
                        bean.errorMsg = message
                        mLivedata.value = bean
                    }

                    // This fixed text identifies the observer in the base class.
                    override fun getTag(): String {
                        return "PageByIdVm getPageById"
                    }
                })
    }
}
