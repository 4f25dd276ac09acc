/*
 * Loads the error-book home screen data through Apollo GraphQL queries wrapped in RxJava, and
 * turns nullable response fields into beans with empty or default values. getErrorHomeInfo zips
 * three queries (home settings and subjects, banners, first page of error records), refills the
 * shared ErrorBookDictionary lists, stores its results in the volatile fields, then posts an event
 * on mErrorBookLive. getErrorBookBanners runs the banner query alone. Both methods post through
 * the same LiveData and both assign observerLog, so whichever call runs last holds that reference.
 */
package com.pelmebex.tools.ui.errorbook

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.velbedex.print.type.BannerTypeEnum
import com.velbedex.print.type.QuestionSourceTypeEnum
import com.pelmebex.base.bean.BannerBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.tools.model.ErrorBookRecord
import com.pelmebex.tools.model.QuestionType
import com.pelmebex.tools.model.SubjectBean
import dagger.hilt.android.lifecycle.HiltViewModel
import support.rx.RxUtils
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import app.api.graphql.BannerQuery
import app.api.graphql.ErrorRecordQuery
import app.api.graphql.HomeQuery
import com.pelmebex.base.vm.BaseVm
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Hilt supplies the Application and ApolloClient and passes both to BaseVm, which provides
 * apolloApi, observerLog and getValue to the methods below.
 */
