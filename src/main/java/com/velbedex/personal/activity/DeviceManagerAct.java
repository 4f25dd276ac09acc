/*
 * Shows one printer passed in the "printer" intent extra and lets the user rename it, unbind it
 * and change its settings across two tabs. Loading goes through DeviceSetVm, and the results come
 * back as PrintEventBean events on the "deviceset_observer" bus channel. PrintEventObserver turns
 * each event into loading, toast, dialog or fragment updates. Once the printer info arrives,
 * bindPrinterInfo fills the header and picks a tab, and selectBaseSet or selectPrintSet then adds
 * or shows the fragment tagged "base" or "print". The chosen tab survives recreation through saved
 * state, and a changed name is reported to the caller as RESULT_OK on back.
 */
package com.velbedex.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.dialog.EditNameDialog;
import com.velbedex.personal.fragment.DeviceSetBaseFrag;
import com.velbedex.personal.fragment.DeviceSetPrintFrag;
import com.velbedex.personal.viewmodel.DeviceSetVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.datasql.bean.PrinterBean;

import dagger.hilt.android.AndroidEntryPoint;

import core.tools.kit.text.check.ValueUtils;
import app.gfd.personal.base.BaseMvvmActivity;
import app.gfd.personal.databinding.DeviceManagerBinding;
import com.pelmebex.base.listener.OnButtonListener;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.bus.EventBus;
import lib.app.utils.handler.MainHandler;
import core.print.base.thread.ThreadPoolManager;
import com.pelmebex.common.utils.DensityUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Route(path = "/personal/DeviceManagerAct")
@AndroidEntryPoint
public class DeviceManagerAct extends BaseMvvmActivity<DeviceManagerBinding>
        implements View.OnClickListener, EditNameDialog.OnRenameListener {

    /**
     * Name at entry; onBackPressed compares it with the current name to decide whether the caller
     * gets RESULT_OK.
     */
    public String originalName;
    public EditNameDialog editNameDialog;
    public DeviceSetBaseFrag baseSetFrag;
    public DeviceSetPrintFrag printSetFrag;
    public DeviceSetVm deviceSetVm;
    public boolean isBaseTabSelected;
    /**
     * 1 selects the base tab in bindPrinterInfo; any other value selects the print tab.
     */
    public int currentTab;
    public PrinterBean printer;
    /**
     * Shared by the unbind confirmation and the event 118 notice, so each use resets its content,
     * button count and listener before showing.
     */
    public GfdAskDialog unbindDialog;


    @Override
    public void initData(Bundle savedInstanceState) {
        deviceSetVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory())
                .get(DeviceSetVm.class);
        printer = (PrinterBean) getIntent().getSerializableExtra("printer");
        // Without a printer nothing can be loaded, so the screen closes at once.
        if (printer == null) {
            onBackPressed();
            return;
        }
        if (savedInstanceState != null) {
            // A saved true maps to tab 1 (base) and false to tab 2 (print); the restored fragments
            // are found by tag so the tab methods show or hide them instead of adding duplicates.
            currentTab = savedInstanceState.getBoolean("current_base") ? 1 : 2;
            baseSetFrag = (DeviceSetBaseFrag) getSupportFragmentManager().findFragmentByTag("base");
            printSetFrag = (DeviceSetPrintFrag) getSupportFragmentManager().findFragmentByTag("print");
        }else {
            currentTab = 1;
        }

        originalName = printer.getName();
        binding.titleBar.titleText.setText(R.string.personal_devicemangact_title);//设置标题
        binding.titleBar.rightIcon.setVisibility(View.VISIBLE);//显示右侧icon
        binding.titleBar.backButton.setOnClickListener(this);
        binding.titleBar.rightIcon.setOnClickListener(this);
        RouteTouchListener touchListener = new RouteTouchListener();
        binding.checkStateView.setOnTouchListener(touchListener);
        binding.shareView.setOnTouchListener(touchListener);
        // Observing with this activity as lifecycle owner ties the observer's delivery to the
        // activity's lifecycle.
        EventBus.getDefault().with("deviceset_observer", PrintEventBean.class)
                .observe(this, new PrintEventObserver());
        // The outcome is not returned here; it arrives later as bus events handled by
        // PrintEventObserver.
        deviceSetVm.loadPrinter(printer.getSn(), false);
    }

    @NotNull
    @Override
    public ArrayList<? extends BaseViewModel> getViewModels() {
        ArrayList<BaseViewModel> models = new ArrayList<>();
        models.add(deviceSetVm);
        return models;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_devicemanager;
    }

    /**
     * The dialog is created once and reused, prefilled with the current name each time; the rename
     * outcome arrives as event 110 or 111.
     */
    public void editName(View view) {//修改名称
        if (editNameDialog == null) {
            editNameDialog = new EditNameDialog();
            editNameDialog.setOnRenameListener(this);
        }
        editNameDialog.setInputText(printer.getName());
        editNameDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code that RouteTouchListener uses for the state-check screen, so
        // returning from it with RESULT_OK reloads the printer.
        if (11 == requestCode && resultCode == RESULT_OK) {//跳过来刷新
            deviceSetVm.loadPrinter(printer.getSn(), true);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check matters because initData can call this before a printer is set; for
        // example, an entry name "A" now "B" yields RESULT_OK.
        if (printer != null && !TextUtils.equals(originalName, printer.getName())) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The right icon refreshes: logging of the device state runs on the pool thread through
        // the captured view model, while the reload is requested from the click thread.
        if (v.getId() == R.id.base_title_iv_right) {
            DeviceSetVm vm = deviceSetVm;
            ThreadPoolManager.getInstance();
            ThreadPoolManager.executor.execute(() -> vm.logDeviceState());
            deviceSetVm.loadPrinter(printer.getSn(), true);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the channel that initData subscribed to.
        EventBus.getDefault().remove("deviceset_observer");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData to choose the tab after recreation.
        outState.putBoolean("current_base", isBaseTabSelected);
    }

    /**
     * A null view means a programmatic call from bindPrinterInfo, which skips the already-selected
     * check so the fragment is still shown; a click on the already-selected tab does nothing.
     */
    public void selectBaseSet(View v) {
        if (v != null) {
            if (binding.getSelectTabBase() != null && binding.getSelectTabBase()) {
                return;
            }
        }
        // Committing a fragment transaction after state is saved throws, so the switch is skipped
        // while stateSaved is set.
        if (stateSaved) {
            return;
        }
        isBaseTabSelected = true;
        binding.setSelectTabBase(true);
        binding.tabBase.setBackgroundResource(R.drawable.personal_shape_yellow_left_bottom_6);
        binding.tabPrint.setBackground(null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (printSetFrag != null) {
            transaction.hide(printSetFrag);
        }
        // First use creates the fragment with the printer as argument and tags it "base" so it can
        // be found again after recreation.
        if (baseSetFrag == null) {
            DeviceSetBaseFrag frag = new DeviceSetBaseFrag();
            Bundle args = new Bundle();
            args.putSerializable("printer", printer);
            frag.setArguments(args);
            baseSetFrag = frag;
            transaction.add(R.id.personal_manageract_content,
                    baseSetFrag, "base");
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.personal_manageract_content,
                    baseSetFrag, "base", transaction);
        } else {
            transaction.show(baseSetFrag);
            VdsAgent.onFragmentShow(transaction, baseSetFrag, transaction);
        }
        transaction.commit();
    }

    public void selectPrintSet(View v) {
        if (v != null) {
            // Mirror of selectBaseSet: a click while the print tab is already selected is ignored.
            if (binding.getSelectTabBase() != null && !binding.getSelectTabBase()) {
                return;
            }
        }
        if (stateSaved) {
            return;
        }
        isBaseTabSelected = false;
        binding.setSelectTabBase(false);
        binding.tabBase.setBackground(null);
        binding.tabPrint.setBackgroundResource(R.drawable.personal_shape_yellow_right_bottom_6);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (baseSetFrag != null) {
            transaction.hide(baseSetFrag);
        }
        // First use creates the print fragment with the printer argument and tag "print"; later
        // calls only show it.
        if (printSetFrag == null) {
            DeviceSetPrintFrag frag = new DeviceSetPrintFrag();
            Bundle args = new Bundle();
            args.putSerializable("printer", printer);
            frag.setArguments(args);
            printSetFrag = frag;
            transaction.add(R.id.personal_manageract_content,
                    printSetFrag, "print");
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.personal_manageract_content,
                    printSetFrag, "print", transaction);
        } else {
            transaction.show(printSetFrag);
            VdsAgent.onFragmentShow(transaction, printSetFrag, transaction);
        }
        transaction.commit();
    }

    @Override
    public byte getPageStyle() {
        return 3;
    }

    /**
     * Routes each bus event by tag; most failure cases hide loading, toast the error, and restore
     * the affected control from the fragment's own printer copy.
     */
    public class PrintEventObserver implements Observer<PrintEventBean> {

        @Override
        public void onChanged(PrintEventBean bean) {
            switch (bean.getEventTag()) {
                case 110://重命名成功
                    hideLoading();//隐藏加载弹框
                    editNameDialog.dismiss();
                    printer.setName(printer.getName());//修改内存中的打印机对象名
                    binding.setName(printer.getName());//重新绑定名字
                    break;
                case 114://设备信息已加载
                    // UI updates run on the main handler after 200 ms, then refresh the local
                    // printer from the view model before rebinding.
                    MainHandler.getHandler().postDelayed(() -> {
                        hideLoading();//隐藏加载弹框
                        printer = deviceSetVm.printerBean;//同步一下
                        bindPrinterInfo(DeviceManagerAct.this);
                    }, 200);
                    break;
                case 111://重命名失败
                    hideLoading();//隐藏加载弹框
                    // The dialog stays open and shows the server error as its hint so the user can
                    // retry.
                    editNameDialog.setHint(bean.getErrorMsg());
                    break;
                case 120://清空打印队列
                    hideLoading();
                    if (bean.isRequestSuccess()) {
                        showToastRes(R.string.personal_setbasefrag_clear_queue_success, false);
                    } else {
                        showToastRes(R.string.personal_setbasefrag_clear_queue_fail, false);
                    }
                    break;
                case 112://解绑
                    hideLoading();
                    if (bean.isRequestSuccess()) {
                        // A successful unbind closes the screen with RESULT_OK; a failure keeps it
                        // open.
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    } else {
                        showToastRes(R.string.personal_setbasefrag_unbind_fail, false);
                    }
                    break;
                case 119://修改电脑打印失败
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    baseSetFrag.updatePcPrint();//还原按钮状态
                    break;
                case 117://修改随时打印失败
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    // The switch is reset from the fragment's stored value, e.g. auditFree 1 turns
                    // it back on.
                    boolean anyTime = baseSetFrag.printer.getAuditFree() == 1;
                    baseSetFrag.binding.setAuditFree(anyTime);
                    break;
                case 121://修改无边打印失败
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    // Same restore for the margin-free switch: a stored 1 means checked.
                    boolean marginFree = printSetFrag.printer.getMarginFree() == 1;
                    printSetFrag.binding.marginFreeSwitch.setChecked(marginFree);
                    break;
                case 115:
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    break;
                case 122://修改打印质量失败
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    printSetFrag.refreshQuality();
                    break;
                case 125://刷新数据
                    hideLoading();
                    printer = deviceSetVm.printerBean;
                    // State "online" sets the bound state to true; any other string gives false.
                    binding.setState(TextUtils.equals(printer.getState(), "online"));
                    binding.setShowStateCheck(TextUtils.equals(printer.getState(), "offline")
                            && TextUtils.equals(printer.getType(),"stick"));//只有离线的 stick 设备才显示
                    // An empty icon URL clears the image rather than loading.
                    if (TextUtils.isEmpty(printer.getIconUrl())) {
                        binding.deviceIcon.setImageBitmap(null);
                    } else {
                        GlideImageLoader.get().displayImage(activity, printer.getIconUrl(),
                                binding.deviceIcon, (int) DensityUtils.dp2px(128.0F), (int) DensityUtils.dp2px(90.0F));
                    }
                    // The base fragment may not exist yet when this arrives, so it is updated only
                    // if created.
                    if (baseSetFrag != null) {
                        baseSetFrag.printer = printer;
                        baseSetFrag.updatePrinterInfo();
                    }
                    break;
                case 123://修改打印顺序失败
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    printSetFrag.refreshPrintOrder();
                    break;
                case 124://修改默认颜色失败
                    hideLoading();
                    showToastText(bean.getErrorMsg(), true);
                    printSetFrag.refreshDefaultColor();
                    break;
                // The one case that shows loading, with text carried in the bean; the other cases
                // hide it.
                case -5:
                    showLoading();
                    setLoadingText(bean.getLoadText());
                    break;
                case 116:
                    hideLoading();
                    break;
                case 118://提示电脑打印的开关状态
                    if (unbindDialog == null) {
                        unbindDialog = new GfdAskDialog();
                    }
                    // Reset as a single-button notice without a listener, undoing what
                    // unBindDevice may have set.
                    unbindDialog.setPositiveTxt(R.string.base_sure);
                    unbindDialog.singleButton = true;
                    unbindDialog.setOnButtonListener(null);
                    // Connection "pc" selects the "opened" message; any other value selects the
                    // "closed" one.
                    if (TextUtils.equals(deviceSetVm.printerBean.getConnectThrough(), "pc")) {
                        unbindDialog.setContent(R.string.personal_setbasefrag_dailog_pc_print_open);
                    } else {
                        unbindDialog.setContent(R.string.personal_setbasefrag_dailog_pc_print_close);
                    }
                    unbindDialog.show(getSupportFragmentManager(), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls unbindDevice, and the outcome
     * comes back as event 112.
     */
    public void unBindDevice(View View) {
        if (unbindDialog == null) {
            unbindDialog = new GfdAskDialog();
        }
        unbindDialog.setContent(R.string.personal_setbasefrag_dailog_unbind);
        unbindDialog.setPositiveTxt(R.string.personal_setbasefrag_dailog_unbind_sure);
        unbindDialog.singleButton = false;
        unbindDialog.setOnButtonListener(new OnButtonListener() {
            @Override
            public void onPositive() {
                unbindDialog.dismiss();
                deviceSetVm.unbindDevice(printer.getSn());
            }

            @Override
            public void onNegative() {

            }
        });
        unbindDialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * The state-check view opens the stick search with the printer's sn under request code 11 so a
     * result can trigger a reload; any other view opens sharing with the whole printer and no
     * result.
     */
    public class RouteTouchListener extends PostcardTouchListener {

        @Override
        public String getRoutePath(View v) {
            if (v.getId() == R.id.personal_manageract_check_state) {
                return "/stick/StickSearchAct";
            } else {
                return "/print/ShareAct";
            }
        }

        @Override
        public void onLinkClick(View v, Postcard postcard) {
            if (v.getId() == R.id.personal_manageract_check_state) {
                postcard.withBoolean("comefrom", true)
                        .withSerializable("printer", printer.getSn())
                .navigation(DeviceManagerAct.this, 11);
            } else {
                postcard.withBoolean("option_share", true)
                        .withSerializable("printer", printer)
                        .navigation();
            }
        }
    }

    /**
     * Takes the activity as a parameter and returns early if its activity reference is null; a
     * missing printer closes the screen instead of binding.
     */
    public static void bindPrinterInfo(DeviceManagerAct act) {
        if (act.activity == null) return;

        if (act.printer == null) {
            act.onBackPressed();
            return;
        }
        act.binding.setName(act.printer.getName());
        GlideImageLoader.get().displayImage(act.activity, act.printer.getIconUrl(), act.binding.deviceIcon,
                (int) DensityUtils.dp2px(128.0F), (int) DensityUtils.dp2px(90.0F));
        // Forcing currentTab to 2 makes the final step select the print tab.
        if (ValueUtils.isLocal(act.printer.getType())) {
            //本地打印机时需要切换到打印设置Tab
            act.isBaseTabSelected = false;
            act.currentTab = 2;
        }
        act.binding.setLocal(ValueUtils.isLocal(act.printer.getType()));
        // Sharing shows only for admin 1 on a non-local type.
        act.binding.setShowShare(act.printer.getAdmin() == 1 && !ValueUtils.isLocal(act.printer.getType()));
        act.binding.setAdmin(act.printer.getAdmin() == 1);

        act.binding.setState(TextUtils.equals(act.printer.getState(), "online"));
        act.binding.setShowStateCheck(TextUtils.equals(act.printer.getState(), "offline")
                && ValueUtils.isStick(act.printer.getType()));//只有离线的 stick 设备才显示
        // For non-admins the label depends on whether the type is ec, while both branches show the
        // device id.
        if (!act.binding.getAdmin()) {
            if (ValueUtils.isEc(act.printer.getType())) {
                act.binding.snLabel.setText(R.string.personal_devicemangact_ec_email);
                act.binding.setSn(act.printer.getDeviceId());
            } else {
                act.binding.snLabel.setText(R.string.personal_devicemangact_box_sn);
                act.binding.setSn(act.printer.getDeviceId());
            }
        }
        // Calls with a null view so the already-selected check is bypassed and the fragment is
        // always shown.
        if (act.currentTab == 1) {
            act.selectBaseSet(null);
        } else {
            act.selectPrintSet(null);
        }
    }

}
