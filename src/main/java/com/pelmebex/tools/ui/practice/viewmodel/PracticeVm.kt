/*
 * Backs a practice screen with server data fetched through Apollo GraphQL queries and mutations
 * run as Rx streams. Each outcome is reported by setting an eventTag on the PrintEventBean held in
 * mPracticeLive. A stage-filter query fills textbookVersions and the saved user filter cache.
 * getCopybookFilterTextBook, selectVersionBean and chooseVersionBeans then read those to pick the
 * current version and book, so they give nothing useful until that query has succeeded. The
 * copybook and subscription queries turn responses into nested IItemBean lists kept in itemBeans
 * and subscribeItemBeans, which the UI reads after the matching event, while the two mutations
 * report success or failure through the same live data.
 */
package com.pelmebex.tools.ui.practice.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velbedex.print.GetLibCopybooksQuery
import com.velbedex.print.GetLibStagesFilterQuery
import com.velbedex.print.GetSubscriptionsQuery
import com.velbedex.print.SetUserFilterCacheMutation
import com.velbedex.print.type.ApplicationEnum
import com.velbedex.print.type.LibCopybookCategoryResourceEnum
import com.velbedex.print.type.LibCopybookStageEnum
import com.pelmebex.base.bean.EmptyItemBean
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bean.TagBean
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.base.config.ResourceType
import com.pelmebex.base.dialog.CopyBookVersionChooseDialog
import com.pelmebex.tools.util.ResourceTypeHelper
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import support.rx.RxUtils
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.tools.R
import com.pelmebex.tools.model.TextBook
import com.pelmebex.tools.model.TextbookVersion
import com.pelmebex.tools.model.UserFilterCache
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.print.api.UpdateTextbookSettingMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Every request method stores its subscription in observerLog, replacing whatever it held, and
 * posts its result through mPracticeLive. Network results land in the mutable fields below, so
 * observers should read those fields once the matching event arrives.
 */
