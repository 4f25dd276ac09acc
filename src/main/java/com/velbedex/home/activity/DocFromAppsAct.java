/*
 * Lists the document files found under a path passed in the intent, lets the user pick some, and
 * imports them before opening the print list route. initView sets up the list and pull-to-refresh.
 * loadData reads files on an IO thread through DocAppsVm. A bus observer on the "docapps_observer"
 * channel updates the list, the loading view and navigation according to event tags. The print
 * button first checks the 100-file limit; below it, the button imports docFiles with an
 * ImportFilesObserver that carries the route postcard. The channel is removed in onDestroy.
 */
package com.velbedex.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.DocAppsVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.recycleview.LRecyclerView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.dialog.TipDialog;
import shared.core.recycler.WrapperAdapter;
import app.core.recycler.decoration.DividerDecoration;
import com.pelmebex.recycleview.interfaces.OnRefreshListener;
import app.base.rx.RxSchedulers;
import lib.app.utils.handler.MainHandler;
import app.module.home.adapter.DocAppsAdapter;
import app.module.home.base.DocFromAppsBaseAct;
import app.module.home.viewmodel.ImportFilesObserver;
import app.module.home.viewmodel.LoadFilesObserver;

import io.reactivex.Observable;

import java.util.List;

@Route(path = "/home/DocFromAppsAct")
@AndroidEntryPoint
public class DocFromAppsAct extends DocFromAppsBaseAct implements DocAppsAdapter.CheckedListener, OnRefreshListener, View.OnClickListener {
    public WrapperAdapter wrapperAdapter;
    public DocAppsAdapter docListAdapter;
    public DocAppsVm viewModel;
    public List<DocFileBean> docFiles;
    /**
     * Set from the "path_key" intent extra in initView and passed to loadDocFiles on every reload.
     */
    public String docPath;  // 地址
    /**
     * Built the first time the limit is hit and reused afterwards, so repeated checks show the
     * same dialog.
     */
    public TipDialog limitTipDialog;

    // 文件数达到上限时弹出提示，返回是否已提示
    public static boolean showLimitTipIfNeeded(DocFromAppsAct act) {
        // The limit is 100 files. A count of 99 returns false so the caller goes on; 100 or more
        // shows the tip and returns true so the caller stops.
        if (act.viewModel.getFilesCount() < 100L) {
            return false;
        }

        if (act.limitTipDialog == null) {
            TipDialog.Builder builder = new TipDialog.Builder(true);
            builder.messageRes = R.string.home_docappsact_counts_tip;
            act.limitTipDialog = builder.build();
        }
        FragmentManager fragmentManager = act.getSupportFragmentManager();
        act.limitTipDialog.dialogFragment.show(fragmentManager, null);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Bundle savedInstanceState) {
        // Taken from the activity's own ViewModelStore, so the same DocAppsVm outlives
        // configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(DocAppsVm.class);
        docPath = getIntent().getStringExtra("path_key");
        String appKey = getIntent().getStringExtra("app_key");
        mBinding.titleBar.titleText.setText(appKey);

        // 返回
        mBinding.titleBar.backView.setOnClickListener(this);
        mBinding.setPrintable(false);
        mBinding.emptyView.setOnClickListener(this);

        mBinding.recyclerView.setEmptyView(mBinding.emptyView);
        LRecyclerView recyclerView = mBinding.recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        DividerDecoration decoration = new DividerDecoration(context);
        // The divider is painted transparent, so it only adds a 20-unit gap between items.
        decoration.setDividerHeight(20);
        decoration.paint.setColor(ContextCompat.getColor(context, R.color.base_transparent));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        docListAdapter = new DocAppsAdapter();
        docListAdapter.setCheckedListener(this);
        wrapperAdapter = new WrapperAdapter(docListAdapter);
        mBinding.recyclerView.setAdapter(wrapperAdapter);
        mBinding.recyclerView.setOnRefreshListener(this);
        // Paging is off and the list is loaded whole. refresh() is called at once instead of
        // waiting for the user to pull.
        mBinding.recyclerView.setLoadMoreEnabled(false);
        mBinding.recyclerView.refresh();

        // 事件监听
        EventBus.getDefault().with("docapps_observer", PrintEventBean.class).observe(this, bean -> {
            switch (bean.getEventTag()) {
                case -5:
                    showLoading();
                    break;
                case 2:
                    // 加载成功
                    mBinding.recyclerView.refreshComplete(1000);
                    docListAdapter.setData(bean.getDocDataList());
                    break;
                case 3:
                    // 加载失败
                    mBinding.recyclerView.refreshComplete(1000);
                    showMessage(bean.getErrorMsg(), true);
                    break;
                case 7:
                    hideLoading();
                    // Navigation happens only when the event carries a postcard; otherwise only
                    // the loading view closes.
                    if (bean.getPostcard() != null) {
                        bean.getPostcard().navigation();
                    }
                    break;
                case 8:
                    hideLoading();
                    showMessage(bean.getErrorMsg(), true);
                    break;
            }
        });
        mBinding.printButton.setOnTouchListener(new PostcardTouchListener() {

            @Override
            public void onLinkClick(View view, Postcard postcard) {
                // At the file limit the tip is shown and no import starts.
                if (!showLimitTipIfNeeded(DocFromAppsAct.this)) {
                    DocAppsVm vm = viewModel;
                    List<DocFileBean> files = docFiles;
                    vm.showLoadingDialog("docapps_observer", "", true);
                    // The subscription is kept in observerLog. importDocFiles runs on an IO
                    // thread, and ImportFilesObserver gets the result on the main thread along
                    // with the postcard for the next page.
                    vm.observerLog = Observable.<Boolean>create(emitter -> vm.importDocFiles(files, emitter))
                            .compose(RxSchedulers.ioToMain())
                            .subscribeWith(new ImportFilesObserver(vm, postcard));
                }
            }

            @Override
            public String getRoutePath(View v) {
                return "/app/DocPrintListAct";
            }
        });

        // 200 ms after setup, the limit tip is shown if the count is already 100 or more, before
        // the user picks any files.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLimitTipIfNeeded(DocFromAppsAct.this);
            }
        }, 200L);
    }

    @Override
    public View getRootView() {
        return mBinding.rootLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_docapp;
    }

    @Override
    public void loadData() {
        mBinding.setPrintable(false);
        // Clearing the selection together with the print flag keeps the button disabled until new
        // data arrives and something is picked.
        docListAdapter.selectedFiles.clear();
        DocAppsVm vm = viewModel;
        String path = docPath;
        String userSn = UserSession.getUserSn();
        // Files for docPath and the userSn from UserSession are read on an IO thread, and
        // LoadFilesObserver receives them on the main thread.
        vm.observerLog = Observable.<List<DocFileBean>>create(emitter -> vm.loadDocFiles(path, userSn, emitter))
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new LoadFilesObserver(vm));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the back view and the empty view use this listener. A tap on the empty view retries
        // the load; any other tap leaves the page.
        if (v.getId() == R.id.home_docappsact_empty) {
            mBinding.recyclerView.refresh();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the observe call in initView by removing the "docapps_observer" channel
        // before the base teardown.
        EventBus.getDefault().remove("docapps_observer");
        super.onDestroy();
    }

    @Override
    public byte getPageType() {
        return 3;
    }
}
