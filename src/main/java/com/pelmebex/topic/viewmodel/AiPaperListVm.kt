/*
 * Loads a paged list of AI papers and the options for filtering them over Apollo GraphQL, turns
 * each response into view beans, and reports every outcome to the view through the single
 * mAiPaperLive. Callers set the filter and search fields, then call refresh or getNextPageContent;
 * both change pageIndex and then run the list query, which reads all of those fields at that
 * moment. Results are stored in mAiPaperListBeans or mAiPaperFilterData before the event is
 * posted. The view tells the events apart by eventTag: 1035 for the list, 1034 for the filters and
 * -6 for a failure of either request.
 */
package com.pelmebex.topic.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.pelmebex.base.bean.EmptyItemBean
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.base.config.ResourceType
import com.pelmebex.topic.bean.AiPaperFilterData
import com.pelmebex.topic.bean.AiPaperFilterItem

import dagger.hilt.android.lifecycle.HiltViewModel

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.network.ApiClient
import core.app.rx.observer.ResultObserver
import support.rx.RxUtils
import lib.graphql.query.AiPaperFilterQuery
import lib.graphql.query.AiPaperListQuery

import java.util.ArrayList
import java.util.Calendar

import javax.inject.Inject

@HiltViewModel
class AiPaperListVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient,
) : ApolloViewModel(application, apolloApi) {

    /**
     * aiPaper 列表数据
     */
    var mAiPaperListBeans: List<IItemBean>? = null

    /**
     * aiPaper 筛选数据
     */
    var mAiPaperFilterData: AiPaperFilterData? = null

    /**
     * 试卷事件数据
     */
    val mAiPaperLive: MutableLiveData<PrintEventBean> = MutableLiveData()

    // 筛选区域
    var subjectId: Int = 0
    /**
     * These ids go into the list query unchanged and default to 0. In the year options, the "全部"
     * entry carries the value "0", which matches this default for year.
     */
    var paperType: Int = 0
    var areaId: Int = 0
    var gradeId: Int = 0
    var year: Int = 0

    // 搜索区域
    var content: String = ""

    /**
     * Read only when a list response is converted, and copied onto every row as paperSubject, so
     * it must be set before the request is sent.
     */
    var subjectType: String = ""

    // 分页区域
    private var pageIndex: Int = 1

    /**
     * 获取列表信息
     */
    fun getAiPaperContentInfo() {
        // Every field is read here, when the call is made, so changing a filter later has no
        // effect on a request already sent. The page size is fixed at 20.
        val param = AiPaperListQuery.builder()
            .subject(subjectId)
            .paperType(paperType)
            .areaId(areaId)
            .gradeId(gradeId)
            .pageSize(20)
            .pageIndex(pageIndex)
            .year(year)
            .content(content)
            .build()
        val observable = RxUtils.toObservable(apolloApi.query(param))
        // Throws if no client has been set in ApiClient.
        val client = ApiClient.getClient()!!
        // The map step runs the conversion before the observer sees the data, so onSuccess
        // receives the finished item list. This reference is replaced on every call.
        observerLog = ApiClient.schedule(
            client.transformQuery(observable)
                .map { response: Response<AiPaperListQuery.Data> ->
                    toPaperListItems(
                        this@AiPaperListVm,
                        response
                    )
                }
        ).subscribeWith(object : ResultObserver<Any>() {
            override fun onSuccess(response: Any?) {
                // The list always has exactly one wrapper item, and the paper rows sit inside its
                // childrenList.
                mAiPaperListBeans = response as List<IItemBean>
                mAiPaperLive.value = getValue(mAiPaperLive).run {
                    // 通知view有那种数据过来
                    this.eventTag = 1035
                    // The page that was loaded is sent as text. After refresh followed by one
                    // getNextPageContent it is "2", while refresh alone gives "1".
                    this.value = pageIndex.toString()
                    this
                }
            }

            override fun onFailure(throwable: Throwable, errorMessage: String) {
                // This undoes the increment made by getNextPageContent, so the next call asks for
                // the same page again. If page 3 fails, pageIndex goes back to 2. A failed refresh
                // stays at 1, and the guard keeps the index at 1 or above.
                if (pageIndex > 1) pageIndex -= 1
                mAiPaperLive.value = getValue(mAiPaperLive).run {
                    // Both requests use -6 for failure, so errorMsg is the only detail that
                    // reaches the view.
                    this.eventTag = -6
                    this.errorMsg = errorMessage
                    this
                }
            }

            override fun getTag(): String {
                return "AiPaperVm getStudyPlanTabInfo"
            }

        })
    }

    /**
     * 获取筛选条件
     */
    fun getAiPaperFilterData() {
        // The filter query takes no arguments, so the options do not depend on the current filter
        // fields.
        val param = AiPaperFilterQuery.builder().build()
        val observable = RxUtils.toObservable(apolloApi.query(param))
        val client = ApiClient.getClient()!!
        observerLog = ApiClient.schedule(
            client.transformQuery(observable)
                .map { response: Response<AiPaperFilterQuery.Data> ->
                    toFilterData(
                        this@AiPaperListVm,
                        response
                    )
                }
        ).subscribeWith(object : ResultObserver<Any>() {
            override fun onSuccess(response: Any?) {
                mAiPaperFilterData = response as AiPaperFilterData
                mAiPaperLive.value = getValue(mAiPaperLive).run {
                    // mAiPaperFilterData is assigned first, so an observer that reacts to 1034 can
                    // already read it.
                    this.eventTag = 1034
                    this
                }
            }

            override fun onFailure(throwable: Throwable, errorMessage: String) {
                mAiPaperLive.value = getValue(mAiPaperLive).run {
                    this.eventTag = -6
                    this.errorMsg = errorMessage
                    this
                }
            }

            override fun getTag(): String {
                return "AiPaperVm getAiPaperFilterData"
            }

        })
    }


    fun getNextPageContent() {
        // The index is raised before the request and is rolled back in onFailure if the request fails.
        pageIndex += 1
        getAiPaperContentInfo()
    }

    /**
     * Starts again at page 1, and the success event then carries "1".
     */
    fun refresh() {
        pageIndex = 1
        getAiPaperContentInfo()
    }

    // 各个类型的title
    enum class AiPaperFilterType(val type: String, val title: String) {
        SUBJECT("SUBJECT", "学科"),
        PAPER_TYPE("PAPER_TYPE", "试卷类型"),
        GRADE("GRADE", "年级"),
        AREA("AREA", "省份"),
        YEAR("YEAR", "年份");

        companion object
    }

    companion object {
        // 转化列表数据
        private fun toPaperListItems(
            vm: AiPaperListVm,
            response: Response<AiPaperListQuery.Data>,
        ): List<IItemBean> {
            // 学科
            val paperSubjects =
                vm.subjectType
            // 数据
            val aiPaperContent = response.data?.paperList?.content
            // 填充并加上每一条数据的学科
            return ArrayList<IItemBean>().apply {
                // One outer item wraps all rows, and hasMore is set to true whatever the response
                // holds. Twenty papers give a list with one element and twenty children. A null
                // content gives an empty childrenList.
                add(EmptyItemBean().apply {
                    this.hasMore = true
                    this.itemViewType = -6
                    this.uiStyle = ItemStyle.LIST
                    this.showType = ResourceType.AI_PAPER
                    this.childrenList = ArrayList<IItemBean>().apply {
                        aiPaperContent?.forEach {
                            add(EmptyItemBean().apply {
                                this.itemId = it.id
                                this.statisticsCount = it.group_by_item_id.toString()
                                this.title = it.title
                                this.superVip = true
                                this.uiStyle = ItemStyle.LIST
                                this.showType = ResourceType.AI_PAPER
                                this.fileType = ResourceType.AI_PAPER
                                this.paperSubject = paperSubjects
                                this.displayStyle = DisplayStyle.HORIZONTAL
                            })
                        }
                    }
                })
            }
        }

        // 转化筛选数据
        private fun toFilterData(
            vm: AiPaperListVm,
            response: Response<AiPaperFilterQuery.Data>,
        ): AiPaperFilterData {
            // 学科
            val subjectFilterData = ArrayList<AiPaperFilterItem>().apply {
                // The first option of each group is marked with true. A null name becomes an empty
                // string, while a null id stays null.
                response.data?.filters?.subjects?.forEachIndexed { index, item ->
                    add(
                        AiPaperFilterItem(
                            item.name ?: "",
                            item.id?.toString(),
                            AiPaperFilterType.SUBJECT.type,
                            index == 0
                        )
                    )
                }
            }

            // 试卷类型
            val paperTypeFilterData = ArrayList<AiPaperFilterItem>().apply {
                response.data?.filters?.paper_types?.forEachIndexed { index, item ->
                    add(
                        AiPaperFilterItem(
                            item.name ?: "",
                            item.id?.toString(),
                            AiPaperFilterType.PAPER_TYPE.type,
                            index == 0
                        )
                    )
                }
            }

            // 年级筛选数据
            val gradeFilterData = ArrayList<AiPaperFilterItem>().apply {
                response.data?.filters?.grade_part?.forEachIndexed { index, item ->
                    add(
                        AiPaperFilterItem(
                            item.name ?: "",
                            item.id?.toString(),
                            AiPaperFilterType.GRADE.type,
                            index == 0
                        )
                    )
                }
            }

            // 省份筛选数据
            val areaFilterData = ArrayList<AiPaperFilterItem>().apply {
                // The area group takes its value from area_id, unlike the other groups, which use
                // id.
                response.data?.filters?.areas?.forEachIndexed { index, item ->
                    add(
                        AiPaperFilterItem(
                            item.name ?: "",
                            item.area_id?.toString(),
                            AiPaperFilterType.AREA.type,
                            index == 0
                        )
                    )
                }
            }

            // 年份筛选数据
            val yearFilterData = ArrayList<AiPaperFilterItem>().apply {
                // The years are built on the device and are not taken from the response. The "全部"
                // entry comes first and passes only three arguments.
                this.add(
                    AiPaperFilterItem(
                        "全部",
                        "0",
                        AiPaperFilterType.YEAR.type
                    )
                )
                val calendar = Calendar.getInstance()
                // Adds six years counting back from the current one, and only i == 1, the current
                // year, is passed true. In year N this gives N, N-1 and so on down to N-5, after
                // "全部".
                for (i in 1..6) {
                    this.add(
                        AiPaperFilterItem(
                            calendar[Calendar.YEAR].toString(),
                            calendar[Calendar.YEAR].toString(),
                            AiPaperFilterType.YEAR.type,
                            i == 1
                        )
                    )
                    // The year is lowered after each entry is added, so the first entry is the
                    // current year itself.
                    calendar.add(Calendar.YEAR, -1)
                }
            }

            // Each group is an empty list when the response has no data for it. The year group
            // always has seven entries.
            return AiPaperFilterData(
                subjects = subjectFilterData,
                paperTypes = paperTypeFilterData,
                grades = gradeFilterData,
                areas = areaFilterData,
                years = yearFilterData
            )
        }
    }
}
