/*
 * Loads the manuscript page through an Apollo GraphQL query, choosing the EC query or the standard
 * query by edition, and turns the response into two UI models kept on the view model: a list of
 * entrance grid items and a floor list with a hot section and a recent section. The mapping runs
 * inside the Rx map step, which assigns grideItems and floordata as side effects and emits an
 * empty string. The observer then posts a PrintEventBean to mManuscriptLive, with eventTag 1111 on
 * success or -6 plus the message on failure. The UI should read grideItems and floordata only
 * after the success tag arrives, because both start as null and each reload replaces them rather
 * than merging.
 */
package com.pelmebex.tools.ui.manuscript.viewmodel

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.common.base.entrance.EntranceBean
import com.common.base.entrance.IGridItem
import com.apollographql.apollo.ApolloClient
import com.net.call.ext.request
import support.rx.RxUtils
import com.pelmebex.base.util.NetworkUtils
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import com.pelmebex.base.bean.EmptyItemBean
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.base.config.ResourceType
import com.pelmebex.tools.R
import com.query.ec.ManuscriptEcQuery
import com.query.standard.ManuscriptQuery

/**
 * Hilt injects the Application and ApolloClient and passes both to ApolloViewModel; since the
 * constructor parameter is not a property, the apolloApi used in the methods is the inherited
 * member.
 */
