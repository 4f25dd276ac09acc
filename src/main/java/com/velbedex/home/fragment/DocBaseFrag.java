/*
 * Shared base for the document list tabs. initViews takes the activity-scoped DocLibsListVm and
 * sets up the LRecyclerView with an empty view, spacing, the wrapped DocListAdapter and a
 * pull-to-refresh listener. It then calls refresh(), which reaches the subclass's onRefresh, and
 * builds the remove-confirmation dialog. Each subclass registers a DocEventObserver on its own
 * channel, and handleEvent turns event tags into list and dialog changes. The static dirty flags
 * and the adapter's static selectedIds tie the tabs together.
 */
package com.velbedex.home.fragment;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.home.R;
import com.velbedex.home.viewmodel.DocLibsListVm;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.recycleview.LRecyclerView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import app.common.core.listener.ItemClickListener;
import app.common.recycler.RecyclerWrapAdapter;
import app.core.recycler.decoration.DividerDecoration;
import com.pelmebex.recycleview.interfaces.OnRefreshListener;
import com.pelmebex.appfile.adapter.DocListAdapter;
import app.module.home.databinding.HomeFragDoclistBinding;

import java.util.List;

@AndroidEntryPoint
public abstract class DocBaseFrag extends Hilt_DocBaseFrag implements OnRefreshListener, DocListAdapter.OnDocSelectedListener, ItemClickListener {

    //qq、wechat文件数据和All数据重合
    //如果删除掉All数据数据，需要标记脏，通知其他fragment
    public static boolean qqDirty;
    /**
     * Static, so a flag set by one tab is seen by the others; each tab clears its own flag in
     * onRefresh and checks it in refreshData.
     */
    public static boolean wechatDirty;
    public static boolean allDirty;
    /**
     * Scoped to the activity, so every tab in the same activity shares one instance.
     */
    public DocLibsListVm viewModel;
    public RecyclerWrapAdapter adapter;
    public DocListAdapter listAdapter;
    public GfdAskDialog askDialog;
    public MutableLiveData<PrintEventBean> libsObserver;

    public void showLoading() {
        // Fetches the channel again on every call and keeps its current bean when present,
        // overwriting only the tag with 1.
        libsObserver = EventBus.getDefault().getChannel("doclibs_observer", PrintEventBean.class);
        PrintEventBean eventBean = libsObserver.getValue();
        if (eventBean == null) {
            eventBean = new PrintEventBean();
        }
        eventBean.setEventTag(1);
        libsObserver.setValue(eventBean);
    }

    @Override
    public void onItemClick(Object obj, int position) {
        // Adapter items are cast to DocFileBean; any other item type throws ClassCastException
        // here.
        DocFileBean bean = (DocFileBean) obj;
        onItemClick(bean, position);
    }

    public void onItemClick(DocFileBean bean, int position) {
        //children implement
    }

    @Override
    public void initViews() {
        viewModel = new ViewModelProvider(activity).get(DocLibsListVm.class);

        View docEmptyLl = rootView.findViewById(R.id.home_docallfrag_empty);
        ((HomeFragDoclistBinding) binding).recyclerView.setEmptyView(docEmptyLl);
        LRecyclerView recyclerView = ((HomeFragDoclistBinding) binding).recyclerView;
        Context rvContext = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvContext);
        DividerDecoration decoration = new DividerDecoration(rvContext);
        // A 20-high divider painted transparent, so it only adds spacing between rows.
        decoration.setHeight(20);
        decoration.paint.setColor(ContextCompat.getColor(rvContext, R.color.base_transparent));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        listAdapter = new DocListAdapter();
        listAdapter.setRemoveListener(this);
        listAdapter.setCheckedListener(this);
        // The recycler gets the wrapping adapter, while row data and checks go through
        // listAdapter.
        adapter = new RecyclerWrapAdapter(listAdapter);
        ((HomeFragDoclistBinding) binding).recyclerView.setAdapter(adapter);

        ((HomeFragDoclistBinding) binding).recyclerView.setOnRefreshListener(this);
        ((HomeFragDoclistBinding) binding).recyclerView.setLoadMoreEnabled(false);
        ((HomeFragDoclistBinding) binding).recyclerView.refresh();

        // Built once; each subclass sets a fresh button listener on it before showing it.
        askDialog = new GfdAskDialog();
        askDialog.setContent(R.string.home_doclibact_remove_hint);
        askDialog.setPositiveTxt(R.string.home_doclibact_remove_sure);
        askDialog.setNagativeTxt(R.string.home_doclibact_remove_cancle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_doclist;
    }

    @Override
    public void onRefresh() {
        //children implement
    }

    @Override
    public void onDocSelected(DocFileBean bean) {
        showLoading();
    }

    public class DocEventObserver implements Observer<PrintEventBean> {

        @Override
        public void onChanged(PrintEventBean eventBean) {
            handleEvent(eventBean);
        }

        public void handleEvent(PrintEventBean bean) {
            // Tag 2 fills the list, 3 only ends the refresh, -5 shows a loading dialog with the
            // event's text, 5 reports a failed delete, and 6 checks a row; other tags do nothing
            // here.
            switch (bean.getEventTag()) {
                case 2:
                    ((HomeFragDoclistBinding) binding).recyclerView.refreshComplete(100);
                    List<DocFileBean> docData = bean.getDocDataList();
                    listAdapter.setData(docData);
                    //恢复所有已选中数据的选中状态
                    List<DocFileBean> loadedDocs = listAdapter.getData();
                    for (int i = 0; i < loadedDocs.size(); i++) {
                        // The file id is narrowed to int to serve as the key into the static
                        // selectedIds, so rows checked before a reload are checked again.
                        if (DocListAdapter.selectedIds.get((int) loadedDocs.get(i).getFileid())) {
                            listAdapter.checkItem(i);
                        }
                    }
                    break;
                case 3:
                    ((HomeFragDoclistBinding) binding).recyclerView.refreshComplete(100);
                    break;
                case -5:
                    setLoadingText(bean.getLoadText());
                    showLoadingDialog();
                    break;
                case 5:
                    hideLoadingDialog();
                    showToast("文档删除失败");
                    break;
                case 6:
                    PrintEventBean removedEventBean = bean;
                    List<DocFileBean> removeDocs = listAdapter.getData();
                    // Checks only the first row whose fileid matches the event's document; if no
                    // row matches, nothing changes.
                    for (int i = 0; i < removeDocs.size(); i++) {
                        DocFileBean removedDoc = removeDocs.get(i);
                        if (removedDoc.getFileid() == removedEventBean.getDocData().getFileid()) {
                            listAdapter.checkItem(i);
                            break;
                        }
                    }
                    break;
            }
        }
    }
}
