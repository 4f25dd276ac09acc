/*
 * Tab that loads its list with type 12, in the same pattern as the type-11 tab. On refresh, or
 * when its shared stale flag is set, it reloads through the activity-scoped view model. Its
 * observer on docwechat_observer handles deletion results (tag 4) and marks the all-files tab
 * stale. A document update posts a library reload and pushes the document with tag 6 onto
 * docall_observer's current event, so the all-files list rebinds that row.
 */
package com.pelmebex.appfile.fragment

import androidx.lifecycle.MutableLiveData
import com.pelmebex.appfile.adapter.DocListAdapter
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.listener.OnButtonListener
import com.pelmebex.datasql.bean.DocFileBean

class DocWeChatFrag : DocBaseFrag() {

    /**
     * Created with the fragment object, before any view exists; it is the same docall_observer
     * channel that DocAllFrag observes.
     */
    val liveData3: MutableLiveData<PrintEventBean> =
        EventBus.getDefault().getChannel("docall_observer", PrintEventBean::class.java)

    override fun refreshIfUpdated() {
        // Consumes the flag that DocAllFrag sets when it deletes a file with source 12.
        if (flags.TAB_WECHAT_FILE_UPDATE) {
            flags.TAB_WECHAT_FILE_UPDATE = false
            docListVm.loadFileList(12)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DocListAdapter.mDocSelected.clear()
        // Clears the selection shared through the adapter class and drops this tab's channel,
        // which initView registers again for a new view.
        EventBus.getDefault().removeChannel("docwechat_observer")
    }

    override fun onRefresh() {
        flags.TAB_WECHAT_FILE_UPDATE = false
        // A manual reload makes any pending stale mark redundant, so the flag is cleared first.
        docListVm.loadFileList(12)
    }

    override fun initView() {
        super.initView()
        // 注册观察者
        EventBus.getDefault().getChannel("docwechat_observer", PrintEventBean::class.java)
            .observe(this, WeChatObserver())
    }

    override fun onDocFileUpdated(bean: DocFileBean?) {
        postReloadEvent()
        // 通知全部文档页刷新该文档
        val eventBean = liveData3.value
        eventBean?.docData = bean!!
        eventBean?.eventTag = 6
        liveData3.value = eventBean
    }

    override fun onItemRemove(data: DocFileBean, position: Int) {
        // Printed files wait for the positive button before removal; the negative button does
        // nothing and leaves the dialog to the dialog itself.
        if (docListVm.isPrinted(data)) {
            askDialog.setOnButtonListener(object : OnButtonListener {
                override fun onPositive() {
                    docListVm.removeDocFile(data, position, 12)
                    askDialog.dismiss()
                }

                override fun onNegative() {
                }
            })
            // Throws if the fragment is detached, because mActivity is asserted non-null.
            askDialog.show(mActivity!!.supportFragmentManager, "")
        } else {
            docListVm.removeDocFile(data, position, 12)
        }
    }


    private inner class WeChatObserver : BaseObserver() {
        override fun onChanged(bean: PrintEventBean?) {
            // Shared tags go to the base handler first; tag 4 then removes the row locally and
            // posts the library reload.
            super.handleEvent(bean)
            bean?.let {
                when (it.eventTag) {
                    4 -> {
                        dismissLoading()
                        flags.TAB_ALL_FILE_UPDATE = true
                        mDocListAdapter.removeSelected(bean.docData.fileid)
                        mDocListAdapter.remove(bean.itemIndex)
                        postReloadEvent()
                    }
                }
            }
        }
    }

    companion object {
        fun getFragment(): DocWeChatFrag {
            return DocWeChatFrag()
        }
    }
}
