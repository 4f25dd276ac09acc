/*
 * Loads electronic book filters and book lists through two Apollo queries with the same id and
 * reports each outcome through mElectricLive, told apart by eventTag: 1109 after filters load,
 * 1110 after books load, and -6 with errorMsg on any failure. getFilterData must finish first,
 * because getTabInitFilterData and both selection setters search filterStages and find nothing
 * while it is null. The selections they store, plus currentFilterBookVersion, become the condition
 * ids that getBookContnet sends. Results are delivered on the main thread, which LiveData value
 * assignment requires.
 */
package com.pelmebex.tools.ui.electronicbook.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils
import com.pelmebex.base.bean.PrintEventBean
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.base.user.UserSession
import com.pelmebex.network.ApiClient
import com.net.call.ext.request
import app.common.net.observer.ApiObserver
import com.pelmebex.tools.model.BookData
import com.pelmebex.tools.model.ElectronicFilterItem
import com.schema.query.ElectronicBookQuery
import com.schema.query.ElectronicFilterQuery
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import support.rx.RxUtils

class ElectronicBookVm @ViewModelInject constructor(application: Application, apolloApi: ApolloClient) :
    ApolloViewModel(application, apolloApi) {
    val mElectricLive: MutableLiveData<PrintEventBean> = MutableLiveData()
    /**
     * tab 字段
     */
    private var filterStages: List<ElectronicFilterQuery.Stage>? = null
    /**
     * Null when nothing is selected or the last lookup failed; getBookContnet then sends no stage
     * condition.
     */
    private var currentSelectedStage: ElectronicFilterQuery.Stage? = null
    private var currentSelectedSubject: ElectronicFilterQuery.Subject? = null
    var currentFilterBookVersion: ElectronicFilterItem? = null
    var items: MutableList<BookData>? = null
        set(value) {
            field = value
        }


    /**
     * Turns a book query response into BookData rows, giving an empty list when data,
     * electronicBook or its book list is missing.
     */
    internal class BookDataMapper :
        Function<Response<ElectronicBookQuery.Data>,
                MutableList<BookData>> {
        override fun apply(it: Response<ElectronicBookQuery.Data>): MutableList<BookData> {
            val list = ArrayList<BookData>()
            it.data?.electronicBook?.let { value ->
                value.content?.books?.forEach {
                    var version: String? = null
                    // The version is the first value of the first tag keyed textbook_version_tag;
                    // with no such tag, null values or an empty value list it stays null. Example:
                    // values ["A", "B"] give "A".
                    val tag = it.tags?.firstOrNull { tag ->
                        TextUtils.equals(
                            tag.key, "textbook_version_tag"
                        )
                    }
                    tag?.let { real ->
                        real.values?.let { s ->
                            if (s.isNotEmpty()) {
                                version = s[0]
                            } else {
                                version = null
                            }
                        }
                    }
                    list.add(BookData(it.id, it.title, it.cover, version))
                }
            }

            return list
        }

        /**
         * The mapper keeps no state, so one shared instance serves every request.
         */
        companion object {
            @JvmStatic
            val instance = BookDataMapper()
        }
    }

    internal class BookVersionMapper :
        Function<Response<ElectronicFilterQuery.Data>,
                List<ElectronicFilterQuery.Stage>> {
        override fun apply(it: Response<ElectronicFilterQuery.Data>): List<ElectronicFilterQuery.Stage> {

            // A null anywhere in the chain yields an empty list (Rx passes no null), which
            // onSuccess stores as filterStages.
            return it.data?.electronicBook?.filter?.stageList?.stages ?: emptyList()
        }

        companion object {
            @JvmStatic
            val instance = BookVersionMapper()
        }
    }


    fun getBookContnet() {

        // Each selected id is added unless it is "0", the id of the catch-all entry from
        // getTabInitFilterData; null selections add nothing. Example: stage "3", subject "12",
        // version "0" give conditions ["3", "12"]. An empty list is still sent.
        val conditionList = mutableListOf<String>()
        if (!TextUtils.equals(currentSelectedStage?.stageId, "0")) {
            currentSelectedStage?.stageId?.let { conditionList.add(it) }
        }
        if (!TextUtils.equals(currentSelectedSubject?.subjectId, "0")) {
            currentSelectedSubject?.subjectId?.let { conditionList.add(it) }
        }
        if (!TextUtils.equals(currentFilterBookVersion?.id, "0")) {
            currentFilterBookVersion?.id?.let { conditionList.add(it) }
        }
        val builder = ElectronicBookQuery.builder()
        builder.id = "electronic_book"
        builder.conditions = Input.fromNullable(conditionList)
        // Throws if the id is null; it was set just above, so this passes.
        Utils.__checkNotNull(builder.id, "id == null")
        val query = ElectronicBookQuery(builder.id, builder.conditions)
        val observable = RxUtils.toObservable(apolloApi.query(query))
        observerLog = ApiClient.getClient().request(observable)
            .map(BookDataMapper.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<MutableList<BookData>>() {
                override fun getTag(): String {
                    return "ElectronicBookVm getFilterData"
                }

                override fun onSuccess(data: MutableList<BookData>) {
                    // items is replaced before the event is posted, so observers reacting to 1110
                    // read the new list.
                    items = data
                    mElectricLive.value = getValue(mElectricLive).apply {
                        eventTag = 1110

                    }
                }

                override fun onFailure(code: Throwable?, msg: String?) {
                    mElectricLive.value = getValue(mElectricLive).apply {
                        eventTag = -6
                        errorMsg = msg
                    }
                }
            })
    }

    fun getFilterData() {
        val builder = ElectronicFilterQuery.builder()
        builder.id = "electronic_book"
        Utils.__checkNotNull(builder.id, "id == null")
        val query = ElectronicFilterQuery(builder.id)
        val observable = RxUtils.toObservable(apolloApi.query(query))
        observerLog = ApiClient.getClient().request(observable)
            .map(BookVersionMapper.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<List<ElectronicFilterQuery.Stage>>() {
                override fun getTag(): String {
                    return "ElectronicBookVm getFilterData"
                }

                override fun onSuccess(data: List<ElectronicFilterQuery.Stage>) {
                    // Stored before the event so that observers handling 1109 can call
                    // getTabInitFilterData and the selection setters.
                    filterStages = data
                    // 1109 is posted even when the list is empty.
                    mElectricLive.value = getValue(mElectricLive).apply {
                        eventTag = 1109

                    }
                }

                override fun onFailure(code: Throwable?, msg: String?) {
                    mElectricLive.value = getValue(mElectricLive).apply {
                        eventTag = -6
                        errorMsg = msg
                    }
                }
            })
    }

    /**
     * Builds the initial tab row and selection: the stage whose name equals the user's
     * stageParent, the subject in that stage matching a fixed name, then the "0" entry. The stage
     * is set before the subject because setCurrentSelectedSubject searches the current stage. With
     * no match an item still appears, with a null name and id.
     */
    fun getTabInitFilterData(): MutableList<ElectronicFilterItem> {
        val items = mutableListOf<ElectronicFilterItem>()
        val stage =
            filterStages?.find { TextUtils.equals(it.stageName, UserSession.user?.stageParent) }
        val subject = stage?.subjects?.find { TextUtils.equals(it.subjectName, "语文") }
        setCurrentSelectedStage(stage?.stageId)
        setCurrentSelectedSubject(subject?.subjectId)
        val stageItem = ElectronicFilterItem(stage?.stageName, stage?.stageId)
        items.add(stageItem)

        val subjectItem = ElectronicFilterItem(subject?.subjectName, subject?.subjectId)
        items.add(subjectItem)
        items.add(ElectronicFilterItem("全部", "0"))
        return items

    }

    /**
     * An unknown id, or filterStages still null, clears the selection. The current subject is left
     * as it was, so call setCurrentSelectedSubject afterwards to pick one from the new stage.
     */
    public fun setCurrentSelectedStage(stageId: String?) {
        val stage = filterStages?.find { TextUtils.equals(it.stageId, stageId) }
        currentSelectedStage = stage
    }

    /**
     * Searches only the selected stage's subjects; with no stage selected the subject becomes
     * null.
     */
    public fun setCurrentSelectedSubject(subjectId: String?) {
        val filterItem: ElectronicFilterQuery.Subject? =
            currentSelectedStage?.subjects?.find { TextUtils.equals(it.subjectId, subjectId) }
        currentSelectedSubject = filterItem

    }
}
