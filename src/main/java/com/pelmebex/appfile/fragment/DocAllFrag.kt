/*
 * Shows the list loaded with type 16 and keeps the other tabs in step through named event-bus
 * channels. A pull refresh, or the shared all-files stale flag, asks the shared view model to
 * reload. Removing a printed file goes through the confirm dialog first. When a document changes
 * it posts a reload to the library channel and forwards the document with tag 6 to the channel
 * picked by its source. Its own observer handles deletion results (tag 4) by dropping the row and
 * flagging the matching source tab as stale.
 */
package com.pelmebex.appfile.fragment

import androidx.lifecycle.MutableLiveData
import com.pelmebex.appfile.adapter.DocListAdapter
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.listener.OnButtonListener
import com.pelmebex.datasql.bean.DocFileBean

class DocAllFrag : DocBaseFrag() {

    /**
     * Fetched only on the first update for that source and then reused, so later updates post to
     * the same channel object.
     */
    private var qqLiveData: MutableLiveData<PrintEventBean>? = null
    private var wechatLiveData: MutableLiveData<PrintEventBean>? = null

    /**
     * Reloads only when another tab has marked this one stale; clearing the flag before loading
     * means one mark causes exactly one reload.
     */
    override fun refreshIfUpdated() {
        if (flags.TAB_ALL_FILE_UPDATE) {
            flags.TAB_ALL_FILE_UPDATE = false
            docListVm.loadFileList(16)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mDocSelected is reached through the adapter class, so clearing it drops the selection
        // shared by every list, not just this tab's.
        DocListAdapter.mDocSelected.clear()
        EventBus.getDefault().removeChannel("docall_observer")
    }

    override fun onRefresh() {
        // Clears the stale flag, because this reload already covers whatever another tab reported.
        flags.TAB_ALL_FILE_UPDATE = false
        docListVm.loadFileList(16)
    }

    override fun initView() {
        // The base initView must run first, since it creates the adapter and view model that
        // AllObserver uses when an event arrives.
        super.initView()
        // 注册观察者
        EventBus.getDefault().getChannel("docall_observer", PrintEventBean::class.java)
            .observe(this, AllObserver())
    }

    override fun onDocFileUpdated(bean: DocFileBean?) {
        // The reload is always posted; a null bean, or a source other than 11 or 12, gets only
        // this reload and nothing is forwarded.
        postReloadEvent()
        if (bean != null && bean.source == 11) {
            if (qqLiveData == null) {
                qqLiveData =
                    EventBus.getDefault().getChannel("docqq_observer", PrintEventBean::class.java)
            }
            postDocEvent(qqLiveData, bean)
        } else if (bean != null && bean.source == 12) {
            if (wechatLiveData == null) {
                wechatLiveData =
                    EventBus.getDefault().getChannel("docwechat_observer", PrintEventBean::class.java)
            }
            postDocEvent(wechatLiveData, bean)
        }
    }

    override fun onItemRemove(data: DocFileBean, position: Int) {
        if (docListVm.isPrinted(data)) {
            askDialog.setOnButtonListener(object : OnButtonListener {
                override fun onPositive() {
                    docListVm.removeDocFile(data, position, 16)
                    askDialog.dismiss()
                }

                override fun onNegative() {
                }
            })
            mActivity?.supportFragmentManager?.let {
                askDialog.show(it, "")
            }
        } else {
            docListVm.removeDocFile(data, position, 16)
        }
    }

    private fun postDocEvent(
        liveData: MutableLiveData<PrintEventBean>?,
        bean: DocFileBean
    ) {
        // The channel's current event is reused so its other fields stay as they were; a new bean
        // is made only when the channel is empty, and nothing is sent while liveData is null.
        val eventBean = liveData?.value ?: PrintEventBean()
        eventBean.docData = bean
        eventBean.eventTag = 6
        // Setting value directly is LiveData's synchronous path, so this must run on the main
        // thread.
        liveData?.value = eventBean
    }

    private inner class AllObserver : BaseObserver() {
        /**
         * The base handler runs first for the shared tags (-5, 2, 3, 5, 6), and only tag 4 is
         * handled here.
         */
        override fun onChanged(bean: PrintEventBean?) {
            super.handleEvent(bean)
            bean?.let {
                when (it.eventTag) {
                    4 -> {
                        dismissLoading()
                        // The selection entry is dropped before the row, and itemIndex from the
                        // event must still match the adapter position for the right row to go.
                        mDocListAdapter.removeSelected(bean.docData.fileid)
                        mDocListAdapter.remove(bean.itemIndex)
                        // 通知其他分类
                        if (bean.docData.source == 11) {
                            flags.TAB_QQ_FILE_UPDATE = true
                        } else if (bean.docData.source == 12) {
                            flags.TAB_WECHAT_FILE_UPDATE = true
                        }
                        postReloadEvent()
                    }
                }
            }
        }
    }

    companion object {
        fun getFragment(): DocAllFrag {
            return DocAllFrag()
        }
    }
}
