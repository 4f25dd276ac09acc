/*
 * Finds the manual-erase screen's views by id once in the constructor and exposes them as final
 * fields. The binding holds no state and sets no listeners, so all behaviour lives in the screen
 * that uses it.
 */
package com.pelmebex.photo.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.TitleBar;
import com.pelmebex.beauty.CirclePickerView;
import com.pelmebex.beauty.ScratchView;
import com.pelmebex.beauty.layout.ZoomLayout;
import com.pelmebex.photo.R;

/** Binds ph_act_manul_erase, erasing by hand: the picture to paint over, the brush sizes and the modes. */
public class PhActManulEraseBinding extends LayoutBinding {
  public final TitleBar titleBar;
  public final ZoomLayout zoomLayout;
  public final ScratchView scratchView;
  /**
   * Four separate picker views with one field each, so code that handles them as a set must name
   * all four.
   */
  public final CirclePickerView cpv1;
  public final CirclePickerView cpv2;
  public final CirclePickerView cpv3;
  public final CirclePickerView cpv4;
  public final View actionErasePaper;
  public final View actionPaintSize;

  public PhActManulEraseBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    titleBar = find(R.id.title_bar);
    zoomLayout = find(R.id.zoom_layout);
    scratchView = find(R.id.scratch_view);
    cpv1 = find(R.id.cpv_1);
    cpv2 = find(R.id.cpv_2);
    cpv3 = find(R.id.cpv_3);
    cpv4 = find(R.id.cpv_4);
    actionErasePaper = find(R.id.action_erase_paper);
    actionPaintSize = find(R.id.action_paint_size);
  }
}
