/*
 * Finds the top view and builds the title-bar holder inside it, then wraps two ViewStubs in
 * ViewStubProxy objects so their layouts are inflated only when a caller asks. Each proxy is told
 * that this binding contains it, which the data binding library needs in order to bind the
 * inflated layout.
 */
package com.velbedex.home.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewStubProxy;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_act_applyprint: the title, and the two notices inflated on demand (sent, or waiting for review). */
public class ApplyPrintActBinding extends LayoutBinding {
  /** The title bar's views. */
  public static class TitleBar {
    public final LinearLayout backLayout;
    public final TextView titleText;

    TitleBar(View root) {
      backLayout = root.findViewById(R.id.home_applyact_back);
      titleText = root.findViewById(R.id.home_applyact_title);
    }
  }

  public final View topView;
  public final TitleBar titleBar;
  public final ViewStubProxy resultStub;
  public final ViewStubProxy applyStub;

  public ApplyPrintActBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    topView = find(R.id.home_applyact_top);
    // The title views are searched under topView only, so they must sit inside home_applyact_top
    // in the layout.
    titleBar = new TitleBar(topView);
    resultStub = new ViewStubProxy((ViewStub) find(R.id.home_applyact_result_stub));
    resultStub.setContainingBinding(this);
    applyStub = new ViewStubProxy((ViewStub) find(R.id.home_applyact_apply_stub));
    applyStub.setContainingBinding(this);
  }
}
