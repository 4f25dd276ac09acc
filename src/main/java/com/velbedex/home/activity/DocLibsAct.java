/*
 * Hosts a document library in three tabs, each a fragment in one container, and imports the
 * checked entries before opening the print list. selectTab adds each fragment on its first visit
 * and afterwards only hides and shows it, so tab fragments keep their state. Checked entries live
 * in the static DocLibsAdapter.checkedStates. Tag 1 on the "doclibs_observer" channel rescans them
 * to enable printing, while tags -5, 7 and 8 drive the loading view and navigation after an
 * import. The channel is removed in onDestroy.
 */
package com.velbedex.home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.fragment.DocAllFrag;
import com.velbedex.home.fragment.DocQQFrag;
import com.velbedex.home.fragment.DocWeChatFrag;
import com.velbedex.home.viewmodel.DocLibsListVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.bean.PrintEventBean;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.PostcardTouchListener;
import app.base.rx.RxSchedulers;
import lib.app.utils.handler.MainHandler;
import app.module.home.adapter.DocLibsAdapter;
import app.module.home.base.DocLibsBaseAct;
import app.module.home.viewmodel.ImportLibsObserver;
import app.module.home.viewmodel.ImportLibsSource;

import io.reactivex.Observable;

@Route(path = "/home/DocLibsAct")
@AndroidEntryPoint
public class DocLibsAct extends DocLibsBaseAct implements View.OnClickListener {
    public DocAllFrag allFragment;
    /**
     * The fragment now on screen, which the next selectTab call hides; null before the first call.
     */
    public BaseFragmentX currentFragment;
    public DocQQFrag qqFragment;
    public DocWeChatFrag wechatFragment;
    public DocLibsListVm viewModel;

    /**
     * Starts at -1 so the first selectTab(0) from initView is not skipped by the same-tab check.
     */
    public int currentTab = -1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(DocLibsListVm.class);

