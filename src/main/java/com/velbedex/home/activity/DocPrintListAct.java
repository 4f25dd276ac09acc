/*
 * Shows the list of documents queued for printing and drives their conversion, preview and
 * submission. initView creates three view models, subscribes to the "docprint_list_observer" bus
 * channel and asks printViewModel to load the list. Results come back as PrintEventBean events,
 * which PrintEventObserver dispatches by tag to refill the adapter, toggle the print button and
 * colour hint, show errors or navigate. Opening an item goes through convertAndOpen, which either
 * reuses a converted file or runs an upload, convert and download chain whose ConvertCallback
 * stores the result on currentPrintBean before openNextPage navigates. onDestroy removes the bus
 * channel.
 */
package com.velbedex.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.DocConvertVm;
import com.velbedex.home.viewmodel.DocPrintVm;
import com.velbedex.home.viewmodel.DocSetVm;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.dialog.CommonTipDialog;
import com.pelmebex.recycleview.LRecyclerView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.listener.OnItemRemoveListener;
import com.pelmebex.base.user.UserSession;
import app.common.recycler.RecyclerWrapperAdapter;
import app.core.recycler.decoration.DividerDecoration;
import com.pelmebex.network.ApiClient;
import lib.common.net.download.DownloadListener;
import core.print.base.prefs.PreferenceUtil;
import lib.app.utils.handler.MainHandler;
import app.shared.common.util.EventLogger;
import app.home.module.adapter.DocPrintAdapter;
import app.home.module.base.PrintBaseActivity;
import app.home.module.convert.ConvertFileFunction;
import com.pelmebex.link.observer.ConvertObserver;
import app.home.module.convert.DownloadFileFunction;
import app.home.module.convert.UploadFileFunction;
import app.home.module.databinding.DocPrintListBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@AndroidEntryPoint
@Route(path = "/home/DocPrintListAct")
public class DocPrintListAct  extends PrintBaseActivity
        implements View.OnClickListener, OnItemRemoveListener, DocPrintAdapter.OnFileOptionListener {
    public DocSetVm setViewModel;
    public DocConvertVm convertViewModel;
    public DocPrintVm printViewModel;
    /**
     * currentPrintBean, requestPosition, postcard and printMode hold the single open request set
     * by convertAndOpen and read later by ConvertCallback and openNextPage; a second call before
     * the first finishes overwrites them.
     */
    public DocPrintBean currentPrintBean;
    public Postcard postcard;
    public boolean printMode;
    public int requestPosition;
    public DocPrintAdapter printAdapter;
    /**
     * Created on the first apply tap that needs it and reused afterwards, so its bottom-click
     * listener is attached only once.
     */
    public CommonTipDialog tipDialog;

    @Override
    @NotNull
    public ArrayList<? extends BaseViewModel> getViewModels() {
        // Only the print and convert view models are handed to the base class; setViewModel is not
        // in this list.
        ArrayList<BaseViewModel> arrayList = new ArrayList<>();
        arrayList.add(printViewModel);
        arrayList.add(convertViewModel);
        return arrayList;
    }

    @Override
    public View getTopView() {
        return ((DocPrintListBinding) binding).topView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_docprintlist;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(Bundle savedInstanceState) {
        // Each ViewModelProvider(this).get returns the instance scoped to this activity, so the
        // three models keep their state across configuration changes.
        setViewModel = new ViewModelProvider(this).get(DocSetVm.class);
        convertViewModel = new ViewModelProvider(this).get(DocConvertVm.class);
        printViewModel = new ViewModelProvider(this).get(DocPrintVm.class);

        // 需要重置设备时清除当前打印机
        if (getIntent().getBooleanExtra("reset_device", false))
            UserSession.setPrinter(null);
        setViewModel.prepare(false);
        printViewModel.initLiveData();

        // The observer is bound to this activity's lifecycle and is registered before
        // loadPrintList is called at the end of initView.
        EventBus.getDefault()
                .with("docprint_list_observer",  PrintEventBean.class)
                .observe(this, new PrintEventObserver());

        ((DocPrintListBinding) binding).titleBar.titleText.setText(R.string.home_docprintlistact_title);
        ((DocPrintListBinding) binding).titleBar.backView.setOnClickListener(this);
        ((DocPrintListBinding) binding).applyButton.setOnTouchListener(new ApplyPrintHandler());
        ((DocPrintListBinding) binding).setPrintable(false);
        // 初始化RecyclerView
        View emptyView = findViewById(R.id.home_docprintlistact_empty);
        ((DocPrintListBinding) binding).recyclerView.setEmptyView(emptyView);
        LRecyclerView recyclerView = ((DocPrintListBinding) binding).recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The divider colour is transparent, so the decoration only adds the gap of 20 set by
        // setSpace between items.
        int dividerColor = R.color.base_transparent;
        DividerDecoration itemDecoration = new DividerDecoration(context);
        itemDecoration.setSpace(20);
        itemDecoration.paint.setColor(ContextCompat.getColor(context, dividerColor));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // 初始化Adapter
        printAdapter = new DocPrintAdapter(this);
        printAdapter.setItemRemoveListener(this);
        printAdapter.setOnFileOptionListener(this);
        // The LRecyclerView receives the wrapper, while removals and file options still report to
        // this activity through printAdapter's listeners.
        RecyclerWrapperAdapter lRecyclerViewAdapter = new RecyclerWrapperAdapter(printAdapter);
        ((DocPrintListBinding) binding).recyclerView.setAdapter(lRecyclerViewAdapter);
        ((DocPrintListBinding) binding).recyclerView.setPullRefreshEnabled(false);
        ((DocPrintListBinding) binding).recyclerView.setLoadMoreEnabled(false);
        // Loading runs last, so the adapter and the observer it feeds through the bus already
        // exist.
        printViewModel.loadPrintList();
    }

    /**
     * 处理打印列表页的事件
     */
    public class PrintEventObserver implements Observer {
        @Override
        public void onChanged(Object eventTag0) {
            PrintEventBean eventTag = (PrintEventBean)eventTag0;
            int eventTag1 = eventTag.getEventTag();
            // Tag 10 delivers the list. The print button is enabled for a non-empty list, and the
            // colour hint is computed only when a printer with a known capability exists;
            // otherwise the capability is fetched behind a loading indicator and the hint waits
            // for tag 13 or 14.
            if (10 == eventTag1) {
                List<DocPrintBean> docList = eventTag.getDocPrintList();
                printAdapter.setData(docList);
                ((DocPrintListBinding) binding).setPrintable((docList.size()==0? false : true));
                if (null == UserSession.printer) {
                    DocPrintListAct.this.showLoading();
                    setViewModel.loadPrinterCapability(false);
                } else {
                    if (null == UserSession.printer.getCapability()) {
                        DocPrintListAct.this.showLoading();
                        setViewModel.loadPrinterCapability(false);
                    } else {
                        // With the capability known, an empty list hides the hint; otherwise the
                        // hint depends on the printer's default colour and its colour type.
                        if (printAdapter.getData().isEmpty()) {
                            ((DocPrintListBinding) binding).setShowHint(false);
                        } else {
                            String defaultPrintColor = UserSession.printer.getDefaultPrintColor();
                            int type = UserSession.printer.getCapability().getColor();
                            updateHintVisibility(defaultPrintColor, type);
                        }
                    }
                }
            } else if (11 == eventTag1) {
                // Clears every item and resets both the print button and the hint.
                printAdapter.clear();
                ((DocPrintListBinding) binding).setPrintable(false);
                ((DocPrintListBinding) binding).setShowHint(false);
            } else if (12 == eventTag1) {
                int itemIndex = eventTag.getItemIndex();
                // After one removal the button stays enabled only if rows remain, e.g. removing
                // the last of 1 item leaves 0 and disables it.
                printAdapter.removeItem(itemIndex);
                ((DocPrintListBinding) binding).setPrintable((printAdapter.getItemCount()==0? false : true));
            } else if (13 == eventTag1){
                // Dismisses the loading shown in tag 10 and recomputes the hint the same way as
                // the capability-known path there.
                DocPrintListAct.this.dismissLoading();
                if (printAdapter.getData().isEmpty()) {
                    ((DocPrintListBinding) binding).setShowHint(false);
                } else {
                    // This branch needs UserSession.printer and its capability to be non-null.
                    String defaultPrintColor = UserSession.printer.getDefaultPrintColor();
                    int type = UserSession.printer.getCapability().getColor();
                    updateHintVisibility(defaultPrintColor, type);
                }
            } else if (14 == eventTag1) {
                // Dismisses loading and hides the hint without reading the printer.
                DocPrintListAct.this.dismissLoading();
                ((DocPrintListBinding) binding).setShowHint(false);
            } else if (17 == eventTag1) {
                // Tags 17 and 18 both show the event's error message and dismiss loading; they
                // differ only in the flag passed to showMessage and in the order of the two calls.
                DocPrintListAct.this.showMessage(eventTag.getErrorMsg(), false);
                DocPrintListAct.this.dismissLoading();
            } else if (18 == eventTag1) {
                DocPrintListAct.this.dismissLoading();
                DocPrintListAct.this.showMessage(eventTag.getErrorMsg(), true);
            } else if (19 == eventTag1) {
                // Navigation uses request code 11, so the result handled in onActivityResult
                // closes this page as well.
                DocPrintListAct.this.dismissLoading();
                eventTag.getPostcard()
                        .withBoolean("print_type", false)
                        .withBoolean("print_result", printViewModel.hasNeedReview)
                        .navigation(DocPrintListAct.this, 11);
            }
        }

        public final void updateHintVisibility(String defaultColor, int deviceColor) {
            // The hint shows only when the colour type equals 3 and the default colour is not
            // exactly "Color"; TextUtils.equals treats a null default as unequal, so a null
            // default with type 3 shows the hint.
            if (deviceColor == 3) {
                ((DocPrintListBinding) binding).setShowHint(!TextUtils.equals(defaultColor, "Color"));
            } else {
                ((DocPrintListBinding) binding).setShowHint(false);
            }
        }
    }

    /**
     * Passed into ConvertObserver by convertAndOpen, which reports the outcome of the conversion
     * chain through these two methods.
     */
    public class ConvertCallback extends DownloadListener {
        @Override
        public void onFailure(Throwable e) {
            // The UI changes are posted to MainHandler instead of being run on the callback's
            // thread.
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    DocPrintListAct.this.dismissLoading();
                    DocPrintListAct.this.showMessageRes(R.string.home_docprintlistact_convert_error, false);
                }
            });
        }

        @Override
        public void onSuccess(File fileData) {
            // The bean fields and the rename happen before posting; only the UI steps go through
            // MainHandler.
            currentPrintBean.setLength(fileData.length());
            currentPrintBean.setConvertPath(fileData.getAbsolutePath());
            if (0 == currentPrintBean.getSourcePages()) {
                // 尚无页数时，以转换后文件的页数为准
                currentPrintBean.setRangeend(printViewModel.getDocPages(fileData));
                // getDocPages runs twice on the same file, so the range end and the source page
                // count both become the page count of the converted file, e.g. a 7-page result
                // gives rangeend 7 and sourcePages 7.
                currentPrintBean.setSourcePages(printViewModel.getDocPages(fileData));
            }
            // The rename receives the bean after it already holds the new length, convert path and
            // page data.
            printViewModel.renameConvertFileAndDb(currentPrintBean);

            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    DocPrintListAct.this.dismissLoading();
                    // requestPosition and currentPrintBean still come from the convertAndOpen call
                    // that started this conversion.
                    printAdapter.refreshItem(requestPosition);
                    openNextPage(currentPrintBean.getConvertPath());
                }
            });
        }
    }

    /**
     * 打印模式时带上文件和位置跳转并等待结果，否则按路径打开预览
     * @param path
     */
    public final void openNextPage(String path) {
        if (printMode) {
            // Request code 10 matches the onActivityResult branch that writes the returned bean
            // back at position_key.
            postcard.withSerializable("print_key", currentPrintBean)
                    .withInt("position_key", requestPosition)
                    .navigation((BaseActivity) activity, 10);
        } else {
            // Preview mode passes the path as preview_key, the extra that DocPreviewAct reads.
            postcard.withString("preview_key", path)
                    .navigation();
        }
    }

    public void convertAndOpen(final DocPrintBean print, int position,
                               Postcard  openPostcard, boolean isModifyPrintSet) {
        // The request is stored in the shared fields first, so the callback and openNextPage can
        // read it later.
        currentPrintBean = print;
        requestPosition = position;
        postcard = openPostcard;
        printMode = isModifyPrintSet;

        // A converted file that still exists is opened directly; an empty convert path or a
        // deleted file falls through to a fresh conversion.
        if (!TextUtils.isEmpty(print.getConvertPath())) {
            File convertFile = new File(print.getConvertPath());
            if (convertFile.exists()) {
                openNextPage(convertFile.getAbsolutePath());
                return;
            }
        }
        DocPrintListAct.this.showLoading();
        setLoadingText(R.string.home_docprintlistact_convert_loading);
        DocConvertVm vm = convertViewModel;
        ConvertCallback callback = new ConvertCallback();
        String path = print.getPath();
        // 取源文件扩展名
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        Observable observable = vm.dataSource.getConvertConfig(suffix);
        ApiClient client = ApiClient.getClient();
        // The chain fetches the convert config for that suffix, uploads the source file, converts
        // it and downloads the result, passing each step's response through the app data error
        // handler. It is observed on the main thread, delivered to ConvertObserver with the
        // callback, and the subscription is kept on vm.observerLog.
        vm.observerLog = (j.a.a0.b) EventLogger.wrap(observable.compose(upstream -> client.transform(upstream))
                .observeOn(j.a.g0.a_2.b())
                .flatMap(new UploadFileFunction(vm, path))
                .map(ApiClient.getClient().getAppDataErrorHandler())
                .flatMap(new ConvertFileFunction(vm, print))
                .map(ApiClient.getClient().getAppDataErrorHandler())
                .flatMap(new DownloadFileFunction(vm))
                .map(ApiClient.getClient().getAppDataErrorHandler()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConvertObserver(vm, print, callback));
    }

    public void backSelect(View view) {
        // Has the same effect as the title bar back button.
        onBackPressed();
    }

    public class ApplyPrintHandler extends PostcardTouchListener {
        @Override
        public String getPath(View view) {
            // Only the apply button maps to a route; every other view gets null.
            if (view.getId() == R.id.home_docprintlistact_apply) {
                return "/home/ApplyPrintAct";
            }
            return null;
        }

        @Override
        public void onNavigate(View v, Postcard postcard) {
            if (v.getId() == R.id.home_docprintlistact_apply) {
                // With the docprinthint preference true, the tip dialog is skipped and the list is
                // committed straight away.
                boolean docprinthint = PreferenceUtil.getBoolean("docprinthint");
                if (docprinthint) {
                    DocPrintListAct.this.showLoading();
                    DocPrintListAct.this.setLoadingText(R.string.home_docprintlistact_printing);
                    printViewModel.commitFile(DocPrintListAct.this, postcard, printAdapter.getData());
                } else {
                    if (null == tipDialog) {
                        tipDialog = new CommonTipDialog();
                        tipDialog.setTitle(R.string.home_docprintlistact_dialog_title);
                        tipDialog.setContentLayout(R.layout.home_dialog_print_hint);
                        tipDialog.setBtnTextId(R.string.home_docprintlistact_dialog_print);
                        tipDialog.setOnBottomClickListener(() -> {
                                // The switch state decides whether the tip is skipped next time;
                                // the commit goes ahead whatever it holds.
                                Switch docSetSwitch = tipDialog.getContentView().findViewById(R.id.home_docset_file_fix_switch);
                                boolean isChecked = docSetSwitch.isChecked();
                                PreferenceUtil.putBoolean("docprinthint", isChecked);
                                tipDialog.t();
                                DocPrintListAct.this.showLoading();
                                DocPrintListAct.this.setLoadingText(R.string.home_docprintlistact_printing);
                                printViewModel.commitFile(DocPrintListAct.this, postcard, printAdapter.getData());
                        });
                    }
                    tipDialog.s(getSupportFragmentManager(), null);
                }

            }
        }
    }

    @Override
    public void onItemRemove(Object o, int position) {
        // The adapter is not touched here; the row itself is removed by printAdapter.removeItem in
        // the tag 12 branch.
        DocPrintBean print = (DocPrintBean)o;
        printViewModel.removeItemData(print, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 brings back the edited bean; a missing intent or a position of -1 leaves
        // the list unchanged, and a missing position_key falls back to 0.
        if (10 == requestCode) {
            if (null == data) {
                return;
            }
            int requestPosition = data.getIntExtra("position_key", 0);
            if (-1 == requestPosition) {
                return;
            }
            DocPrintBean print = (DocPrintBean) data.getSerializableExtra("print_key");
            // Removing and then adding at the same index replaces the bean in place, e.g. position
            // 2 in a 4-item list stays at 2 and the count stays 4.
            printAdapter.getData().remove(requestPosition);
            printAdapter.getData().add(requestPosition, print);
            printAdapter.refreshItem(requestPosition);
        } else if (11 == requestCode) {
            // The result of the tag 19 navigation closes this page too, whatever the result code.
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left view triggers back; other clicked views are ignored.
        if (view.getId() == R.id.base_title_ll_left) {
            onBackPressed();
        }
    }

    @Override
    public byte getStatusBarMode() {
        return 3;
    }

    @Override
    public void onDestroy() {
        // Removes the bus channel that initView subscribed to, before the base class teardown.
        EventBus.getDefault()
                .remove("docprint_list_observer");
        super.onDestroy();
    }
}