@HiltViewModel
class PracticeVm @Inject constructor(
    application: Application, apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * The version the user is working in. getCopybookFilterTextBook sets it from the cache or from
     * the first loaded version, and selectVersionBean sets it by name. When it comes from the
     * cache it carries only an id and a name, with no textbook list.
     */
    var currentBookVersion: TextbookVersion? = null
    /**
     * The textbook chosen within currentBookVersion. It can stay null, or become null, when no
     * textbook name contains the user's stage name.
     */
    var currentFilterBook: TextBook? = null
    /**
     * Rebuilt from scratch on every stage-filter response, so it is non-null after a successful
     * query even when the server sent no cache; its fields then stay unset.
     */
    var mUserFilterCache: UserFilterCache? = null

    /**
     * One event stream serves all requests: the bean from getValue is updated and set again. Its
     * eventTag tells which request finished, and -6 with errorMsg marks any failure.
     */
    val mPracticeLive = MutableLiveData<PrintEventBean>()
    /**
     * Result of loadLibCopybooks, replaced whole on each success before 1102 is posted.
     */
    var itemBeans: List<IItemBean>? = null
    /**
     * Result of loadSubscriptions, replaced whole on each success before 1103 is posted.
     */
    var subscribeItemBeans: List<IItemBean>? = null
    /**
     * Stages of the first version of the first subject from the last stage-filter query, each
     * wrapped as a TextbookVersion. Stays null until that query succeeds.
     */
    private var textbookVersions: List<TextbookVersion>? = null

    /**
     * Loads versions for the copybook application with no subject or level narrowing.
     */
    fun getCopyBookLibStagesFilterQuery() {
        val query = GetLibStagesFilterQuery.builder()
            .application(ApplicationEnum.COPYBOOK)
            .build()
        queryLibStages(query)
    }

    /**
     * Runs the same query, narrowed by fixed subject and level literals, for the kousuan
     * application.
     */
    fun getKousuanLibStagesFilterQuery() {
        val query = GetLibStagesFilterQuery.builder()
            .subjectName(Input.fromNullable("数学"))
            .level(Input.fromNullable("小学"))
            .application(ApplicationEnum.KOUSUAN)
            .build()
        queryLibStages(query)
    }

    /**
     * Saves the user's filter choice. A reply with success true posts 1105, while a false flag, a
     * null payload or a transport failure posts -6. With a null payload, errorMsg is set to null.
     */
    fun setUserFilterCache(mutation: SetUserFilterCacheMutation) {
        observerLog = ApiClient.getClient().transformQuery(RxUtils.toObservable(apolloApi.mutate(mutation)))
            .map { it.data?.setUserFilterCache }
            .subscribeWith(object : BaseObserver<SetUserFilterCacheMutation.SetUserFilterCache>() {
                override fun getTag(): String {
                    return "PracticeVm SetUserFilterCache"
                }

                override fun onSuccess(data: SetUserFilterCacheMutation.SetUserFilterCache?) {
                    if (data?.success == true) {
                        mPracticeLive.value = getValue(mPracticeLive).apply {
                            eventTag = 1105
                        }
                    } else {
                        mPracticeLive.value = getValue(mPracticeLive).apply {
                            eventTag = -6
                            errorMsg = data?.message
                        }
                    }
                }

                override fun onFailure(throwable: Throwable?, message: String?) {
                    mPracticeLive.value = getValue(mPracticeLive).apply {
                        eventTag = -6
                        errorMsg = message
                    }
                }
            })

    }

    /**
     * Stores the textbook setting chosen in the version dialog; once stored it reports 1105, as a
     * saved filter cache does, so that the screen reloads for the new book.
     */
    fun updateTextbookSetting(mutation: UpdateTextbookSettingMutation) {
        observerLog = ApiClient.getClient().transformQuery(RxUtils.toObservable(apolloApi.mutate(mutation)))
            .map { it.data?.updateTextbookSetting }
            .subscribeWith(object : BaseObserver<UpdateTextbookSettingMutation.Result>() {
                override fun getTag(): String {
                    return "PracticeVm UpdateTextbookSetting"
                }

                // Here the branch sits inside apply, but the outcome matches setUserFilterCache:
                // null data counts as failure and leaves a null errorMsg.
                override fun onSuccess(data: UpdateTextbookSettingMutation.Result?) {
                    mPracticeLive.value = getValue(mPracticeLive).apply {
                        if (data?.success == true) {
                            eventTag = 1105
                        } else {
                            eventTag = -6
                            errorMsg = data?.message
                        }
                    }
                }

                override fun onFailure(throwable: Throwable?, message: String?) {
                    mPracticeLive.value = getValue(mPracticeLive).apply {
                        eventTag = -6
                        errorMsg = message
                    }
                }
            })
    }

    /**
     * Runs a stage-filter query, rebuilds mUserFilterCache and textbookVersions from the reply,
     * then posts 1101. Both public filter loaders share it.
     */
    fun queryLibStages(query: GetLibStagesFilterQuery) {
        observerLog = ApiClient.getClient().transformQuery(RxUtils.toObservable(apolloApi.query(query))).map {
            //初始化filter_cache的数据
            val cacheInfo = it.data?.userFilterCache
            // A fresh cache object is built even when cacheInfo is null, so any earlier cache is
            // dropped on every reply.
            mUserFilterCache = UserFilterCache().apply {
                cacheInfo?.let {
                    cacheInfo.textbook?.let {
                        this.textbook = TextBook(it.id, it.name)
                    }
                    cacheInfo.textbookVersion?.let {
                        this.textbookVersion = TextBook(it.id, it.name)
                    }
                }
            }

            // Only subjects[0].versions[0] is read. For example, subjects [A] with A.versions [v1,
            // v2] and v1.stages [s1, s2] gives two TextbookVersions built from s1 and s2, and v2
            // is ignored. An empty or null list at any level yields an empty result.
            val data = it.data?.libStagesFilter?.subjects
            val list = arrayListOf<TextbookVersion>()
            data?.let {
                if (data.isNotEmpty()) {
                    data[0].versions?.let { bookVersions ->
                        if (bookVersions.isNotEmpty()) {
                            bookVersions[0].stages?.let { stages ->
                                stages.forEach { stage ->
                                    val textBooks =
                                        arrayListOf<TextBook>()
                                    stage.textbooks?.forEach {
                                        textBooks.add(TextBook(it.id, it.name))
                                    }
                                    // A stage becomes a TextbookVersion holding the stage's id,
                                    // its name and its textbooks. A stage with no textbooks gets
                                    // an empty list.
                                    list.add(
                                        TextbookVersion(stage.id,
                                        stage.name, textBooks)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            list
        }.subscribeWith(object : BaseObserver<List<TextbookVersion>>() {
            override fun getTag(): String {
                return "PracticeVm GetLibStagesFilterQuery"
            }

            override fun onSuccess(data: List<TextbookVersion>) {
                // Stored before posting so that observers reacting to 1101 already see the new
                // versions.
                textbookVersions = data
                mPracticeLive.value = getValue(mPracticeLive).apply {
                    eventTag = 1101
                }
            }

            override fun onFailure(throwable: Throwable?, message: String?) {
                mPracticeLive.value = getValue(mPracticeLive).apply {
                    eventTag = -6
                    errorMsg = message
                }
            }
        })
    }

    /**
     * 展示过滤项
     */
    fun loadLibCopybooks(filter: HashMap<String, String>) {
        // Preschool users query the preschool catalogue and everyone else the school one. The
        // filter map is passed as the content-type input.
        val stage =
            if (UserSession.isPreschool(UserSession.user?.stageRoot)) LibCopybookStageEnum.PRESCHOOL else LibCopybookStageEnum.SCHOOL
        val query = GetLibCopybooksQuery.builder().stage(stage)
            .contentType(Input.fromNullable(filter))
            .build()
        observerLog = ApiClient.getClient().transformQuery(RxUtils.toObservable(apolloApi.query(query)))
            .map {
                // A book whose category equals this value gets the special-topic style rules,
                // showType and study action text below.
                val specialTopic = LibCopybookCategoryResourceEnum.SPECIAL_TOPIC
                val des = mutableListOf<IItemBean>()
                it.data?.libCopybooks?.let { cres ->
                    cres.forEach { book ->
                        val itemBean = EmptyItemBean()
                        itemBean.id = book.id
                        itemBean.itemViewType = -7
                        itemBean.actionText = ""
                        itemBean.hasMore = false
                        itemBean.hasVerLine = true
                        itemBean.title = book.name
                        // Special topics take their style from specialTopicShow when it is the
                        // first or second constant. Otherwise, and for ordinary books,
                        // detail.uiStyle picks the style, with null or any unlisted value falling
                        // back to LIST.
                        itemBean.uiStyle =
                            if (specialTopic == book.category) {
                                // ordinals follow the declaration order of LibCopybookSpecialTopicShowEnum
                                when (book.specialTopicShow?.ordinal) {
                                    0 -> ItemStyle.LIST
                                    1 -> ItemStyle.ROW
                                    else -> when (book.detail?.uiStyle) {
                                        "one" -> ItemStyle.ONE
                                        "list" -> ItemStyle.LIST
                                        "row" -> ItemStyle.ROW
                                        "two_line" -> ItemStyle.GRID_TWO
                                        "one_line" -> ItemStyle.LINE_ONE
                                        "two_line" -> ItemStyle.LINE_TWO
                                        "three_line" -> ItemStyle.LINE_THREE
                                        else -> ItemStyle.LIST
                                    }
                                }
                            } else when (book.detail?.uiStyle) {
                                "one" -> ItemStyle.ONE
                                "list" -> ItemStyle.LIST
                                "row" -> ItemStyle.ROW
                                "two_line" -> ItemStyle.GRID_TWO
                                "one_line" -> ItemStyle.LINE_ONE
                                "two_line" -> ItemStyle.LINE_TWO
                                "three_line" -> ItemStyle.LINE_THREE
                                else -> ItemStyle.LIST
                            }
                        itemBean.showType =
                            if (specialTopic == book.category) ResourceType.SPECIAL_TOPIC else ResourceType.RESOURCE

                        // Each item of the book becomes a child bean. contentId and contentType
                        // come from the book's detail, so all children of one book share them.
                        val childrenData = mutableListOf<IItemBean>()
                        val itemData = book.detail
                        book.items?.forEach {
                            val childItemBean = EmptyItemBean()
                            childItemBean.id = it.id
                            childItemBean.itemId = it.id
                            childItemBean.imageUrl = it.imageUrl
                            childItemBean.statisticsCount = it.count.toString()
                            childItemBean.title = it.name
                            childItemBean.route = ""
                            // Children use the same style rule as their parent book, so a book and
                            // its items always get the same style.
                            childItemBean.uiStyle =
                                if (specialTopic == book.category) {
                                    when (book.specialTopicShow?.ordinal) {
                                        0 -> ItemStyle.LIST
                                        1 -> ItemStyle.ROW
                                        else -> when (book.detail?.uiStyle) {
                                            "one" -> ItemStyle.ONE
                                            "list" -> ItemStyle.LIST
                                            "row" -> ItemStyle.ROW
                                            "two_line" -> ItemStyle.GRID_TWO
                                            "one_line" -> ItemStyle.LINE_ONE
                                            "two_line" -> ItemStyle.LINE_TWO
                                            "three_line" -> ItemStyle.LINE_THREE
                                            else -> ItemStyle.LIST
                                        }
                                    }
                                } else when (book.detail?.uiStyle) {
                                    "one" -> ItemStyle.ONE
                                    "list" -> ItemStyle.LIST
                                    "row" -> ItemStyle.ROW
                                    "two_line" -> ItemStyle.GRID_TWO
                                    "one_line" -> ItemStyle.LINE_ONE
                                    "two_line" -> ItemStyle.LINE_TWO
                                    "three_line" -> ItemStyle.LINE_THREE
                                    else -> ItemStyle.LIST
                                }
                            childItemBean.showType =
                                if (specialTopic == book.category) ResourceType.SPECIAL_TOPIC else ResourceType.RESOURCE
                            val fileTypeStr = itemData?.contentType
                            // With an empty or null content type, the child's fileType falls back
                            // to its showType. Otherwise the helper maps the string, which is
                            // given as both the first and third argument.
                            childItemBean.fileType =
                                if (TextUtils.isEmpty(fileTypeStr)) {
                                    childItemBean.showType
                                } else ResourceTypeHelper.getResourceType(
                                    fileTypeStr, null, fileTypeStr
                                )
                            childItemBean.displayStyle = DisplayStyle.VERTICAL
                            childItemBean.contentId = itemData?.contentId
                            childItemBean.contentType = itemData?.contentType
                            childItemBean.needUseNetImg = true
                            // Only special-topic children get the study action text. Other
                            // children leave actionText unset.
                            if (specialTopic == book.category) {
                                childItemBean.actionText =
                                    getString(R.string.base_text_action_to_study)
                            }
                            childrenData.add(childItemBean)
                        }
                        itemBean.childrenList = childrenData
                        // Books without any items are left out, so a reply with no items at all
                        // gives an empty list rather than empty sections.
                        if (itemBean.childrenList?.size ?: 0 > 0) {
                            des.add(itemBean)
                        }
                    }
                }
                des
            }.subscribeWith(object : BaseObserver<List<IItemBean>>() {
                override fun getTag(): String {
                    return "PracticeVm getLibCopybooksQuery"
                }

                override fun onSuccess(data: List<IItemBean>) {
                    // Stored before 1102 is posted so observers read the new list.
                    itemBeans = data
                    mPracticeLive.value = getValue(mPracticeLive).apply {
                        eventTag = 1102
                    }
                }

                override fun onFailure(throwable: Throwable?, message: String?) {
                    mPracticeLive.value = getValue(mPracticeLive).apply {
                        eventTag = -6
                        errorMsg = message
                    }
                }
            })
    }


    /**
     * 展示订阅项
     */
    fun loadSubscriptions(id: String, tagIds: List<String>) {
        // Fetches subscriptions for id, narrowed by tagIds. Each returned item becomes a ROW
        // section holding exactly one ONE-style child, and no item is dropped.
        val query = GetSubscriptionsQuery.builder().id(id).contentTagIds(Input.fromNullable(tagIds)).build()
        observerLog = ApiClient.getClient().transformQuery(RxUtils.toObservable(apolloApi.query(query))).map {
            val des = arrayListOf<IItemBean>()
            it.data?.subscriptions?.items?.forEach {
                val itemBean = EmptyItemBean()
                itemBean.id = it.id
                itemBean.itemId = it.id
                itemBean.itemViewType = -6
                itemBean.uiStyle = ItemStyle.ROW
                itemBean.showType = ResourceType.PLAN
                val childrenData = mutableListOf<IItemBean>()
                EmptyItemBean().apply {
                    this.id = it.id
                    itemId = it.id
                    imageUrl = it.imageUrl
                    statisticsCount = it.count.toString()
                    title = it.name
                    free = it.free
                    vip = it.vip
                    superVip = it.superVip
                    uiStyle = ItemStyle.ONE
                    showType = ResourceType.PLAN
                    fileType = ResourceType.PLAN
                    displayStyle = DisplayStyle.VERTICAL
                    // Each tag string becomes a TagBean with an empty second value. Null tags give
                    // an empty list.
                    tags = ArrayList<TagBean>().apply {
                        it.tags?.forEach { tag ->
                            add(TagBean(tag, ""))
                        }
                    }
                    subscribed = it.subscribed
                    childrenData.add(this)
                }

                itemBean.childrenList = childrenData
                des.add(itemBean)

            }
            des
        }.subscribeWith(object : BaseObserver<List<IItemBean>>() {
            override fun getTag(): String {
                return "PracticeVm getSubscriptionsQuery"
            }

            override fun onSuccess(data: List<IItemBean>) {
                // Stored before 1103 is posted so observers read the new list.
                subscribeItemBeans = data
                mPracticeLive.value = getValue(mPracticeLive).apply {
                    eventTag = 1103
                }
            }

            override fun onFailure(throwable: Throwable?, message: String?) {
                mPracticeLive.value = getValue(mPracticeLive).apply {
                    eventTag = -6
                    errorMsg = message
                }
            }
        })
    }

    /**
     * Picks the current version and textbook. If the saved cache names a textbook, both come from
     * the cache. Otherwise it uses the first loaded version and that version's first textbook
     * whose name contains the user's stage name, or a default stage literal when the user has
     * none. It returns currentFilterBook, which keeps its earlier value when nothing matches.
     */
    fun getCopybookFilterTextBook(): TextBook? {
        var result = false
        mUserFilterCache?.textbook?.let {
            currentFilterBook = it
            val versionId = mUserFilterCache?.textbookVersion?.id
            val versionName = mUserFilterCache?.textbookVersion?.name
            // Built from only an id and a name, so its textbook list is not filled in from the
            // loaded versions.
            currentBookVersion = TextbookVersion(
                id = versionId,
                name = versionName
            )
            result = true
        }

        // Reached when there is no cache or the cache names no textbook. Does nothing if the
        // versions are not loaded or are empty. For example, with versions [V1, V2] and V1
        // textbooks [B1, B2], where only B2's name contains the stage name, currentBookVersion
        // becomes V1 and currentFilterBook becomes B2.
        if (!result) {//没有缓存的情况
            val currentStageName = UserSession.user?.stageName ?: "一年级"
            textbookVersions?.let {
                if(it.isNotEmpty()) {
                    currentBookVersion = it[0]
                    val textBooksOrigin = currentBookVersion?.textbooks
                    textBooksOrigin?.let {
                        val collectStage = it.filter {
                            it.name?.contains(currentStageName) == true
                        }
                        if (collectStage.isNotEmpty()) {
                            currentFilterBook = collectStage[0]
                        }
                    }
                }
            }
        }


        return currentFilterBook
    }


    /**
     * Applies a choice from the version dialog. It matches the version by name, keeps the
     * textbooks whose name contains the stage name, then takes the first whose name holds the
     * upper or lower volume marker chosen by bean.chooseUp. If no version has that name nothing
     * changes; if no textbook matches, currentFilterBook becomes null.
     */
    fun selectVersionBean(bean: CopyBookVersionChooseDialog.FilterData) {
        textbookVersions?.let { versions ->
            currentBookVersion = versions.firstOrNull { TextUtils.equals(it.name, bean.name) } ?: return
            val currentStageName = UserSession.user?.stageName ?: "一年级"
            currentFilterBook = currentBookVersion?.textbooks?.filter {
                it.name?.contains(currentStageName) == true
            }?.find {
                if (bean.chooseUp) {
                    it.name?.contains("上册") == true
                } else {
                    it.name?.contains("下册") == true
                }
            }
        }
    }


    /**
     * Built fresh on each read, with one dialog entry per loaded version, marked chosen when its
     * name equals currentBookVersion's name. Empty when the versions are not loaded.
     */
    val chooseVersionBeans: List<CopyBookVersionChooseDialog.FilterData>
        get() {
            val versionList = arrayListOf<CopyBookVersionChooseDialog.FilterData>()
            textbookVersions?.let {
                it.forEach {
                    versionList.add(CopyBookVersionChooseDialog.FilterData(it.name, TextUtils.equals(it.name,currentBookVersion?.name )))
                }
            }
            return versionList
        }
}
