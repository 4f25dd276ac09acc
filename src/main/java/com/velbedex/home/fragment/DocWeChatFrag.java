/*
 * Shows a document list on top of DocBaseFrag and talks to other screens through named EventBus
 * channels. Selecting a document shows loading and posts the channel's current PrintEventBean,
 * carrying the document and tag 6, on "docall_observer". initViews subscribes an EventObserver to
 * "docwechat_observer", and tag-4 events there take the file out of the list. onRefresh clears
 * wechatDirty and reloads through the view model with 12, and onPageVisible calls it only while
 * that flag is set.
 */
package com.velbedex.home.fragment;

import androidx.lifecycle.MutableLiveData;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocFileBean;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.OnButtonListener;
import app.home.main.data.DocCache;

/**
 * 微信文档.
 */
public class DocWeChatFrag extends DocBaseFrag {

    /**
     * Fetched on the first onDocSelected and then reused, so every later selection posts through
     * the same LiveData.
     */
    public MutableLiveData<PrintEventBean> printEvent;

    public static DocWeChatFrag getFragment() {
        return new DocWeChatFrag();
    }

    @Override
    public void onDocSelected(DocFileBean docFileBean) {
        showLoading();
        if (printEvent == null) {
            printEvent = EventBus.getDefault().with("docall_observer", PrintEventBean.class);
        }
        // The bean already held by the channel is edited in place and set again, so observers get
        // a change carrying this document and tag 6.
        PrintEventBean logEvent = printEvent.getValue();
        logEvent.setDocData(docFileBean);
        logEvent.setEventTag(6);
        printEvent.setValue(logEvent);
    }

    /**
     * Runs the base observer first. For tag 4 it also sets allDirty and removes the file twice
     * over: by file id and by the index carried in the event.
     */
    public class EventObserver extends DocEventObserver {
        @Override
        public void onChanged(PrintEventBean event) {
            super.onChanged(event);
            if (event.getEventTag() == 4) {
                hideLoading();
                allDirty = true;
                listAdapter.removeFile(event.getDocData().getFileid());
                listAdapter.removeItem(event.getItemIndex());
                showLoading();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the flag first means onPageVisible will not reload again until something sets
        // it.
        wechatDirty = false;
        viewModel.loadDocs(12);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the static DocCache list and drops only the channel subscribed in initViews;
        // "docall_observer" is left registered.
        DocCache.items.clear();
        EventBus.getDefault().remove("docwechat_observer");
    }

    @Override
    public void initViews() {
        super.initViews();
        // This fragment is the lifecycle owner, so delivery follows its lifecycle.
        EventBus.getDefault().with("docwechat_observer", PrintEventBean.class).observe(this, new EventObserver());
    }

    @Override
    public void onPageVisible() {
        if (wechatDirty) onRefresh();
    }

    @Override
    public void onItemClick(DocFileBean fileBean, final int position) {
        // When confirmation is needed, openDoc runs only from the dialog's confirm button, and
        // cancel does nothing here; otherwise the document opens at once with the same arguments.
        if (viewModel.needsConfirm(fileBean)) {
            askDialog.setOnButtonListener(new OnButtonListener() {
                @Override
                public void onConfirm() {
                    viewModel.openDoc(fileBean, position, 12);
                    askDialog.dismissDialog();
                }

                @Override
                public void onCancel() {

                }
            });
            askDialog.showDialog(activity.getSupportFragmentManager(), "");
        } else viewModel.openDoc(fileBean, position, 12);
    }
}
