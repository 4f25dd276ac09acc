/*
 * Tab listing documents of source 11, built like DocAllFrag on DocBaseFrag: onRefresh clears
 * qqDirty and loads list 11, and refreshData reloads only while qqDirty is set. initViews listens
 * on "docqq_observer" with QQDocObserver. Selecting a document posts a tag-6 event to
 * "docall_observer" so the All tab checks the same file. A tag-4 removal marks the All tab dirty,
 * because its list includes these files.
 */
package com.velbedex.home.fragment;

import androidx.lifecycle.MutableLiveData;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocFileBean;

import com.pelmebex.base.bus.EventBus;
import app.common.core.listener.OnAskDialogListener;
import com.pelmebex.appfile.adapter.DocListAdapter;

public class DocQQFrag extends DocBaseFrag {

    /**
     * The All tab's channel, fetched on the first selection and reused afterwards.
     */
    public MutableLiveData<PrintEventBean> docObserver;

    public static DocQQFrag getFragment() {
        return new DocQQFrag();
    }

    @Override
    public void onRefresh() {
        qqDirty = false;
        viewModel.loadFileList(11);
    }

    @Override
    public void onDocSelected(DocFileBean bean) {
        showLoading();
        if (docObserver == null) {
            docObserver = EventBus.getDefault().getChannel("docall_observer", PrintEventBean.class);
        }
        // Reuses the channel's current bean and sets the document and tag 6, which case 6 of the
        // All tab's observer uses to check the matching row.
        PrintEventBean printEventBean = docObserver.getValue();
        printEventBean.setDocData(bean);
        printEventBean.setEventTag(6);
        docObserver.setValue(printEventBean);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DocListAdapter.selectedIds.clear();
        // Removes only this tab's channel; the selectedIds set cleared above is shared by every
        // tab.
        EventBus.getDefault().removeChannel("docqq_observer");
    }

    @Override
    public void initViews() {
        super.initViews();
        MutableLiveData<PrintEventBean> mallObserver = EventBus.getDefault().getChannel("docqq_observer", PrintEventBean.class);
        mallObserver.observe(this, new QQDocObserver());
    }

    @Override
    public void refreshData() {
        if (qqDirty) {
            onRefresh();
        }
    }

    @Override
    public void onItemClick(DocFileBean bean, int position) {
        // Same confirm-then-remove flow as the All tab, but with source code 11.
        if (viewModel.isFileInPrintRecords(bean)) {
            askDialog.setOnButtonListener(new OnAskDialogListener() {
                @Override
                public void onPositiveClick() {
                    viewModel.removeDocFile(bean, position, 11);
                    askDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                }
            });
            askDialog.show(activity.getSupportFragmentManager(), "");
        } else {
            //删除文档
            viewModel.removeDocFile(bean, position, 11);
        }
    }

    public class QQDocObserver extends DocEventObserver {

        @Override
        public void handleEvent(PrintEventBean bean) {
            super.handleEvent(bean);
            if (bean.getEventTag() == 4) {
                hideLoadingDialog();
                // The removed file also appears in the All list, so that tab reloads on its next
                // refreshData.
                allDirty = true;
                listAdapter.unselectFile(bean.getDocData().getFileid());
                listAdapter.removeItem(bean.getItemIndex());
                showLoading();
            }
        }
    }
}
