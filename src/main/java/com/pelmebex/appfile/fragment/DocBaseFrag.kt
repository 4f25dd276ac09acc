/*
 * Shared base for the document-list tabs: it builds the list, wires the adapter's remove and check
 * callbacks back to itself, and holds the event handling every tab shares. Subclasses supply
 * onRefresh, onItemRemove and an observer built on BaseObserver, registered after this initView,
 * because the adapter, view model and dialog they use are created here. The companion holds stale
 * flags shared by all tabs, so one tab can mark another for reload. postReloadEvent pushes tag 1
 * onto the doclibs_observer channel.
 */
package com.pelmebex.appfile.fragment

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppFragDoclistBinding
import com.pelmebex.appfile.adapter.DocListAdapter
import com.pelmebex.appfile.viewmodel.DocLibsListVm
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.dialog.GfdAskDialog
import com.pelmebex.base.listener.OnItemRemoveListener
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.datasql.bean.DocFileBean
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
abstract class DocBaseFrag : Hilt_DocBaseFrag<AppFragDoclistBinding>(), DocListAdapter.OnCheckedListener,
    OnItemRemoveListener<DocFileBean> {

    /**
     * Looked up again on every postReloadEvent call, so this field only keeps the last channel
     * object returned.
     */
    private var liveData: MutableLiveData<PrintEventBean>? = null
    lateinit var askDialog: GfdAskDialog
    lateinit var mDocListAdapter: DocListAdapter
    lateinit var docListVm: DocLibsListVm

    /**
     * Only the tag changes; any other fields already on the channel's current event, such as
     * docData, are sent again unchanged.
     */
    fun postReloadEvent() {
        liveData = EventBus.getDefault().getChannel("doclibs_observer", PrintEventBean::class.java)
        val eventBean = liveData?.value ?: PrintEventBean()
        eventBean.eventTag = 1
        liveData?.value = eventBean
    }

    /**
     * Default reaction to a document update is just the library reload; the tab subclasses extend
     * it to notify other tabs.
     */
    override fun onDocFileUpdated(bean: DocFileBean?) {
        postReloadEvent()
    }

    override fun setLayoutId(): Int {
        return R.layout.app_frag_doclist
    }

    override fun initView() {
        // Everything here depends on mActivity being non-null; if it is null, none of the lateinit
        // fields are set and later access to them throws.
        mActivity?.let {
            // Scoped to the activity, so every tab in the same activity gets one shared
            // DocLibsListVm instance.
            docListVm = ViewModelProvider(it)[DocLibsListVm::class.java]
            val recyclerView = mDatabind.homeDocallfragRv
            recyclerView.apply {
                val layoutManager = LinearLayoutManager(context)
                val dividerDecoration = LinearItemDecoration(context)
                dividerDecoration.setDividerHeight(20)
                dividerDecoration.paint.color =
                    ContextCompat.getColor(context, R.color.base_transparent)
                this.layoutManager = layoutManager
                addItemDecoration(dividerDecoration)
            }
            mDocListAdapter = DocListAdapter()
            mDocListAdapter.setRemoveListener(this)
            mDocListAdapter.setCheckedListener(this)
            mDatabind.homeDocallfragRv.adapter = mDocListAdapter
            mDatabind.homeDocallfragRefresh.setOnRefreshListener {
                onRefresh()
            }
            mDatabind.homeDocallfragRefresh.setEnableLoadMore(false)
            // Starts a refresh straight away, so the first load goes through the listener above
            // and the subclass's onRefresh.
            mDatabind.homeDocallfragRefresh.autoRefresh()
            askDialog = GfdAskDialog().apply {
                setContent(R.string.home_doclibact_remove_hint)
                setPositiveTxt(R.string.home_doclibact_remove_sure)
                setNagativeTxt(R.string.home_doclibact_remove_cancle)
            }
        }
    }

    /**
     * No-op by default; each tab overrides it with its own loadFileList type.
     */
    open fun onRefresh() {
    }

    /**
     * No-op by default; the tabs override it to confirm and remove by their own type.
     */
    override fun onItemRemove(data: DocFileBean, position: Int) {
    }

    /**
     * Subclass observers call handleEvent from onChanged first, then handle their own tags; a null
     * event matches no branch and is ignored.
     */
    abstract inner class BaseObserver : Observer<PrintEventBean?> {

        open fun handleEvent(bean: PrintEventBean?) {
            when (bean?.eventTag) {
                -5 -> {
                    setLoadingText(bean.loadText)
                    showLoading()
                }
                2 -> {
                    // Stops the refresh indicator, then replaces the adapter's whole list with the
                    // event's list.
                    mDatabind.homeDocallfragRefresh.finishRefresh()
                    mDocListAdapter.setData(bean.docDataList)
                    /**
                     *  数据设置完成后，刷新已选中的项，使其显示正确的选中状态
                     */
                    val datas =
                        mDocListAdapter.data
                    for (index in datas.indices) {
                        val data = datas[index] as DocFileBean
                        // The shared checkedStates is indexed by fileid converted to Int, so a
                        // file with fileid 7 is looked up at checkedStates[7], and only rows found
                        // checked are rebound.
                        if (DocListAdapter.checkedStates[data.fileid.toInt()]) {
                            mDocListAdapter.notifyItemChanged(index)
                        }
                    }

                }
                3 -> {
                    // Ends the refresh after a 100 ms delay without touching the list data.
                    mDatabind.homeDocallfragRefresh.finishRefresh(100)
                }
                // Rebinds only the first row whose fileid matches the event's document; if none
                // matches, nothing changes.
                6 -> {
                    val dataList: List<DocFileBean> = mDocListAdapter.data
                    for (index in dataList.indices) {
                        if (dataList[index].fileid == bean.docData.fileid) {
                            mDocListAdapter.notifyItemChanged(index)
                            break
                        }
                    }
                }
                // Deletion failure: hides the loading view and shows a toast saying the document
                // could not be deleted.
                5 -> {
                    dismissLoading()
                    showToast("文档删除失败")
                }
            }
        }
    }

    /**
     * Companion state is shared by every tab instance: one tab sets another's flag, and that tab's
     * refreshIfUpdated or onRefresh clears it.
     */
    companion object flags {
        private var qqFileUpdated = false
        private var wechatFileUpdated = false
        private var allFileUpdated = false

        var TAB_QQ_FILE_UPDATE: Boolean
            get() = qqFileUpdated
            set(value) {
                qqFileUpdated = value
            }

        var TAB_WECHAT_FILE_UPDATE: Boolean
            get() = wechatFileUpdated
            set(value) {
                wechatFileUpdated = value
            }

        var TAB_ALL_FILE_UPDATE: Boolean
            get() = allFileUpdated
            set(value) {
                allFileUpdated = value
            }
    }
}
