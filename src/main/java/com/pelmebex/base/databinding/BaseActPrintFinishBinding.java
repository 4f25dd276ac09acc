/*
 * Mirrors five observable text fields of a PrintFinishVm onto the finish screen's views. setVm
 * registers one shared callback on all five fields and then draws once. Every later change posts a
 * full redraw to the root view's message queue, so a change reported off the main thread still
 * updates the views on it. Each redraw reads every field again, not just the one that changed.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.GioBanner;
import com.pelmebex.base.vm.PrintFinishVm;

/**
 * Binds base_act_print_finish. vm: the order's state texts, the path text and the two action
 * buttons' labels, each following the view model.
 */
public class BaseActPrintFinishBinding extends LayoutBinding {
  public final ImageView printGifView;
  public final TextView stateDescView;
  public final TextView subDescView;
  public final TextView pathTextView;
  public final TextView actionLeftView;
  public final TextView actionRightView;
  public final GioBanner bannerView;
  private PrintFinishVm vm;
  /**
   * Ignores which property changed. Posting, rather than calling show directly, defers the redraw
   * to the view's own thread.
   */
  private final Observable.OnPropertyChangedCallback changed = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      getRoot().post(BaseActPrintFinishBinding.this::show);
    }
  };

  public BaseActPrintFinishBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    printGifView = find(R.id.print_gif_view);
    stateDescView = find(R.id.state_desc_view);
    subDescView = find(R.id.sub_desc_view);
    pathTextView = find(R.id.path_text_view);
    actionLeftView = find(R.id.action_left_view);
    actionRightView = find(R.id.action_right_view);
    bannerView = find(R.id.banner_view);
  }

  public PrintFinishVm getVm() {
    return vm;
  }

  /**
   * The view model must not be null, because its fields are read at once. The immediate show fills
   * the views without waiting for a first change.
   */
  public void setVm(PrintFinishVm vm) {
    this.vm = vm;
    vm.getStateDesc().addOnPropertyChangedCallback(changed);
    vm.getSubDesc().addOnPropertyChangedCallback(changed);
    vm.getPathText().addOnPropertyChangedCallback(changed);
    vm.getActionLeftText().addOnPropertyChangedCallback(changed);
    vm.getActionRightText().addOnPropertyChangedCallback(changed);
    show();
  }

  private void show() {
    stateDescView.setText(vm.getStateDesc().get());
    subDescView.setText(vm.getSubDesc().get());
    String path = vm.getPathText().get();
    pathTextView.setText(path);
    // A null or empty path hides the row entirely, so no blank line takes space; any other text
    // shows it.
    pathTextView.setVisibility(path == null || path.isEmpty() ? View.GONE : View.VISIBLE);
    actionLeftView.setText(vm.getActionLeftText().get());
    actionRightView.setText(vm.getActionRightText().get());
  }
}
