/*
 * Holds the designs of one print record and converts GraphQL responses into PrintRecordDetailBean
 * lists. Each of the three converters handles one query result type. Each casts the response data
 * to that type, builds one bean per design and updates vm.printDoc as it goes. The converter must
 * match the query that produced the response, otherwise the cast throws. Box events travel through
 * a LiveData obtained from BusUtils under a fixed key.
 */
package com.pelmebex.personal.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.velbedex.personal.bean.BoxEventBean
import com.pelmebex.datasql.bean.PrintRecordDetailBean
import dagger.hilt.android.lifecycle.HiltViewModel
import app.event.bus.util.BusUtils
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import app.graphql.record.DesignListQuery
import app.graphql.alt.RecordDesignsQueryAlt
import app.graphql.main.RecordDesignsQuery
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.util.AppUtils
import com.pelmebex.common.log.Logger2
import javax.inject.Inject

@HiltViewModel
class PrintRecordDetailVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Obtained from BusUtils under the key print_record_detail_observer rather than created here.
     */
    val boxEventLive: MutableLiveData<BoxEventBean> = BusUtils.with(
        "print_record_detail_observer",
        BoxEventBean::class.java,
        "getDefault()\n        .wi\u2026BoxEventBean::class.java)"
    )
    /**
     * Falls back to a new BoxEventBean that is not stored when nothing has been posted, so changes
     * made to that fallback are not kept in boxEventLive.
     */
    private val boxEvent: BoxEventBean get() = boxEventLive.value ?: BoxEventBean()

    /**
     * Empty until assigned; the converters return their lists instead of storing them here.
     */
    var mRecordDetail: List<PrintRecordDetailBean> = arrayListOf()
    /**
     * Every converter overwrites this once per design, so it ends up reflecting the last design
     * only; a null or empty design list leaves it unchanged.
     */
    var printDoc = false

    companion object {

        /**
         * DesignListQuery results carry no reprint flag, so every bean built here is marked not
         * reprintable.
         */
        @JvmStatic
        fun convertDesignList(
            vm: PrintRecordDetailVm,
            response: Response<*>
        ): List<PrintRecordDetailBean> {
            // Null data yields an empty list; data of another query type makes this cast throw
            // ClassCastException.
            val data = response.data as DesignListQuery.Data?
            val designs: List<DesignListQuery.Design>? = data?.printRecord()?.designs()
            val result: MutableList<PrintRecordDetailBean> = arrayListOf()
            Logger2.log("PrintRecordDetailVm designs $designs")
            designs?.forEach { item ->
                PrintRecordDetailBean.buildRecordDetail(
                    printImg = item.printImg(),
                    designName = item.designName(),
                    id = item.id(),
                    editable = item.editable(),
                    printUrl = item.printUrl(),
                    createdTime = item.createdTime(),
                    templateId = item.sn(),
                    formatUrl = item.formatUrl().orEmpty()
                ).also { detail ->
                    detail.canReprint = false
                    result.add(detail)
                    // a record counts as a document when its print URL is a PDF or its name says so
                    vm.printDoc = if (!detail.printUrl.isNullOrEmpty()) {
                        // Example: printUrl "x.pdf" gives true whatever the name, while "x.png" or
                        // an empty URL defers to AppUtils.isDocument on the name; the suffix test
                        // is case-sensitive, so ".PDF" also defers to the name.
                        detail.printUrl.orEmpty().endsWith(".pdf") || AppUtils.isDocument(detail.name)
                    } else AppUtils.isDocument(detail.name)
                }
            }
            return result
        }

        /**
         * Same conversion as convertDesignList for the alternative query, except reprint comes
         * from the server and a null value is read as false.
         */
        @JvmStatic
        fun convertRecordDesignsAlt(
            vm: PrintRecordDetailVm,
            response: Response<*>
        ): List<PrintRecordDetailBean> {
            val data = response.data as RecordDesignsQueryAlt.Data?
            val designs: List<RecordDesignsQueryAlt.Design>? = data?.printRecord()?.designs()
            val result: MutableList<PrintRecordDetailBean> = arrayListOf()
            Logger2.log("PrintRecordDetailVm designs $designs")
            designs?.forEach { item ->
                PrintRecordDetailBean.buildRecordDetail(
                    printImg = item.printImg(),
                    designName = item.designName(),
                    id = item.id(),
                    editable = item.editable(),
                    printUrl = item.printUrl(),
                    createdTime = item.createdTime(),
                    templateId = item.sn(),
                    formatUrl = item.formatUrl().orEmpty()
                ).also { detail ->
                    detail.canReprint = item.canReprint() ?: false
                    result.add(detail)
                    vm.printDoc = if (!detail.printUrl.isNullOrEmpty()) {
                        detail.printUrl.orEmpty().endsWith(".pdf") || AppUtils.isDocument(detail.name)
                    } else AppUtils.isDocument(detail.name)
                }
            }
            return result
        }

        /**
         * Same conversion for RecordDesignsQuery; a missing canReprint again counts as false.
         */
        @JvmStatic
        fun convertRecordDesigns(
            vm: PrintRecordDetailVm,
            response: Response<*>
        ): List<PrintRecordDetailBean> {
            val data = response.data as RecordDesignsQuery.Data?
            val designs: List<RecordDesignsQuery.Design>? = data?.printRecord()?.designs()
            val result: MutableList<PrintRecordDetailBean> = arrayListOf()
            Logger2.log("PrintRecordDetailVm designs $designs")
            designs?.forEach { item ->
                PrintRecordDetailBean.buildRecordDetail(
                    printImg = item.printImg(),
                    designName = item.designName(),
                    id = item.id(),
                    editable = item.editable(),
                    printUrl = item.printUrl(),
                    createdTime = item.createdTime(),
                    templateId = item.sn(),
                    formatUrl = item.formatUrl().orEmpty()
                ).also { detail ->
                    detail.canReprint = item.canReprint() ?: false
                    result.add(detail)
                    vm.printDoc = if (!detail.printUrl.isNullOrEmpty()) {
                        detail.printUrl.orEmpty().endsWith(".pdf") || AppUtils.isDocument(detail.name)
                    } else AppUtils.isDocument(detail.name)
                }
            }
            return result
        }
    }

}
