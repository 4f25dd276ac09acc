/*
 * Tab listing documents of source 16 on top of DocBaseFrag: onRefresh clears allDirty and asks the
 * shared view model for list 16, and refreshData reloads only while allDirty is set. initViews
 * listens on the "docall_observer" channel with AllDocObserver. Its tag-4 handling removes the row
 * and marks the QQ or WeChat tab dirty according to the document's source. Selecting a document of
 * source 11 or 12 posts a tag-6 event to that tab's channel so the same file is checked there.
 * onDestroyView clears the static selection set and removes this tab's channel.
 */
package com.velbedex.home.fragment;

import androidx.lifecycle.MutableLiveData;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocFileBean;

import com.pelmebex.base.bus.EventBus;
import app.common.core.listener.OnAskDialogListener;
import com.pelmebex.appfile.adapter.DocListAdapter;

public class DocAllFrag extends DocBaseFrag {

    /**
     * Both channels are fetched the first time a document of their source is selected and reused
     * afterwards.
     */
    public MutableLiveData<PrintEventBean> qqObserver;
    public MutableLiveData<PrintEventBean> wechatObserver;

    public static DocAllFrag getFragment() {
        return new DocAllFrag();
    }

    @Override
    public void onRefresh() {
        allDirty = false;
        // 16 is the source code this tab passes both to loading and to removeDocFile.
        viewModel.loadFileList(16);
    }

    @Override
    public void refreshData() {
        // Other tabs set allDirty when they delete a file, so the next refreshData reloads once
        // and onRefresh clears the flag again.
        if (allDirty) {
            onRefresh();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // DocQQFrag posts its tag-6 selection events to this same channel name.
        MutableLiveData<PrintEventBean> mallObserver = EventBus.getDefault().getChannel("docall_observer", PrintEventBean.class);
        mallObserver.observe(this, new AllDocObserver());
    }

    @Override
    public void onItemClick(DocFileBean bean, int position) {
        // Files that appear in print records are removed only after the ask dialog is confirmed; a
        // negative click does nothing.
        if (viewModel.isFileInPrintRecords(bean)) {
            askDialog.setOnButtonListener(new OnAskDialogListener() {
                @Override
                public void onPositiveClick() {
                    viewModel.removeDocFile(bean, position, 16);
                    askDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                }
            });
            askDialog.show(activity.getSupportFragmentManager(), "");
        } else {
            //删除文档
            viewModel.removeDocFile(bean, position, 16);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // selectedIds is static on the adapter, so clearing it here drops the selection state that
        // every tab restores from.
        DocListAdapter.selectedIds.clear();
        EventBus.getDefault().removeChannel("docall_observer");
    }

    @Override
    public void onDocSelected(DocFileBean bean) {
        showLoading();
        // For example, a QQ file (source 11) goes to "docqq_observer" and a WeChat file (source
        // 12) to "docwechat_observer"; any other source only shows loading.
        if (bean.getSource() == 11) {
            if (qqObserver == null) {
                qqObserver = EventBus.getDefault().getChannel("docqq_observer", PrintEventBean.class);
            }
            postDocEvent(qqObserver, bean);
        } else if (bean.getSource() == 12) {
            if (wechatObserver == null) {
                wechatObserver = EventBus.getDefault().getChannel("docwechat_observer", PrintEventBean.class);
            }
            postDocEvent(wechatObserver, bean);
        }
    }

    public final void postDocEvent(MutableLiveData<PrintEventBean> mObserver, DocFileBean bean) {
        // Reuses the channel's current bean when it has one, so its other fields stay; only the
        // document and the tag are overwritten.
        PrintEventBean eventBean = mObserver.getValue();
        if (eventBean == null) {
            eventBean = new PrintEventBean();
        }
        eventBean.setDocData(bean);
        // Tag 6 is handled by case 6 of DocEventObserver in the receiving tab, which checks the
        // row with the same fileid.
        eventBean.setEventTag(6);
        mObserver.setValue(eventBean);
    }

    //-----------------------------------------事件观察者--------------------------

    public class AllDocObserver extends DocEventObserver {

        @Override
        public void handleEvent(PrintEventBean bean) {
            super.handleEvent(bean);
            // Runs after the base handling. Tag 4 unselects the file, drops the row at the event's
            // index, and marks the tab for the file's source dirty so that tab reloads on its next
            // refreshData.
            if (bean.getEventTag() == 4) {
                hideLoadingDialog();
                listAdapter.unselectFile(bean.getDocData().getFileid());
                listAdapter.removeItem(bean.getItemIndex());
                if (bean.getDocData().getSource() == 11) {
                    qqDirty = true;
                } else if (bean.getDocData().getSource() == 12) {
                    wechatDirty = true;
                }
                // Posts tag 1 on "doclibs_observer" through showLoading.
                showLoading();
            }
        }
    }
}
