/*
 * Runs a device-maintenance screen for the printer passed in the launching intent. initView shows
 * the maintenance fragment as the base content and subscribes to the "device_maintain" event
 * channel. handlePrintEvent receives each event from that channel. It either swaps in a test,
 * clean or update fragment through showFragment, or reports an outcome with a message. Those three
 * child fragments are built on first use and then reused, each carrying the same printer.
 * onDestroy removes the channel.
 */
package com.velbedex.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.DeviceCleanFrag;
import com.velbedex.personal.fragment.DeviceMaintainFrag;
import com.velbedex.personal.fragment.DeviceTestFrag;
import com.velbedex.personal.fragment.DeviceUpdateFrag;
import com.velbedex.personal.viewmodel.DeviceMaintainVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseFragmentX;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PrinterBean;

import dagger.hilt.android.AndroidEntryPoint;

import shared.app.personal.base.BaseBindingActivity;
import lib.core.personal.databinding.PersonalActDeviceMaintianBinding;
import com.pelmebex.base.bus.EventBus;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Route(path = "/personal/DeviceMaintainAct")
@AndroidEntryPoint
public class DeviceMaintainAct extends BaseBindingActivity<PersonalActDeviceMaintianBinding> implements View.OnClickListener {

    public DeviceMaintainVm viewModel;
    /**
     * Each child fragment is created by handlePrintEvent the first time its event arrives and kept
     * afterwards, so later events show the same instance.
     */
    public DeviceTestFrag testFrag;
    public DeviceCleanFrag cleanFrag;
    public DeviceUpdateFrag updateFrag;
    public PrinterBean printer;


    @Override
    public void initView(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(DeviceMaintainVm.class);

        // getSerializableExtra returns null when the intent has no "printer" extra, and that null
        // is then handed to every child fragment unchanged.
        printer = (PrinterBean) getIntent().getSerializableExtra("printer");


        binding.titleBar.backView.setOnClickListener(this);
        binding.titleBar.titleView.setText(R.string.personal_devicemaintainact_title);


        DeviceMaintainFrag frag = DeviceMaintainFrag.getFragment();
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction trac = fm.beginTransaction();
        // This fragment is added without a back-stack entry, so it stays at the bottom of the
        // container and child fragments pop back to it.
        trac.add(R.id.personal_maintainact_content, frag);
        VdsAgent.onFragmentTransactionAdd(trac, R.id.personal_maintainact_content, frag, trac);
        trac.commit();
        // The observer is registered with this activity as lifecycle owner, and every event on the
        // channel is routed to handlePrintEvent.
        EventBus.getDefault().with("device_maintain", PrintEventBean.class).observe(this, this::handlePrintEvent);
    }

    @NotNull
    @Override
    public ArrayList<? extends BaseViewModel> getViewModels() {
        // A new list is built on each call, holding only the view model created in initView.
        ArrayList<BaseViewModel> viewModels = new ArrayList<>();
        viewModels.add(viewModel);
        return viewModels;
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public View getTopView() {
        return binding.topView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_device_maintian;
    }

    public final void showFragment(BaseFragmentX f, String name) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trac = fm.beginTransaction();
        // Only enter and pop-enter animations are set; the zeros leave exit and pop-exit
        // unanimated.
        trac.setCustomAnimations(R.anim.base_set_scale_in, 0,
                R.anim.base_set_scale_in_clone, 0);
        trac.replace(R.id.personal_maintainact_content, f);
        VdsAgent.onFragmentTransactionReplace(trac, R.id.personal_maintainact_content, f, trac);
        // Each replace pushes a back-stack entry, so pressing back restores the previously shown
        // fragment instead of closing the activity.
        trac.addToBackStack(null);
        trac.commit();
    }


    public void handlePrintEvent(PrintEventBean bean) {
        // Tags 1 to 3 show a child fragment, 4 and 5 end loading with a message, 6 passes progress
        // text to the update fragment, and 7 shows an error and clears that text.
        switch (bean.getEventTag()) {
            case 1:
                if (testFrag == null) {
                    DeviceTestFrag frag = new DeviceTestFrag();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("printer", printer);
                    frag.setArguments(bundle);
                    testFrag = frag;
                }

                showFragment(testFrag, null);


                break;
            case 2:
                if (cleanFrag == null) {
                    DeviceCleanFrag frag = new DeviceCleanFrag();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("printer", printer);
                    frag.setArguments(bundle);
                    cleanFrag = frag;
                }


                showFragment(cleanFrag, null);

                break;
            case 3:
                if (updateFrag == null) {
                    DeviceUpdateFrag frag = new DeviceUpdateFrag();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("printer", printer);
                    frag.setArguments(bundle);
                    updateFrag = frag;
                }


                showFragment(updateFrag, null);


                break;
            case 4:
                hideLoading();
                // The event's own error text is shown with true, while case 5 shows a fixed string
                // resource with false.
                showMessage(bean.getErrorMsg(), true);
                break;
            case 5:
                hideLoading();
                showMessage(R.string.personal_devicemaintainact_test_send, false);

                break;
            case 6:

                String info = bean.getLoadText();
                // Null or empty load text ends the method early, so the update fragment keeps its
                // current text.
                if (TextUtils.isEmpty(info))
                    return;


                updateFrag.showUpdateInfo(info);
                break;
            case 7:

                showMessage(bean.getErrorMsg(), true);
                // Passing an empty string resets the update fragment's displayed info after the
                // error message is shown.
                updateFrag.showUpdateInfo("");
                break;
            default:
                break;
        }
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        // The click goes to the GrowingIO SDK first. Only the title bar's back view uses this
        // listener, so every click means back.
        VdsAgent.onClick(this, view);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The channel is removed before the base teardown runs, so no further events reach this
        // activity.
        EventBus.getDefault().remove("device_maintain");
        super.onDestroy();
    }
}