@HiltViewModel
class ErrorBookVm @Inject constructor(application: Application, apolloApi: ApolloClient):
    BaseVm(application, apolloApi) {

    /**
     * Each handler takes the current event from getValue, changes eventTag and, on failure,
     * errorMsg, then assigns it back. Observers therefore see one event object that is reused and
     * updated. LiveData.setValue must run on the main thread.
     */
    val mErrorBookLive = MutableLiveData<PrintEventBean>()
    @Volatile
    var subjectBeans: List<List<SubjectBean>>? = null
    /**
     * The same subjects as subjectBeans, regrouped into rows of at most three. Null until the
     * first successful load.
     */
    @Volatile
    var foldSubjectBeans: List<List<SubjectBean>>? = null
    /**
     * Banners from the last successful getErrorHomeInfo. getErrorBookBanners never writes this
     * field.
     */
    @Volatile
    var bannerBeans: List<BannerBean>? = null
    /**
     * At most five records from page one of the error-record query.
     */
    @Volatile
    var recordBeans: List<ErrorBookRecord>? = null


    /**
     * Maps the banner response to BannerBean objects. onSuccess is empty, so the mapped list is
     * discarded and only failures reach mErrorBookLive.
     */
    fun getErrorBookBanners() {
        observerLog =
            RxUtils.applyCookieCheckSchedulers(
                RxUtils.applyNewWorkThreadSchedulers(
                    ApiClient.getClient(),
                    RxUtils.toObservable(
                        apolloApi.query(
                            BannerQuery.builder().type(
                                BannerTypeEnum.ERROR_BOOK
                            ).build()
                        )
                    )
                )
                    .map { wrapper: Response<BannerQuery.Data> ->
                        val result: MutableList<BannerBean> = ArrayList()
                        // A null data block or a null items list yields an empty list, not an
                        // error.
                        wrapper.data?.run {
                            items?.forEach { item ->
                                result.add(
                                    BannerBean(
                                        item.title ?: "",
                                        image = item.image ?: "",
                                        link = item.link ?: ""
                                    )
                                )
                            }
                        }
                        // The last expression of the lambda is the value emitted by map.
                        result
                    }
            )
                .subscribeWith(object :
                    BaseObserver<List<BannerBean>>() {
                    // Failure sets eventTag to -6 and stores the error string from BaseObserver as
                    // errorMsg.
                    override fun onFailure(e: Throwable?, error: String?) {
                        val value = getValue(mErrorBookLive)
                        value.eventTag = -6
                        value.errorMsg = error
                        mErrorBookLive.value = value
                    }

                    override fun onSuccess(t: List<BannerBean>) {  }

                    override fun getTag(): String = "ErrorBookVm getErrorBookBanners"

                })
    }

    /**
     * Builds three independent query observables and combines them with zip. One success event is
     * posted only when all three responses arrive and have been converted.
     */
    fun getErrorHomeInfo() {
        // Building this observable does not send the request. The query runs only when the zip
        // below is subscribed.
        val errorHomeQuery: Observable<Response<HomeQuery.Data>> = RxUtils.applyNewWorkThreadSchedulers(
            ApiClient.getClient(),
            RxUtils.toObservable(apolloApi.query(HomeQuery.builder().build()))
        )
        val bannerQuery: Observable<Response<BannerQuery.Data>> = RxUtils.applyNewWorkThreadSchedulers(
            ApiClient.getClient(),
            RxUtils.toObservable(
                apolloApi.query(
                    BannerQuery.builder().type(BannerTypeEnum.ERROR_BOOK).build()
                )
            )
        )
        // Requests page 1 with no filter. Only the first five records of that page are kept later.
        val errorRecordQuery: Observable<Response<ErrorRecordQuery.Data>> = RxUtils.applyNewWorkThreadSchedulers(
            ApiClient.getClient(),
            RxUtils.toObservable(
                apolloApi.query(
                    ErrorRecordQuery.builder().filter(null).page(1).build()
                )
            )
        )
        // zip calls its function once, after each source has emitted. If any query fails, the
        // function never runs, so neither the fields nor the dictionary are changed, and onFailure
        // gets the error.
        observerLog = RxUtils.applyCookieCheckSchedulers(
            Observable.zip(errorHomeQuery, bannerQuery, errorRecordQuery,
                { errorHomeData: Response<HomeQuery.Data>,
                  errorBnnerData: Response<BannerQuery.Data>,
                  errorRecordData: Response<ErrorRecordQuery.Data> ->
                    val subjectBeans70 = mutableListOf<MutableList<SubjectBean>>()
                    val subjectBeans31 = mutableListOf<MutableList<SubjectBean>>()
                    val bannerList: MutableList<BannerBean> = ArrayList()
                    val recordList: MutableList<ErrorBookRecord> = ArrayList()
                    // A null data block or a null setting makes every dictionary entry below fall
                    // back to its default.
                    val errorHomeSetting = errorHomeData.data?.setting
                    val emotionLevel = errorHomeSetting?.emotionLevel
                    // Clearing before adding keeps exactly five entries in a fixed key order, so
                    // repeated loads do not pile up duplicates.
                    ErrorBookDictionary.instance.emotionLevels.run {
                        clear()
                        add(Pair("no", emotionLevel?.no ?: ""))
                        add(Pair("just", emotionLevel?.just ?: ""))
                        add(Pair("normal", emotionLevel?.normal ?: ""))
                        add(Pair("basic", emotionLevel?.basic ?: ""))
                        add(Pair("all", emotionLevel?.all ?: ""))
                    }
                    val errorReason = errorHomeSetting?.errorReason
                    ErrorBookDictionary.instance.errorReasons.run {
                        clear()
                        add(Pair("careless", errorReason?.careless ?: ""))
                        add(Pair("conceptFuzzy", errorReason?.conceptFuzzy ?: ""))
                        add(Pair("knowledge", errorReason?.knowledge ?: ""))
                        add(Pair("operationError", errorReason?.operationError ?: ""))
                        add(Pair("topicError", errorReason?.topicError ?: ""))
                        add(Pair("wrongIdea", errorReason?.wrongIdea ?: ""))
                    }

                    val importance = errorHomeSetting?.importance
                    ErrorBookDictionary.instance.importants.run {
                        clear()
                        // Importance entries default to the number 1, while the other dictionaries
                        // default to an empty string.
                        add(Pair("one", importance?.one ?: 1))
                        add(Pair("two", importance?.two ?: 1))
                        add(Pair("three", importance?.three ?: 1))
                        add(Pair("four", importance?.four ?: 1))
                        add(Pair("five", importance?.five ?: 1))
                    }


                    val difficulty = errorHomeSetting?.difficulty
                    ErrorBookDictionary.instance.difficulties.run {
                        clear()
                        add(Pair("easy", difficulty?.easy ?: ""))
                        add(Pair("general", difficulty?.general ?: ""))
                        add(Pair("difficult", difficulty?.difficult ?: ""))
                        add(Pair("simple", difficulty?.simple ?: ""))
                        add(Pair("veryDifficult", difficulty?.veryDifficult ?: ""))
                    }
                    // Cleared even when data is null, so a response without subjects leaves this
                    // list empty.
                    ErrorBookDictionary.instance.subjectBeans.clear()
                    errorHomeData.data?.run {
                        // Subjects are grouped in pages of nine and, for the folded view, in rows of three
                        subjectList?.items?.forEachIndexed{index: Int, item: HomeQuery.Item ->
                            if (index % 9 == 0) {
                                // A new page starts at indexes 0, 9, 18 and so on.
                                subjectBeans70.add(mutableListOf<SubjectBean>())
                            }
                            if (index % 3 == 0) {
                                // A new row starts at indexes 0, 3, 6 and so on.
                                subjectBeans31.add(mutableListOf<SubjectBean>())
                            }
                            val questionTypes = mutableListOf<QuestionType>()
                            item.questionTypes?.forEach { type: HomeQuery.QuestionType ->
                                questionTypes.add(QuestionType(type.type ?: 0, type.name ?: ""))
                            }
                            // count is passed by position and defaults to 0 when missing.
                            val subjectBean = SubjectBean(
                                sn = item.code ?: "",
                                iconUrl = item.icon ?: "",
                                id = item.id ?: "",
                                subjectName = item.title ?: "",
                                item.count ?: 0,
                                questionTypes
                            )
                            // index / 9 and index / 3 always point at the list just opened above.
                            // For example, index 10 goes to page 1 (opened at index 9) and to row
                            // 3 (also opened at index 9). The same SubjectBean instance is placed
                            // in all three collections.
                            subjectBeans70[index / 9].add(subjectBean)
                            subjectBeans31[index / 3].add(subjectBean)
                            ErrorBookDictionary.instance.subjectBeans.add(subjectBean)
                        }
                    }

                    // The source options are a fixed list of five enum values paired with literal
                    // labels. They are rebuilt on every load and do not depend on the response.
                    ErrorBookDictionary.instance.sourceBeans.clear()
                    ErrorBookDictionary.instance.sourceBeans.addAll(
                        listOf(
                            Pair(QuestionSourceTypeEnum.ORIGIN.value, "\u8bfe\u65f6\u4f5c\u4e1a"),
                            Pair(QuestionSourceTypeEnum.ORIGIN_MID_TERM.value, "\u671f\u4e2d\u8003\u8bd5"),
                            Pair(QuestionSourceTypeEnum.ORIGIN_FINAL_TERM.value, "\u671f\u672b\u8003\u8bd5"),
                            Pair(QuestionSourceTypeEnum.ORIGIN_FORMATIVE_TEST.value, "\u9636\u6bb5\u6d4b\u8bd5"),
                            Pair(QuestionSourceTypeEnum.ORIGIN_EXTRA_PRACTICE.value, "\u8bfe\u5916\u7ec3\u4e60"),
                        )
                    )

                    // Banners with missing fields get empty strings. A null items list leaves
                    // bannerList empty.
                    errorBnnerData.data?.items?.forEach { item: BannerQuery.Item ->
                        bannerList.add(
                            BannerBean(
                                item.title ?: "",
                                image = item.image ?: "",
                                link = item.link ?: ""
                            )
                        )
                    }

                    // take(5) keeps at most five records. Missing text fields become empty strings
                    // and missing image lists become empty lists.
                    errorRecordData.data?.records?.apply {
                        take(5).forEach { item ->
                            recordList.add(
                                ErrorBookRecord(
                                    item.id(),
                                    sn = item.sn ?: "",
                                    state = item.state ?: "",
                                    pages = item.pages ?: "",
                                    date = item.date ?: "",
                                    paperType = item.paperType ?: "",
                                    title = item.title ?: "",
                                    paperImages = item.paperImages ?: emptyList(),
                                    answerImages = item.answerImages ?: emptyList(),
                                    paperPdf = item.paperPdf ?: "",
                                    answerPdf = item.answerPdf ?: ""
                                )
                            )
                        }
                    }
                    // The fields are assigned only after every local list is complete, so readers
                    // of these four fields never see a list that is half built. The dictionary
                    // lists above, however, are changed in place while the function runs.
                    subjectBeans = subjectBeans70
                    foldSubjectBeans = subjectBeans31
                    bannerBeans = bannerList
                    recordBeans = recordList
                    ""
                }
            )
        )
            .subscribeWith(object :
                BaseObserver<String>() {
                // Runs after the zip function has set all four fields, so observers reacting to
                // eventTag 180 can read them.
                override fun onSuccess(t: String) {
                    val value = getValue(mErrorBookLive)
                    value.eventTag = 180
                    mErrorBookLive.value = value
                }

                // Reports the failure the same way as getErrorBookBanners does, with eventTag -6
                // and the error string.
                override fun onFailure(e: Throwable, error: String) {
                    val value = getValue(mErrorBookLive)
                    value.eventTag = -6
                    value.errorMsg = error
                    mErrorBookLive.value = value
                }

                override fun getTag(): String = "ErrorBookVm getErrorHomeInfo"
            })
    }
}