        mBinding.titleBar.titleText.setText(R.string.home_doclibact_title);
        // The title bar menu is made visible here, and VdsAgent is told of the visibility change
        // too.
        TextView menuText = mBinding.titleBar.menuText;
        menuText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuText, View.VISIBLE);

        // 返回
        mBinding.titleBar.backView.setOnClickListener(this);
        // 打印
        mBinding.titleBar.menuView.setOnTouchListener(new PostcardTouchListener() {
            @Override
            public void buildPostcard(View view, Postcard postcard) {
                // The menu navigates with the postcard it is handed as soon as it is built.
                postcard.navigation();
            }

            @Override
            public String getUserActionName(View v) {
                return "/home/DocPrintListAct";
            }
        });

        // Printing stays off until a tag 1 event finds a checked entry. The All tab is then
        // selected; its view argument is unused, so null is passed.
        mBinding.setPrintable(false);

        // 默认选中全部tab
        selectTabAll(null);
        // 注册事件
        EventBus.getDefault().with("doclibs_observer", PrintEventBean.class)
                .observe(this, new PrintEventObserver());

        // 点击
        mBinding.printButton.setOnTouchListener(new PostcardTouchListener() {

            @Override
            public void buildPostcard(View view, Postcard postcard) {
                // A loading dialog opens on the same channel first. ImportLibsSource then imports
                // the entries in checkedStates on an IO thread, and ImportLibsObserver handles the
                // result on the main thread with the postcard.
                DocLibsListVm vm = viewModel;
                SparseBooleanArray checkedStates = DocLibsAdapter.checkedStates;
                vm.showLoadingDialog("doclibs_observer", "", true);
                vm.observerLog = Observable.create(new ImportLibsSource(vm, checkedStates))
                        .compose(RxSchedulers.ioToMain())
                        .subscribeWith(new ImportLibsObserver(vm, postcard));
            }

            @Override
            public String getUserActionName(View v) {
                return "/home/DocPrintListAct";
            }
        });
        // 100 ms after setup, the binding's full flag is set from isFileLimitReached, so the limit
        // state is known on entry.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.setFull(viewModel.isFileLimitReached());
            }
        }, 100L);
    }

    @Override
    public View getRootView() {
        return mBinding.rootLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_doclibs;
    }

    /**
     * 点击事件（全部）
     *
     * @param view 点击的view
     */
    public void selectTabAll(View view) {
        selectTab(0);
    }

    /**
     * 点击事件（qq打印）
     *
     * @param view 点击的view
     */
    public void selectTabQQ(View view) {
        selectTab(1);
    }

    /**
     * 点击事件（微信打印）
     *
     * @param view 点击的view
     */
    public void selectTabWeChat(View view) {
        selectTab(2);
    }

    /**
     * 切换选中的tab
     */
    public final void selectTab(int index) {
        // Tapping the tab already shown does nothing, and no transaction is made.
        if (currentTab == index) {
            return;
        }
        currentTab = index;
        mBinding.setCurrPosition(index);
        mBinding.setCurrPosition(index);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previous fragment is only hidden, never removed, so its views and state remain.
        if (null != currentFragment) {
            transaction.hide(currentFragment);
        }
        // Each case creates its fragment on first use and adds it to home_doclibact_content, then
        // only shows it on later visits; every add or show is also reported to VdsAgent. An index
        // outside 0 to 2 only hides the current fragment.
        switch (index) {
            case 0:
                if (null == allFragment) {
                    allFragment = DocAllFrag.getFragment();
                    transaction.add(R.id.home_doclibact_content, allFragment);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.home_doclibact_content, allFragment, transaction);
                } else {
                    transaction.show(allFragment);
                    VdsAgent.onFragmentShow(transaction, allFragment, transaction);
                }
                currentFragment = allFragment;
                break;
            case 1:
                if (null == qqFragment) {
                    qqFragment = DocQQFrag.getFragment();
                    transaction.add(R.id.home_doclibact_content, qqFragment);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.home_doclibact_content, qqFragment, transaction);
                } else {
                    transaction.show(qqFragment);
                    VdsAgent.onFragmentShow(transaction, qqFragment, transaction);
                }
                currentFragment = qqFragment;
                break;
            case 2:
                if (null == wechatFragment) {
                    wechatFragment = DocWeChatFrag.getFragment();
                    transaction.add(R.id.home_doclibact_content, wechatFragment);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.home_doclibact_content, wechatFragment, transaction);
                } else {
                    transaction.show(wechatFragment);
                    VdsAgent.onFragmentShow(transaction, wechatFragment, transaction);
                }
                currentFragment = wechatFragment;
                break;
        }
        // commit is asynchronous, so the hide and show apply on a later main-thread pass.
        transaction.commit();
    }

    /**
     * 点击事件（返回）
     *
     * @param v 点击的view
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the back view registers this listener, so any click here leaves the page.
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pairs with the observe call in initView by removing the "doclibs_observer" channel.
        EventBus.getDefault().remove("doclibs_observer");
        super.onDestroy();
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    /**
     * Receives PrintEventBean values from the "doclibs_observer" channel. The raw Observer type
     * means each value is cast before use, and tags other than -5, 7, 8 and 1 are ignored.
     */
    public class PrintEventObserver implements Observer {
        @Override
        public void onChanged(Object eventModel) {
            PrintEventBean bean = (PrintEventBean) eventModel;
            switch (bean.getEventTag()) {
                case -5:
                    showLoading();
                    break;
                case 7:
                    hideLoading();
                    // Tag 7 ends an import: the loading view closes and the event's postcard opens
                    // the next page.
                    bean.getPostcard().navigation();
                    break;
                case 8:
                    hideLoading();
                    break;
                case 1:
                    // 有任一文件被选中时才可打印
                    boolean printable = false;
                    SparseBooleanArray checkedStates = DocLibsAdapter.checkedStates;
                    // The scan stops at the first key whose value is true; keys stored as false
                    // don't count. For states {3: false, 5: true}, the loop sets printable at i =
                    // 1.
                    for (int i = 0; i < checkedStates.size(); i++) {
                        if (checkedStates.get(checkedStates.keyAt(i))) {
                            printable = true;
                            break;
                        }
                    }
                    mBinding.setPrintable(printable);
                    // The full flag is recomputed on every selection event, matching the delayed
                    // check in initView.
                    mBinding.setFull(viewModel.isFileLimitReached());
                    break;
            }
        }
    }
}