class ManuscriptVm @ViewModelInject constructor(
    application: Application,
    apolloApi: ApolloClient
) : ApolloViewModel(application, apolloApi) {

    /**
     * Entrance grid built from floor.gridList; it stays null until a response is mapped, and it
     * becomes an empty list when the response has no content, floor or gridList.
     */
    var grideItems: List<IGridItem>? = null
    /**
     * Always exactly two section headers once mapped, hot first and recent second, each holding
     * its children in childrenList; null until the first mapped response.
     */
    var floordata: List<IItemBean>? = null

    /**
     * Load status for the UI: each result sets eventTag on the bean returned by getValue and
     * assigns that bean back as the value, so observers are notified on both success and failure.
     */
    val mManuscriptLive = MutableLiveData<PrintEventBean>()


    /**
     * Entry point for the UI; call it again to reload, which overwrites both data fields.
     */
    fun getManuScriptData() {
        // In the EC edition the Ec query runs instead and this method returns early, so the
        // standard query below runs only in the standard edition.
        if (NetworkUtils.isEcVersion(application())) {
            getManuScriptDataEc()
            return
        }
        ManuscriptQuery.builder()
        val query = ManuscriptQuery()
        // Wraps the Apollo call as an Rx Observable so it can pass through client.request and
        // ApiClient.schedule; the handle that schedule returns is kept in observerLog.
        val observable = RxUtils.toObservable(apolloApi.query(query))
        val client = ApiClient.getClient()
        // The map step does the real work through assignments and emits "" only so that
        // ApiObserver<String> has a value to deliver to onSuccess.
        observerLog = ApiClient.schedule(client.request(observable)
            .map { response ->
                val data = response.data?.content
                // data and pos are nullable, so a missing content or floor gives empty lists below
                // rather than an exception.
                val pos = data?.floor

                // Each grid entry copies pitId, icon, route and text into an EntranceBean; for
                // example, three gridList items give three EntranceBeans in the same order.
                grideItems = pos?.gridList?.map {
                    EntranceBean().apply {
                        pitId = it.pitId
                        icon = it.icon
                        route = it.route
                        text = it.text

                    }
                } ?: arrayListOf<IGridItem>()

                // Builds the hot header and then the recent header; the headers are always added,
                // even when their childrenList ends up empty.
                floordata = mutableListOf<IItemBean>().apply {
                    add(EmptyItemBean().apply {
                        title = getString(R.string.tool_msact_title_hot)
                        itemViewType = -7
                        uiStyle = ItemStyle.ROW
                        // Each hot item becomes a fixed-size GRID_TWO child with HORIZONTAL
                        // display, with id copied into both id and itemId and statisticsCount
                        // turned into a string, so 120 becomes "120".
                        childrenList = pos?.hotList?.map {
                            EmptyItemBean().apply {
                                id = it.id
                                itemId = it.id
                                imageUrl = it.imageUrl
                                statisticsCount = it.statisticsCount.toString()
                                title = it.title
                                free = it.free
                                vip = it.vip
                                superVip = it.superVip
                                uiStyle = ItemStyle.GRID_TWO
                                showType = ResourceType.RESOURCE
                                fileType = ResourceType.RESOURCE
                                needCalculateDynamicSize = false
                                needFixedSize = true
                                displayStyle = DisplayStyle.HORIZONTAL

                            }
                        } ?: arrayListOf<IItemBean>()

                    })

                    // Same child mapping as the hot section; only the header uiStyle differs,
                    // GRID_TWO here and ROW for hot.
                    add(EmptyItemBean().apply {
                        title = getString(R.string.tool_msact_title_recent)
                        itemViewType = -7
                        uiStyle = ItemStyle.GRID_TWO
                        childrenList = pos?.recentList?.map {
                            EmptyItemBean().apply {
                                id = it.id
                                itemId = it.id
                                imageUrl = it.imageUrl
                                statisticsCount = it.statisticsCount.toString()
                                title = it.title
                                free = it.free
                                vip = it.vip
                                superVip = it.superVip
                                uiStyle = ItemStyle.GRID_TWO
                                showType = ResourceType.RESOURCE
                                fileType = ResourceType.RESOURCE
                                needCalculateDynamicSize = false
                                needFixedSize = true
                                displayStyle = DisplayStyle.HORIZONTAL
                            }
                        } ?: arrayListOf<IItemBean>()
                    })
                }
                ""
            })
            .subscribeWith(object : ApiObserver<String>() {
                override fun getTag(): String {
                    return "ManuscriptVm getManuScriptData"
                }

                // 1111 marks a completed load; by this point the map step has already assigned
                // grideItems and floordata.
                override fun onSuccess(result: String) {
                    mManuscriptLive.value = getValue(mManuscriptLive).apply {
                        eventTag = 1111
                    }
                }

                // This does not reset grideItems or floordata, so they keep the last values they
                // were given; errorMsg may be null when no message is supplied.
                override fun onFailure(throwable: Throwable?, msg: String?) {
                    mManuscriptLive.value = getValue(mManuscriptLive).apply {
                        eventTag = -6
                        errorMsg = msg
                    }

                }

            })

    }


    /**
     * EC counterpart of getManuScriptData, reading ManuscriptEcQuery types with the same mapping,
     * event tags and getTag string, so observers cannot tell which query ran; a change to the
     * mapping must be made in both methods to keep the editions alike.
     */
    fun getManuScriptDataEc() {
        ManuscriptEcQuery.builder()
        val query = ManuscriptEcQuery()
        val observable = RxUtils.toObservable(apolloApi.query(query))
        val client = ApiClient.getClient()
        observerLog = ApiClient.schedule(client.request(observable)
            .map { response ->
                val data = response.data?.content
                val pos = data?.floor

                // Grid mapping identical to the standard path; a missing floor or gridList gives
                // an empty list.
                grideItems = pos?.gridList?.map {
                    EntranceBean().apply {
                        pitId = it.pitId
                        icon = it.icon
                        route = it.route
                        text = it.text

                    }
                } ?: arrayListOf<IGridItem>()

                // Same two-header layout as the standard path: hot with a ROW header, then recent
                // with a GRID_TWO header.
                floordata = mutableListOf<IItemBean>().apply {
                    add(EmptyItemBean().apply {
                        title = getString(R.string.tool_msact_title_hot)
                        itemViewType = -7
                        uiStyle = ItemStyle.ROW
                        childrenList = pos?.hotList?.map {
                            EmptyItemBean().apply {
                                id = it.id
                                itemId = it.id
                                imageUrl = it.imageUrl
                                statisticsCount = it.statisticsCount.toString()
                                title = it.title
                                free = it.free
                                vip = it.vip
                                superVip = it.superVip
                                uiStyle = ItemStyle.GRID_TWO
                                showType = ResourceType.RESOURCE
                                fileType = ResourceType.RESOURCE
                                needCalculateDynamicSize = false
                                needFixedSize = true
                                displayStyle = DisplayStyle.HORIZONTAL

                            }
                        } ?: arrayListOf<IItemBean>()

                    })

                    add(EmptyItemBean().apply {
                        title = getString(R.string.tool_msact_title_recent)
                        itemViewType = -7
                        uiStyle = ItemStyle.GRID_TWO
                        childrenList = pos?.recentList?.map {
                            EmptyItemBean().apply {
                                id = it.id
                                itemId = it.id
                                imageUrl = it.imageUrl
                                statisticsCount = it.statisticsCount.toString()
                                title = it.title
                                free = it.free
                                vip = it.vip
                                superVip = it.superVip
                                uiStyle = ItemStyle.GRID_TWO
                                showType = ResourceType.RESOURCE
                                fileType = ResourceType.RESOURCE
                                needCalculateDynamicSize = false
                                needFixedSize = true
                                displayStyle = DisplayStyle.HORIZONTAL
                            }
                        } ?: arrayListOf<IItemBean>()
                    })
                }
                ""
            })
            .subscribeWith(object : ApiObserver<String>() {
                override fun getTag(): String {
                    return "ManuscriptVm getManuScriptData"
                }

                // Same success tag as the standard query, so the UI handles both editions through
                // one branch.
                override fun onSuccess(result: String) {
                    mManuscriptLive.value = getValue(mManuscriptLive).apply {
                        eventTag = 1111
                    }
                }

                // Same -6 failure tag and message handling as the standard path; fields set
                // earlier are left as they were.
                override fun onFailure(throwable: Throwable?, msg: String?) {
                    mManuscriptLive.value = getValue(mManuscriptLive).apply {
                        eventTag = -6
                        errorMsg = msg
                    }

                }

            })


    }



}
