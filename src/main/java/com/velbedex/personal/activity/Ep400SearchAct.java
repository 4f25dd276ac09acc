/*
 * Hosts the Ep400 box binding flow in one content container, starting from Ep400SearchFirstFrag
 * and advancing as BoxEventBean messages arrive on the ep400_observer bus key. handleEvent maps
 * each tag to a loading change, a fragment swap, a toast, an error dialog or finishing with
 * RESULT_OK. comeFrom, read from the launching intent, decides whether a found box goes straight
 * to WiFi setup or to the box display first. The search step is pushed under the back stack name
 * second, so popSecondFragment can unwind the whole binding path after an error.
 */
package com.velbedex.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.databinding.PersonalActDeviceSearchBinding;
import com.velbedex.personal.fragment.Ep400BindBoxWifiFrag;
import com.velbedex.personal.fragment.Ep400BindSetPwdFrag;
import com.velbedex.personal.fragment.Ep400BindShowBoxFrag;
import com.velbedex.personal.fragment.Ep400SearchCheckBoxFrag;
import com.velbedex.personal.fragment.Ep400SearchFirstFrag;
import com.velbedex.personal.fragment.Ep400SearchSecondFrag;
import com.velbedex.personal.viewmodel.BoxBindVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.dialog.CommonTipDialog;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Route(path = "/personal/Ep400SearchAct")
@AndroidEntryPoint
public class Ep400SearchAct extends BaseBoxActivity<PersonalActDeviceSearchBinding> implements View.OnClickListener {
    public BoxBindVm boxBindVm;
    /**
     * Created on the first tag-30 event and reused afterwards; checkBoxFrag follows the same rule
     * with tag 31.
     */
    public Ep400SearchSecondFrag secondFrag;
    public Ep400SearchCheckBoxFrag checkBoxFrag;
    /**
     * Replaced on every tag 34 and on tag 32 when comeFrom is set, so WiFi list and
     * refresh-failure events reach the latest instance.
     */
    public Ep400BindBoxWifiFrag bindBoxWifiFrag;
    /**
     * Built on the first tag-38 error and reused; its button pops back past the search step.
     */
    public CommonTipDialog tipDialog;
    /**
     * Built on first need in onResume and reused on later resumes.
     */
    public CommonTipDialog wifiSwitchTipDialog;
    public boolean comeFrom;

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_device_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        boxBindVm = new ViewModelProvider(this).get(BoxBindVm.class);
        // A missing extra reads as false, which makes tag 32 open the box display page instead of
        // WiFi setup.
        comeFrom = getIntent().getBooleanExtra("comefrom", false);
        // Observation is tied to this activity's lifecycle; onDestroy removes the key.
        EventBus.getDefault().with("ep400_observer", BoxEventBean.class).observe(this, this::handleEvent);
        binding.titleBar.backBtn.setOnClickListener(this);
        binding.titleBar.titleText.setText(R.string.personal_devicesarchact_title);
        binding.titleBar.rightSaveTv.setOnClickListener(this);
        setTopTitleView(binding.titleBar.titleText);
        setTopTitleRightView(binding.titleBar.rightSaveTv);
        // Added without a back stack entry, so it stays beneath everything pushed later, including
        // the entry named second.
        Ep400SearchFirstFrag firstFrag = Ep400SearchFirstFrag.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = R.id.personal_devicesearchact_content;
        transaction.add(containerId, firstFrag);
        VdsAgent.onFragmentTransactionAdd(transaction, containerId, firstFrag, transaction);
        transaction.commit();
    }

    @Override
    @NotNull
    public ArrayList<? extends BaseViewModel> getViewModels() {
        ArrayList<BaseViewModel> viewModels = new ArrayList<>();
        viewModels.add(boxBindVm);
        return viewModels;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    @Override
    public byte getTitleStyle() {
        return 3;
    }

    /**
     * The tag becomes the back stack entry name; only tag 30 passes second, the name
     * popSecondFragment looks for.
     */
    public final void replaceFragment(BaseFragmentX<?> fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.base_set_scale_in, 0, R.anim.base_set_scale_in_clone, 0);
        int containerId = R.id.personal_devicesearchact_content;
        transaction.replace(containerId, fragment);
        VdsAgent.onFragmentTransactionReplace(transaction, containerId, fragment, transaction);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void handleEvent(BoxEventBean event) {
        switch (event.getEventTag()) {
            // Shows the loading view with the event's text; tags 32, 33, 35, 36, 38 and 39 dismiss
            // it, while 30, 31, 34 and 37 leave it up.
            case -5:
                showLoading();
                setLoadingText(event.getLoadText());
                break;
            case 30:
                if (secondFrag == null) {
                    secondFrag = Ep400SearchSecondFrag.getFragment();
                }
                replaceFragment(secondFrag, "second");
                break;
            case 31:
                if (checkBoxFrag == null) {
                    checkBoxFrag = Ep400SearchCheckBoxFrag.getFragment();
                }
                replaceFragment(checkBoxFrag, null);
                break;
            // With comeFrom set, the box display step is skipped and WiFi setup opens directly
            // with a refresh action on the right; otherwise the box display page opens from the
            // same info response.
            case 32:
                dismissLoading();
                if (comeFrom) {
                    bindBoxWifiFrag = Ep400BindBoxWifiFrag.newInstance(event.getInfoResponse());
                    replaceFragment(bindBoxWifiFrag, null);
                    setTopTitleValue(R.string.personal_showwififrag_setnet);
                    setTopTitleRightText(R.string.personal_showwififrag_refresh);
                } else {
                    Ep400BindShowBoxFrag showBoxFragment = Ep400BindShowBoxFrag.newInstance(event.getInfoResponse());
                    replaceFragment(showBoxFragment, null);
                    setTopTitleValue(R.string.personal_showboxfrag_title);
                }
                break;
            case 34:
                bindBoxWifiFrag = Ep400BindBoxWifiFrag.newInstance(event.getInfoResponse());
                replaceFragment(bindBoxWifiFrag, null);
                setTopTitleValue(R.string.personal_showwififrag_setnet);
                setTopTitleRightText(R.string.personal_showwififrag_refresh);
                break;
            // Does nothing when no WiFi fragment exists yet; otherwise hands the event's WiFi list
            // to the current one.
            case 35:
                dismissLoading();
                if (bindBoxWifiFrag == null) {
                    return;
                }
                bindBoxWifiFrag.setWifiList(event.getWifiDataList());
                break;
            case 37:
                // The password step takes both the chosen WiFi and the box info; the right-hand
                // title action is hidden on this page.
                replaceFragment(Ep400BindSetPwdFrag.newInstance(event.getWifiBean(), event.getInfoResponse()), null);
                setTopTitleValue(R.string.personal_showwififrag_setnet);
                hideTopTitleRightView();
                break;
            case 39:
                // Sets RESULT_OK before finishing, and shows the success toast only when comeFrom
                // is set.
                dismissLoading();
                if (comeFrom) {
                    showToast(R.string.personal_ep300_bindsuccessfrag_hint, false);
                }
                setResult(RESULT_OK);
                activity.finish();
                break;
            case 38:
                dismissLoading();
                showErrorDialog(event);
                break;
            case 36:
                // With the WiFi page present, a failure also stops its refresh indicator after the
                // toast.
                dismissLoading();
                showToast(event.getErrorMsg(), true);
                if (bindBoxWifiFrag == null) {
                    return;
                }
                bindBoxWifiFrag.binding.refreshLayout.finishRefresh();
                break;
            case 33:
                dismissLoading();
                showToast(event.getErrorMsg(), true);
                break;
            default:
                break;
        }
    }

    /**
     * POP_BACK_STACK_INCLUSIVE removes the entry named second and every entry above it. For
     * example, a stack of search, check box, WiFi and password pages empties fully, leaving the
     * first fragment, which was added without an entry.
     */
    public void popSecondFragment() {
        tipDialog.dismiss();
        getSupportFragmentManager().popBackStack("second", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public final void showErrorDialog(BoxEventBean event) {
        // The dialog and its listeners are set up once; the view listener skips a null view or a
        // layout without the hint text view, and the bottom button runs popSecondFragment.
        if (tipDialog == null) {
            tipDialog = new CommonTipDialog();
            tipDialog.setTitle(R.string.personal_setpwdfrag_dialog_title);
            tipDialog.setBtnTextId(R.string.base_ok);
            tipDialog.setContentLayout(R.layout.personal_dialog_bindbox);
            tipDialog.setGetViewListener(v -> {
                if (v == null) {
                    return;
                }
                TextView hint = v.findViewById(R.id.personal_askdialog_hint);
                if (hint != null) {
                    hint.setText(event.getErrorMsg());
                }
            });
            tipDialog.setOnBottomClickListener(this::popSecondFragment);
        }
        tipDialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The right save text forwards to the current fragment when there is one; every other
        // click, which is the back button, goes back.
        if (v.getId() == R.id.base_title_tv_right_save) {
            if (currentFragment != null) {
                currentFragment.save();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, matching the with() call in initView.
        EventBus.getDefault().remove("ep400_observer");
        super.onDestroy();
    }

    // 当前页面为 Ep400SearchCheckBoxFrag 时，显示引导切换 wifi 的提示
    @Override
    public void onResume() {
        super.onResume();
        // findFragmentById gives the fragment now shown in the content container, so on any other
        // step this method returns without showing the tip.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.personal_devicesearchact_content);
        if (!(fragment instanceof Ep400SearchCheckBoxFrag)) {
            return;
        }
        if (wifiSwitchTipDialog == null) {
            wifiSwitchTipDialog = new CommonTipDialog();
            wifiSwitchTipDialog.setTitle(R.string.personal_setpwdfrag_dialog_title);
            wifiSwitchTipDialog.setBtnTextId(R.string.base_i_unstand);
            wifiSwitchTipDialog.setContentLayout(R.layout.personal_dialog_wifi_switch_tip);
            wifiSwitchTipDialog.setOnBottomClickListener(() -> wifiSwitchTipDialog.dismiss());
        }
        // isAdded keeps the same dialog instance from being shown twice when the activity resumes
        // while it is still open.
        if (!wifiSwitchTipDialog.isAdded()) {
            wifiSwitchTipDialog.show(getSupportFragmentManager(), null);
        }
    }
}
