/*
 * Result screen after a print request. initData reads two boolean extras, hides the back button
 * and sets the title. It then inflates either the result stub or the apply stub. Only the result
 * path binds a layout, attaches a panel layout listener and wires its button through setUpBinding.
 * goPrint, goHome and back press set the activity result or navigate away, and onDestroy detaches
 * the listener.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.router.util.RouteUtils;
import com.velbedex.home.R;
import com.velbedex.home.databinding.ApplyPrintActBinding;
import com.velbedex.home.databinding.ApplyPrintLayoutBinding;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.base.base.BaseActivity;

import androidx.databinding.DataBindingUtil;

@Route(path = "/home/ApplyPrintAct")
public class ApplyPrintAct extends BaseActivity<ApplyPrintActBinding> {
    /**
     * Set only by setUpBinding, so it stays null on the apply-stub path.
     */
    public ApplyPrintLayoutBinding binding;
    /**
     * Last measured panel height, written by LayoutListener.
     */
    public int viewHeight;
    /**
     * Non-null only after setUpBinding ran; onDestroy relies on this before touching binding.
     */
    public LayoutListener layoutListener;
    public Handler handler = new Handler();
    /**
     * Decides the result goPrint returns: true gives RESULT_CANCELED, false gives RESULT_OK.
     */
    public boolean printType;
    /**
     * Chooses the layout: true inflates the result stub, false the apply stub.
     */
    public boolean printResult;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_applyprint;
    }

    @Override
    public View getTopView() {
        return dataBinding.topView;
    }

    @Override
    public byte getTitleBarMode() {
        return 3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both extras default to false when missing, which picks the apply stub and RESULT_OK in
        // goPrint.
        printType = getIntent().getBooleanExtra("print_type", false);
        printResult = getIntent().getBooleanExtra("print_result", false);
        LinearLayout backLayout = dataBinding.titleBar.backLayout;
        backLayout.setVisibility(View.INVISIBLE);
        // Tells the analytics agent about the visibility change made on the line above.
        VdsAgent.onSetViewVisibility(backLayout, View.INVISIBLE);
        dataBinding.titleBar.titleText.setText(getString(R.string.home_applyact_success));


        if (printResult) {
            try {
                // The listener is set before inflate, so setUpBinding receives the view as soon as
                // it exists.
                dataBinding.resultStub.setOnInflateListener((stub, inflated) -> setUpBinding(this, inflated));
                dataBinding.resultStub.getViewStub().inflate();
            } catch (Exception e) {
                // A failure is only printed; the screen stays without the stub's content.
                e.printStackTrace();
            }
        } else {
            try {
                dataBinding.applyStub.getViewStub().inflate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static helper called from the stub's inflate listener. It binds the inflated view, sets the
     * down flag, and hooks the panel and button to this activity.
     */
    public static void setUpBinding(ApplyPrintAct activity, View view) {
        activity.binding = (ApplyPrintLayoutBinding) DataBindingUtil.bind(view);
        activity.binding.setDown(true);

        // An inner-class instance, so it needs the enclosing activity to reach binding and
        // viewHeight.
        activity.layoutListener = activity.new LayoutListener();
        activity.binding.panel.getViewTreeObserver().addOnGlobalLayoutListener(activity.layoutListener);
        activity.binding.button.setOnClickListener(new ClickListener(activity));
    }

    public void goHome(View v) {
        // Goes to the main route, then closes this screen.
        RouteUtils.navigate("/lg/MainAct", false);
        finish();
    }

    public void goPrint(View v) {
        // printType true reports RESULT_CANCELED; false reports RESULT_OK.
        if (printType) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, whatever printType holds.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // The listener exists only on the result path, where binding is also set, so this check
        // also keeps binding from being read while null.
        if (layoutListener != null) {
            binding.panel.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    // Moves the panel down by its own height once it has been laid out
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Runs on every global layout, so the offset is reset to the current height each pass;
            // a 300-pixel panel is moved down 300 pixels.
            viewHeight = binding.panel.getHeight();
            binding.panel.setTranslationY(viewHeight);
        }
    }
}
